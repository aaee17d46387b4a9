/*
 * Request model that updates the device platform and device token for a user. Gson serializes the
 * PlatformType field through EnumAdapter via @JsonAdapter, and the token as a plain string. TKReq
 * supplies any shared fields.
 */
package com.gardevex.oampt.http.models.User.UserUpdate;

import app.model.enums.PlatformType;

import com.google.gson.annotations.JsonAdapter;

import com.gardevex.oampt.http.models.EnumAdapter;
import com.gardevex.oampt.http.models.TKReq;

public class UserUpdateReq extends TKReq {

    /**
     * 设备
     */
    @JsonAdapter(EnumAdapter.class)
    public PlatformType device;

    /**
     * Plain string with no adapter, unlike device above it.
     */
    public String deviceToken;

    public PlatformType getDevice() {
        return device;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDevice(PlatformType device) {
        this.device = device;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
