/*
 * Request model with no fields beyond those it inherits from TKReq.
 */
package com.gardevex.oampt.http.models.Spot.SpotFutureList;

import com.gardevex.oampt.http.models.TKReq;

public class SpotFutureListReq extends TKReq {
}
