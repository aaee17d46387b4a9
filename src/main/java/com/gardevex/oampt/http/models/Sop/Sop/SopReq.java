/*
 * Request model carrying one Sop id, a boxed Long that stays null until set.
 */
package com.gardevex.oampt.http.models.Sop.Sop;

import com.gardevex.oampt.http.models.TKReq;

public class SopReq extends TKReq {
    public Long sopId;

    public Long getSopId() {
        return sopId;
    }

    public void setSopId(Long sopId) {
        this.sopId = sopId;
    }
}
