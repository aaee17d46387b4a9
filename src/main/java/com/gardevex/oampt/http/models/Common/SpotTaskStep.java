package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

/**
 * Step of a spot task
 */
public class SpotTaskStep extends BaseTaskStep implements Serializable {
    /**
     * 关联巡检登记 id
     */
    public Long spotId;

    /**
     * Boxed Long, so it may be null. The public field can also be read and written directly.
     */
    public Long getSpotId() {
        return spotId;
    }

    public void setSpotId(Long spotId) {
        this.spotId = spotId;
    }
}
