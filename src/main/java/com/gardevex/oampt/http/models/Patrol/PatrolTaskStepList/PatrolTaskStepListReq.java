/*
 * Request body naming the task whose steps are listed; it carries both a patrolTaskId and a
 * taskId, each null until set.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolTaskStepList;

import com.gardevex.oampt.http.models.TKReq;

public class PatrolTaskStepListReq extends TKReq {
    public Long patrolTaskId;
    public Long taskId;

    public Long getPatrolTaskId() {
        return patrolTaskId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setPatrolTaskId(Long patrolTaskId) {
        this.patrolTaskId = patrolTaskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }
}
