/*
 * Adds a Long patrolTaskId to the inherited BaseTaskStep fields, with a plain getter and setter.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

public class PatrolTaskStep extends BaseTaskStep implements Serializable {

    public Long patrolTaskId;

    public Long getPatrolTaskId() {
        return patrolTaskId;
    }

    public void setPatrolTaskId(Long patrolTaskId) {
        this.patrolTaskId = patrolTaskId;
    }
}
