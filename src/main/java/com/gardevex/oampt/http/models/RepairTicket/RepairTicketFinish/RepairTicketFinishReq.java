/*
 * Request to finish one repair ticket, naming it by repairTicketId together with a userCode
 * string.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketFinish;

import com.gardevex.oampt.http.models.TKReq;

/**
 * 完成维修单请求
 */
public class RepairTicketFinishReq extends TKReq {

    public Long repairTicketId;

    public Long getRepairTicketId() {
        return repairTicketId;
    }

    public void setRepairTicketId(Long repairTicketId) {
        this.repairTicketId = repairTicketId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Declared after its accessors; field order in the class body does not matter to the getter
     * and setter above.
     */
    public String userCode;

}
