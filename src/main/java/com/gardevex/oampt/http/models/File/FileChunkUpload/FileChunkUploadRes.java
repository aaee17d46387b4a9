/*
 * Response model for one uploaded chunk. It adds a nested Data to the TKRes fields, holding a
 * completion flag and the file name, url and thumbUrl, the same three names LocalFile carries.
 */
package com.gardevex.oampt.http.models.File.FileChunkUpload;

import com.gardevex.oampt.http.models.TKRes;

/**
 * Response to one chunk of POST /file/chunk/upload. Until finished is true the file fields are
 * not final.
 */
public class FileChunkUploadRes extends TKRes {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class; its three strings stay null when the response omits them.
     */
    public class Data {
        /**
         * A chunk response without this flag reads as false, which looks the same as an upload
         * still in progress.
         */
        public boolean finished;
        public String fileName;
        public String thumbUrl;
        public String url;

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
