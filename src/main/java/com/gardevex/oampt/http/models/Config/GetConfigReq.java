package com.gardevex.oampt.http.models.Config;

import com.gardevex.oampt.http.models.TKReq;

/**
 * Get config
 */
public class GetConfigReq extends TKReq {
}
