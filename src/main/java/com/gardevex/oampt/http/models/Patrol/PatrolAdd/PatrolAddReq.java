/*
 * A request that adds a patrol for a plan, carrying the plan id, a user code and a reason text.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolAdd;

import com.gardevex.oampt.http.models.TKReq;

public class PatrolAddReq extends TKReq {
    /**
     * planId is a boxed Long, so a request built without setPlanId leaves it null.
     */
    public Long planId;
    public String userCode;
    public String reason;

    public Long getPlanId() {
        return planId;
    }

    public String getReason() {
        return reason;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

}
