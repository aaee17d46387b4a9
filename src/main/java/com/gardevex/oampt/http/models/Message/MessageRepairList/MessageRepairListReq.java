/*
 * A paged request for repair messages, filtered by whether they have already been read.
 */
package com.gardevex.oampt.http.models.Message.MessageRepairList;

import com.gardevex.oampt.http.models.TKReq;

public class MessageRepairListReq extends TKReq {
    public Integer page;
    public Integer limit;
    /**
     * page and limit are boxed and stay null when unset, while alreadyRead is a primitive that
     * defaults to false, so an unset flag asks for unread messages.
     */
    public boolean alreadyRead;

    public Integer getLimit() {
        return limit;
    }

    public Integer getPage() {
        return page;
    }

    public boolean isAlreadyRead() {
        return alreadyRead;
    }

    public void setAlreadyRead(boolean alreadyRead) {
        this.alreadyRead = alreadyRead;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

}
