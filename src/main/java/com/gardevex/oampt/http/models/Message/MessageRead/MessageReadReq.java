/*
 * A request that names one repair message by its id; repairMessageId is a boxed Long, so it is
 * null until it is set.
 */
package com.gardevex.oampt.http.models.Message.MessageRead;

import com.gardevex.oampt.http.models.TKReq;

public class MessageReadReq extends TKReq {
    public Long repairMessageId;

    public Long getRepairMessageId() {
        return repairMessageId;
    }

    public void setRepairMessageId(Long repairMessageId) {
        this.repairMessageId = repairMessageId;
    }

}
