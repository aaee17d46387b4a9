/*
 * Request to cancel one repair ticket, carrying only its id; the matching response class declares
 * no fields of its own.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketCancel;

import com.gardevex.oampt.http.models.TKReq;

/**
 * 取消报修单请求体
 */
public class RepairTicketCancelReq extends TKReq {

    public Long repairTicketId;

    public Long getRepairTicketId() {
        return repairTicketId;
    }

    public void setRepairTicketId(Long repairTicketId) {
        this.repairTicketId = repairTicketId;
    }
}
