/*
 * Request pairing a repair ticket id with a target user id. Both are boxed Longs that stay null
 * until set, so handlers must check each one before use.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketRepairOwnerChange;

import com.gardevex.oampt.http.models.TKReq;

public class RepairTicketRepairOwnerChangeReq extends TKReq {
    public Long repairTicketId;
    public Long targetUserId;

    public Long getRepairTicketId() {
        return repairTicketId;
    }

    public void setRepairTicketId(Long repairTicketId) {
        this.repairTicketId = repairTicketId;
    }

    public Long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Long targetUserId) {
        this.targetUserId = targetUserId;
    }
}
