/*
 * A request body naming a single file to upload and its media type, extending TKReq. It has the
 * same name and type fields as the chunked request but no chunk number or length.
 */
package com.gardevex.oampt.http.models.File.FileUpload;

import com.google.gson.annotations.JsonAdapter;
import app.model.enums.MediaType;

import com.gardevex.oampt.http.models.EnumAdapter;
import com.gardevex.oampt.http.models.TKReq;

public class FileUploadReq extends TKReq {
    public String fileName;
    /**
     * As in the chunked request, fileType goes through EnumAdapter when Gson converts it.
     */
    @JsonAdapter(EnumAdapter.class)
    public MediaType fileType;

    public String getFileName() {
        return fileName;
    }

    public MediaType getFileType() {
        return fileType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(MediaType fileType) {
        this.fileType = fileType;
    }

}
