/*
 * Serializable holder for one file's name, links, upload status and id. Every field is public, so
 * callers can skip the accessors, and nothing here checks the values or keeps them consistent with
 * each other.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

/**
 * A file the server knows by fileName, or a local one on its way there. status is local state only:
 * it starts as Uploaded, so files parsed from the server read as uploaded, and pages that pick or
 * record a file set it to Uploading until the upload ends.
 */
public class LocalFile implements Serializable {

    /**
     * Error is a third state beside the two named in the class comment; nothing in this class ever
     * sets it.
     */
    public enum Status {
        Uploading,
        Uploaded,
        Error
    }

    public String fileName;
    public String url;
    public String thumbUrl;
    /**
     * The initializer runs for every constructed instance, so only setStatus or a direct write
     * moves a file off Uploaded.
     */
    public Status status = Status.Uploaded;
    public String uniqueId;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
