/*
 * Response model that declares no fields beyond what TKRes provides.
 */
package com.gardevex.oampt.http.models.Spot.SpotSubmit;

import com.gardevex.oampt.http.models.TKRes;

public class SpotSubmitRes extends TKRes {
}
