/*
 * Response model whose Data holds a list of Common.Spot entries and a boxed Long total.
 */
package com.gardevex.oampt.http.models.Spot.SpotList;

import com.gardevex.oampt.http.models.Common.Spot;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

public class SpotListRes extends TKRes {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        /**
         * Boxed Long, so total is null when not supplied, and unboxing it into a long throws
         * NullPointerException.
         */
        public Long total;
        public List<Spot> spots;

        public List<Spot> getSpots() {
            return spots;
        }

        public Long getTotal() {
            return total;
        }

        public void setSpots(List<Spot> spots) {
            this.spots = spots;
        }

        public void setTotal(Long total) {
            this.total = total;
        }
    }
}
