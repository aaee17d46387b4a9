/*
 * Response model extending TKRes that carries a single Config object in its data field, with a
 * getter and setter.
 */
package com.gardevex.oampt.http.models.Config;

import com.gardevex.oampt.http.models.Common.Config;
import com.gardevex.oampt.http.models.TKRes;

public class GetConfigRes extends TKRes {
    public Config data;

    public Config getData() {
        return data;
    }

    public void setData(Config data) {
        this.data = data;
    }
}
