/*
 * Carries two strings, a version and a download URL for the pad app, as a Java-serializable model
 * whose public fields have matching getters and setters that neither check nor convert values.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

public class Config implements Serializable {

    public String padAppVersion;
    public String padAppDownloadUrl;

    public String getPadAppDownloadUrl() {
        return padAppDownloadUrl;
    }

    public String getPadAppVersion() {
        return padAppVersion;
    }

    public void setPadAppDownloadUrl(String padAppDownloadUrl) {
        this.padAppDownloadUrl = padAppDownloadUrl;
    }

    public void setPadAppVersion(String padAppVersion) {
        this.padAppVersion = padAppVersion;
    }
}
