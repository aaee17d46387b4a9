/*
 * Response model with one boxed count nested in Data below the TKRes fields, read as
 * res.getData().getRepairNumber(). A null data object throws before the count is read.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketRepairCount;

import com.gardevex.oampt.http.models.TKRes;

/**
 * Number of repair tickets the current user works on.
 */
public class RepairTicketRepairCountRes extends TKRes {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Boxed, so a missing count stays null and unboxing it throws NullPointerException.
     */
    public class Data {
        public Integer repairNumber;

        public Integer getRepairNumber() {
            return repairNumber;
        }

        public void setRepairNumber(Integer repairNumber) {
            this.repairNumber = repairNumber;
        }
    }
}
