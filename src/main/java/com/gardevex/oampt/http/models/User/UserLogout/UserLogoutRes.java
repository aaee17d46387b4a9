/*
 * Logout response that adds no fields beyond those TKRes declares.
 */
package com.gardevex.oampt.http.models.User.UserLogout;

import com.gardevex.oampt.http.models.TKRes;

public class UserLogoutRes extends TKRes {}
