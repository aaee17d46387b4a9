/*
 * Response model with one boxed count nested in Data below the TKRes fields, read as
 * res.getData().getReportNumber(). A null data object throws before the count is read.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketReportCount;

import com.gardevex.oampt.http.models.TKRes;

/**
 * Number of repair tickets the current user reported.
 */
public class RepairTicketReportCountRes extends TKRes {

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
        public Integer reportNumber;

        public Integer getReportNumber() {
            return reportNumber;
        }

        public void setReportNumber(Integer reportNumber) {
            this.reportNumber = reportNumber;
        }
    }
}
