/*
 * Response holding one repair ticket as data, typed directly as the shared RepairTicket model
 * rather than a nested wrapper class.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicket;

import com.gardevex.oampt.http.models.Common.RepairTicket;
import com.gardevex.oampt.http.models.TKRes;

public class RepairTicketRes extends TKRes {

    public RepairTicket data;

    public RepairTicket getData() {
        return data;
    }

    public void setData(RepairTicket data) {
        this.data = data;
    }
}
