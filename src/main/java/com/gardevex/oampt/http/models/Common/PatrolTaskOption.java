/*
 * Serializable task-option model that adds one boxed step id to the inherited BaseTaskOption
 * fields; the id stays null until set.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

/**
 * Every BaseTaskOption field plus patrolTaskStepId.
 */
public class PatrolTaskOption extends BaseTaskOption implements Serializable {

    public Long patrolTaskStepId;

    public Long getPatrolTaskStepId() {
        return patrolTaskStepId;
    }

    public void setPatrolTaskStepId(Long patrolTaskStepId) {
        this.patrolTaskStepId = patrolTaskStepId;
    }
}
