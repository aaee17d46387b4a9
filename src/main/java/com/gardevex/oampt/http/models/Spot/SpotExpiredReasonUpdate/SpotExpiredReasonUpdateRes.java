/*
 * Response model adding no fields of its own beyond TKRes.
 */
package com.gardevex.oampt.http.models.Spot.SpotExpiredReasonUpdate;

import com.gardevex.oampt.http.models.TKRes;

public class SpotExpiredReasonUpdateRes extends TKRes {
}
