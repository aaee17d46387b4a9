/*
 * Response body for the repair group list, holding one page of RepairGroup entries and the total
 * count inside a nested data object.
 */
package com.gardevex.oampt.http.models.RepairGroup.RepairGroupList;

import com.gardevex.oampt.http.models.Common.RepairGroup;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

/**
 * 获取维修组列表的响应参数类
 */
public class RepairGroupListRes extends TKRes {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * A non-static inner class, so each Data belongs to an enclosing response and is built with
     * res.new Data().
     */
    public class Data {
        public List<RepairGroup> repairGroups;
        public Integer total;

        public List<RepairGroup> getRepairGroups() {
            return repairGroups;
        }

        public void setRepairGroups(List<RepairGroup> repairGroups) {
            this.repairGroups = repairGroups;
        }

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }
    }

}
