/*
 * Response model extending TKRes whose data wraps a Long total next to a list of Equipment. The
 * total is stored separately from the list's size, and nothing here keeps the two equal.
 */
package com.gardevex.oampt.http.models.Equipment.EquipmentList;

import com.gardevex.oampt.http.models.Common.Equipment;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

public class EquipmentListRes extends TKRes {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance belongs to an enclosing EquipmentListRes.
     * Creating one in code requires the form outer.new Data().
     */
    public class Data {
        public Long total;
        public List<Equipment> equipments;

        public List<Equipment> getEquipments() {
            return equipments;
        }

        public Long getTotal() {
            return total;
        }

        public void setEquipments(List<Equipment> equipments) {
            this.equipments = equipments;
        }

        public void setTotal(Long total) {
            this.total = total;
        }
    }
}
