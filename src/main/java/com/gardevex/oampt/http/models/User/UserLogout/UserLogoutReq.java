/*
 * Logout request that adds no fields beyond those TKReq declares.
 */
package com.gardevex.oampt.http.models.User.UserLogout;

import com.gardevex.oampt.http.models.TKReq;

public class UserLogoutReq extends TKReq {}
