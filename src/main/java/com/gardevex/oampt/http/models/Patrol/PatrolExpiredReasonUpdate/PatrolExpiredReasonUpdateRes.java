/*
 * A response for the expired reason update; it adds nothing to TKRes.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolExpiredReasonUpdate;

import com.gardevex.oampt.http.models.TKRes;

public class PatrolExpiredReasonUpdateRes extends TKRes {

}
