/*
 * Request model naming a spot and a task by two nullable Long ids, both null until their setters
 * run.
 */
package com.gardevex.oampt.http.models.Spot.SpotStepList;

import com.gardevex.oampt.http.models.TKReq;

public class SpotStepListReq extends TKReq {
    public Long spotId;
    public Long taskId;

    public Long getSpotId() {
        return spotId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setSpotId(Long spotId) {
        this.spotId = spotId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }
}
