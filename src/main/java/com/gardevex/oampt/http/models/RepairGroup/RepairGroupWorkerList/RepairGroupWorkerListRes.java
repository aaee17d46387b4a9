/*
 * Response body for one repair group's workers, holding the RepairWorker entries and a total count
 * inside a nested data object.
 */
package com.gardevex.oampt.http.models.RepairGroup.RepairGroupWorkerList;

import com.gardevex.oampt.http.models.Common.RepairWorker;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

/**
 * 获取某一维修组的维修工列表
 */
public class RepairGroupWorkerListRes extends TKRes {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * A non-static inner class built with res.new Data(); its total is a Long, unlike the Integer
     * total of the group list response.
     */
    public class Data {
        public List<RepairWorker> workers;
        public Long total;

        public List<RepairWorker> getWorkers() {
            return workers;
        }

        public void setWorkers(List<RepairWorker> workers) {
            this.workers = workers;
        }

        public Long getTotal() {
            return total;
        }

        public void setTotal(Long total) {
            this.total = total;
        }
    }

}
