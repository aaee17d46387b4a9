/*
 * A response for adding a patrol; it declares nothing beyond TKRes.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolAdd;

import com.gardevex.oampt.http.models.TKRes;

public class PatrolAddRes extends TKRes {
}
