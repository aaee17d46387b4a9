/*
 * Response model whose nested Data carries the DataPoint list that OptionChart.setChartData takes;
 * a null or empty list there leaves the chart unchanged.
 */
package com.gardevex.oampt.http.models.Task;

import com.gardevex.oampt.http.models.Common.DataPoint;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

/**
 * History data points of one option.
 */
public class ListOptionDataPointRes extends TKRes {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        public List<DataPoint> dataPoints;

        public List<DataPoint> getDataPoints() {
            return dataPoints;
        }

        public void setDataPoints(List<DataPoint> dataPoints) {
            this.dataPoints = dataPoints;
        }
    }
}
