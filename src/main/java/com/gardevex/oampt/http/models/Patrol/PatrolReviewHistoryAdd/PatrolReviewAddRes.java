/*
 * A response for adding a patrol review; it declares nothing beyond TKRes.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolReviewHistoryAdd;

import com.gardevex.oampt.http.models.TKRes;

public class PatrolReviewAddRes extends TKRes {

}
