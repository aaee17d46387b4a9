/*
 * Paging and filter parameters for a patrol task list request, on top of whatever TKReq
 * contributes. Callers set page and limit, plus optional patrol, plan and status filters.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolTaskList;

import com.gardevex.oampt.http.models.EnumAdapter;
import com.gardevex.oampt.http.models.TKReq;

import app.model.enums.PatrolTaskStatus;
import com.google.gson.annotations.JsonAdapter;

public class PatrolTaskListReq extends TKReq {
    /**
     * limit and page are primitive ints, so they default to 0 when never set, whereas the Long and
     * enum filters default to null.
     */
    public int limit;
    public int page;
    public Long patrolId;
    public Long patrolPlanId;

    /**
     * Gson converts this status through EnumAdapter instead of its default enum handling.
     */
    @JsonAdapter(EnumAdapter.class)
    public PatrolTaskStatus patrolTaskStatus;

    public int getLimit() {
        return limit;
    }

    public int getPage() {
        return page;
    }

    public Long getPatrolId() {
        return patrolId;
    }

    public Long getPatrolPlanId() {
        return patrolPlanId;
    }

    public PatrolTaskStatus getPatrolTaskStatus() {
        return patrolTaskStatus;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPatrolId(Long patrolId) {
        this.patrolId = patrolId;
    }

    public void setPatrolPlanId(Long patrolPlanId) {
        this.patrolPlanId = patrolPlanId;
    }

    public void setPatrolTaskStatus(PatrolTaskStatus patrolTaskStatus) {
        this.patrolTaskStatus = patrolTaskStatus;
    }
}
