/*
 * A response for a file upload whose data field holds a LocalFile, alongside whatever TKRes
 * carries.
 */
package com.gardevex.oampt.http.models.File.FileUpload;

import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.TKRes;

public class FileUploadRes extends TKRes {
    public LocalFile data;

    public LocalFile getData() {
        return data;
    }

    public void setData(LocalFile data) {
        this.data = data;
    }


}
