/*
 * Request model pairing a spot id with a free-text expired reason; neither field is checked here,
 * so empty or null values are passed along unchanged.
 */
package com.gardevex.oampt.http.models.Spot.SpotExpiredReasonUpdate;

import com.gardevex.oampt.http.models.TKReq;

public class SpotExpiredReasonUpdateReq extends TKReq {
    public String expiredReason;
    public Long spotId;

    public String getExpiredReason() {
        return expiredReason;
    }

    public Long getSpotId() {
        return spotId;
    }

    public void setExpiredReason(String expiredReason) {
        this.expiredReason = expiredReason;
    }

    public void setSpotId(Long spotId) {
        this.spotId = spotId;
    }
}
