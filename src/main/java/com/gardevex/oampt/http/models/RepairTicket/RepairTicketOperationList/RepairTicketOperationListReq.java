/*
 * Request that carries one boxed repair ticket id, which stays null until a value is set.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketOperationList;

import com.gardevex.oampt.http.models.TKReq;

public class RepairTicketOperationListReq extends TKReq {
    public Long repairTicketId;

    public Long getRepairTicketId() {
        return repairTicketId;
    }

    public void setRepairTicketId(Long repairTicketId) {
        this.repairTicketId = repairTicketId;
    }
}
