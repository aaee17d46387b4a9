/*
 * Update response that adds no fields beyond those TKRes declares.
 */
package com.gardevex.oampt.http.models.User.UserUpdate;

import com.gardevex.oampt.http.models.TKRes;

public class UserUpdateRes extends TKRes {}
