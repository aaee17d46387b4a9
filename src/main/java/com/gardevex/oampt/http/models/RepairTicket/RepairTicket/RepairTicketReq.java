/*
 * Request naming one repair ticket by its id, paired in this package with a response whose data is
 * that RepairTicket.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicket;

import com.gardevex.oampt.http.models.TKReq;

public class RepairTicketReq extends TKReq {

    public Long repairTicketId; // 维修单id

    public Long getRepairTicketId() {
        return repairTicketId;
    }

    public void setRepairTicketId(Long repairTicketId) {
        this.repairTicketId = repairTicketId;
    }
}
