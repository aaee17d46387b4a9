/*
 * Response model carrying one Common.Spot object in data, the same shape as SopRes but for Spot.
 */
package com.gardevex.oampt.http.models.Spot.Spot;

import com.gardevex.oampt.http.models.Common.Spot;
import com.gardevex.oampt.http.models.TKRes;

public class SpotRes extends TKRes {
    public Spot data;

    public Spot getData() {
        return data;
    }

    public void setData(Spot data) {
        this.data = data;
    }
}
