/*
 * A request that sets the expired reason text on one patrol, which patrolId identifies.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolExpiredReasonUpdate;

import com.gardevex.oampt.http.models.TKReq;

public class PatrolExpiredReasonUpdateReq extends TKReq {
    /**
     * patrolId is a boxed Long and is null until setPatrolId is called.
     */
    public Long patrolId;
    public String expiredReason;

    public String getExpiredReason() {
        return expiredReason;
    }

    public Long getPatrolId() {
        return patrolId;
    }

    public void setExpiredReason(String expiredReason) {
        this.expiredReason = expiredReason;
    }

    public void setPatrolId(Long patrolId) {
        this.patrolId = patrolId;
    }

}
