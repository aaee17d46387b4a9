/*
 * Request that carries only one boxed repair ticket id, which remains null until a value is
 * assigned.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketStart;

import com.gardevex.oampt.http.models.TKReq;

public class RepairTicketStartReq extends TKReq {
    public Long repairTicketId;

    public Long getRepairTicketId() {
        return repairTicketId;
    }

    public void setRepairTicketId(Long repairTicketId) {
        this.repairTicketId = repairTicketId;
    }
}
