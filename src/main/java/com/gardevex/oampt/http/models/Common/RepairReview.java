/*
 * Records one review of a repair ticket: the ticket and reviewer it belongs to, two yes/no
 * outcomes, a free comment and a creation time. Each of these is a public field with a matching
 * getter and setter.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

public class RepairReview implements Serializable {

    public Long repairTicketReviewId;
    public Long repairTicketId;
    public Long faultOwnerId;
    public String faultOwnerName;
    /**
     * Both outcome flags are primitive booleans that default to false. Nothing here stops both
     * from being true or both false at once, so readers must not infer one flag from the other.
     */
    public boolean recovered;
    public boolean needContinueRepair;
    public String comment;
    /**
     * Boxed Long, null until set; the class has no field for later updates.
     */
    public Long createdAt;

    public Long getRepairTicketReviewId() {
        return repairTicketReviewId;
    }

    public void setRepairTicketReviewId(Long repairTicketReviewId) {
        this.repairTicketReviewId = repairTicketReviewId;
    }

    public Long getRepairTicketId() {
        return repairTicketId;
    }

    public void setRepairTicketId(Long repairTicketId) {
        this.repairTicketId = repairTicketId;
    }

    public Long getFaultOwnerId() {
        return faultOwnerId;
    }

    public void setFaultOwnerId(Long faultOwnerId) {
        this.faultOwnerId = faultOwnerId;
    }

    public String getFaultOwnerName() {
        return faultOwnerName;
    }

    public void setFaultOwnerName(String faultOwnerName) {
        this.faultOwnerName = faultOwnerName;
    }

    public boolean isRecovered() {
        return recovered;
    }

    public void setRecovered(boolean recovered) {
        this.recovered = recovered;
    }

    public boolean isNeedContinueRepair() {
        return needContinueRepair;
    }

    public void setNeedContinueRepair(boolean needContinueRepair) {
        this.needContinueRepair = needContinueRepair;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }
}
