/*
 * A request that records a review of one patrol: whether it passed, a comment and a user code.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolReviewHistoryAdd;

import com.gardevex.oampt.http.models.TKReq;

public class PatrolReviewAddReq extends TKReq {
    /**
     * pass is a boxed Boolean with three states (true, false, or null when never set), so unboxing
     * getPass() on an unset request throws a NullPointerException.
     */
    public Boolean pass;
    public Long patrolId;
    public String comment;
    public String userCode;

    public String getComment() {
        return comment;
    }

    public Boolean getPass() {
        return pass;

    }

    public Long getPatrolId() {
        return patrolId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPass(Boolean pass) {
        this.pass = pass;
    }

    public void setPatrolId(Long patrolId) {
        this.patrolId = patrolId;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

}
