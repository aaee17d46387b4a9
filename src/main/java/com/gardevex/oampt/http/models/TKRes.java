/*
 * Response model read with Gson, as its JsonAdapter annotation shows. It holds a numeric code, a
 * message, and a CommonHeader with an Android version string, a link and an upgrade type, each
 * with plain accessors.
 */
package com.gardevex.oampt.http.models;

import app.model.enums.UpgradeType;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;

public class TKRes implements Serializable {
    
    
    /**
     * Stays 0 when the reply has no code, the field's default.
     */
    public int code;
    
    public String message;
    
    public CommonHeader commonHeader;
    
    
    
    
    
    public int getCode() {
        return this.code;
    }
    
    public CommonHeader getCommonHeader() {
        return this.commonHeader;
    }
    
    public String getMessage() {
        return this.message;
    }
    
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public void setCommonHeader(CommonHeader commonHeader) {
        this.commonHeader = commonHeader;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    
    
    
    /**
     * An inner, non-static class, so creating one in code needs an enclosing TKRes, as in res.new
     * CommonHeader().
     */
    public class CommonHeader {
        
        public String appVersionAndroid;
        
        /**
         * EnumAdapter turns the JSON integer into an UpgradeType; an unknown or non-integer value
         * leaves the field null instead of failing the whole parse.
         */
        @JsonAdapter(EnumAdapter.class)
        public UpgradeType forceUpdateAndroid;
        
        public String linkAndroid;
        
        
        public String getAppVersionAndroid() {
            return this.appVersionAndroid;
        }
        
        public UpgradeType getForceUpdateAndroid() {
            return this.forceUpdateAndroid;
        }
        
        public String getLinkAndroid() {
            return this.linkAndroid;
        }
        
        
        public void setAppVersionAndroid(String appVersionAndroid) {
            this.appVersionAndroid = appVersionAndroid;
        }
        
        public void setForceUpdateAndroid(UpgradeType forceUpdateAndroid) {
            this.forceUpdateAndroid = forceUpdateAndroid;
        }
        
        public void setLinkAndroid(String linkAndroid) {
            this.linkAndroid = linkAndroid;
        }

    }
    
}
