/*
 * Request for reviewing one repair ticket, holding the ticket id, two yes/no outcomes and a
 * free-text comment. Each field can be read and written both directly and through its accessor.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketReview;

import com.gardevex.oampt.http.models.TKReq;

public class RepairTicketReviewReq extends TKReq {
    public Long repairTicketId;
    /**
     * Both flags are primitive, so an omitted value reads as false. Nothing here stops both from
     * being true or both from being false.
     */
    public boolean needContinueRepair;
    public boolean recovered;
    public String comment;

    public Long getRepairTicketId() {
        return repairTicketId;
    }

    public void setRepairTicketId(Long repairTicketId) {
        this.repairTicketId = repairTicketId;
    }

    public boolean isNeedContinueRepair() {
        return needContinueRepair;
    }

    public void setNeedContinueRepair(boolean needContinueRepair) {
        this.needContinueRepair = needContinueRepair;
    }

    public boolean isRecovered() {
        return recovered;
    }

    public void setRecovered(boolean recovered) {
        this.recovered = recovered;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
