/*
 * Request model holding two independent nullable ids, a spot id and a spot plan id; either may be
 * left null, since nothing here requires both.
 */
package com.gardevex.oampt.http.models.Spot.Spot;

import com.gardevex.oampt.http.models.TKReq;

public class SpotReq extends TKReq {
    public Long spotId;
    public Long spotPlanId;

    public Long getSpotId() {
        return spotId;
    }

    public Long getSpotPlanId() {
        return spotPlanId;
    }

    public void setSpotId(Long spotId) {
        this.spotId = spotId;
    }

    public void setSpotPlanId(Long spotPlanId) {
        this.spotPlanId = spotPlanId;
    }
}
