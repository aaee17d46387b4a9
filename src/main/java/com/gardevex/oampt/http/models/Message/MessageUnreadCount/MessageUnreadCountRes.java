/*
 * Response model that nests one unread repair count in a Data object under the TKRes fields.
 * Callers read res.getData().getUnreadRepairNumber() and must handle a null data object as well as
 * a null count.
 */
package com.gardevex.oampt.http.models.Message.MessageUnreadCount;

import com.gardevex.oampt.http.models.TKRes;

/**
 * Response of GET /message/unread/count.
 */
public class MessageUnreadCountRes extends TKRes {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Boxed, so a missing count stays null and unboxing it throws NullPointerException.
     */
    public class Data {
        public Integer unreadRepairNumber;

        public Integer getUnreadRepairNumber() {
            return unreadRepairNumber;
        }

        public void setUnreadRepairNumber(Integer unreadRepairNumber) {
            this.unreadRepairNumber = unreadRepairNumber;
        }
    }
}
