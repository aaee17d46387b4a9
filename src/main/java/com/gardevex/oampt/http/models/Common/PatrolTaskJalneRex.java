package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

/**
 * Every BaseTaskJalneRex field plus patrolTaskStepId.
 */
public class PatrolTaskJalneRex extends BaseTaskJalneRex implements Serializable {

    public Long patrolTaskStepId;

    public Long getPatrolTaskStepId() {
        return patrolTaskStepId;
    }

    public void setPatrolTaskStepId(Long patrolTaskStepId) {
        this.patrolTaskStepId = patrolTaskStepId;
    }
}
