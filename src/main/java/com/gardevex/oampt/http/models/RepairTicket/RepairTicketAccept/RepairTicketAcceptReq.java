/*
 * Request to accept one repair ticket; repairTicketId is its only field and stays null until set.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketAccept;

import com.gardevex.oampt.http.models.TKReq;

/**
 * 接受维修单请求
 */
public class RepairTicketAcceptReq extends TKReq {

    public Long repairTicketId;

    public Long getRepairTicketId() {
        return repairTicketId;
    }

    public void setRepairTicketId(Long repairTicketId) {
        this.repairTicketId = repairTicketId;
    }
}
