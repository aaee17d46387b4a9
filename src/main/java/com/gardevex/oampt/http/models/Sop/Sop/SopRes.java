/*
 * Response model wrapping one Common.Sop object in its data field, which stays null unless it is
 * set or filled from the payload.
 */
package com.gardevex.oampt.http.models.Sop.Sop;

import com.gardevex.oampt.http.models.Common.Sop;
import com.gardevex.oampt.http.models.TKRes;

public class SopRes extends TKRes {
    public Sop data;

    public Sop getData() {
        return data;
    }

    public void setData(Sop data) {
        this.data = data;
    }
}
