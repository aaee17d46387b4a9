/*
 * Request body carrying a single patrol id, which stays null until setPatrolId is called.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolReviewHistoryList;

import com.gardevex.oampt.http.models.TKReq;

public class PatrolReviewListReq extends TKReq {
    public Long patrolId;

    public Long getPatrolId() {
        return patrolId;
    }

    public void setPatrolId(Long patrolId) {
        this.patrolId = patrolId;
    }
}
