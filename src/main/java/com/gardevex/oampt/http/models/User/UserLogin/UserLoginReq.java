/*
 * Login request model carrying a code, a password, a device token and the device's PlatformType.
 * Each field has a plain getter/setter pair. The platform enum is the one field Gson routes
 * through EnumAdapter via @JsonAdapter, so its JSON form is whatever that adapter writes and
 * reads. The strings use Gson's default handling. TKReq supplies any shared request fields.
 */
package com.gardevex.oampt.http.models.User.UserLogin;

import app.model.enums.PlatformType;

import com.google.gson.annotations.JsonAdapter;

import com.gardevex.oampt.http.models.EnumAdapter;
import com.gardevex.oampt.http.models.TKReq;

public class UserLoginReq extends TKReq {

    /**
     * 设备
     */
    @JsonAdapter(EnumAdapter.class)
    public PlatformType device;

    public String code;

    /**
     * Sent together with device so the token is tied to the reported platform.
     */
    public String deviceToken;

    public String password;

    public String getCode() {
        return code;
    }

    public PlatformType getDevice() {
        return device;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getPassword() {
        return password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDevice(PlatformType device) {
        this.device = device;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
