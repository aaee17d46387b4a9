/*
 * Carries the fields for uploading one chunk of a file: the file name, its media type, the chunk's
 * number and a length, on top of whatever the TKReq base holds. Each field is public and has a
 * plain getter and setter.
 */
package com.gardevex.oampt.http.models.File.FileChunkUpload;

import com.google.gson.annotations.JsonAdapter;
import app.model.enums.MediaType;

import com.gardevex.oampt.http.models.EnumAdapter;
import com.gardevex.oampt.http.models.TKReq;

public class FileChunkUploadReq extends TKReq {
    public String fileName;
    /**
     * Gson uses EnumAdapter to convert this field to and from JSON instead of its built-in enum
     * handling.
     */
    @JsonAdapter(EnumAdapter.class)
    public MediaType fileType;
    /**
     * chunkNumber and length are primitives, so they stay 0 when never set.
     */
    public int chunkNumber;
    public long length;

    public int getChunkNumber() {
        return chunkNumber;
    }

    public String getFileName() {
        return fileName;
    }

    public MediaType getFileType() {
        return fileType;
    }

    public long getLength() {
        return length;
    }

    public void setChunkNumber(int chunkNumber) {
        this.chunkNumber = chunkNumber;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(MediaType fileType) {
        this.fileType = fileType;
    }

    public void setLength(long length) {
        this.length = length;
    }

}
