/*
 * A request for the future patrol list; it has no fields beyond TKReq.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolFutureList;

import com.gardevex.oampt.http.models.TKReq;

public class PatrolFutureListReq extends TKReq {

}
