/*
 * Adds one boxed step id to the inherited task-option fields; it holds whatever setSpotTaskStepId
 * or a direct write last stored.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

/**
 * spot task result option
 */
public class SpotTaskOption extends BaseTaskOption implements Serializable {
    /**
     * 关联巡检项目步骤id
     */
    public Long spotTaskStepId;

    /**
     * Boxed Long that is null when unset. Unboxing it without a check throws.
     */
    public Long getSpotTaskStepId() {
        return spotTaskStepId;
    }

    public void setSpotTaskStepId(Long spotTaskStepId) {
        this.spotTaskStepId = spotTaskStepId;
    }
}
