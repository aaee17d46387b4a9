/*
 * Request model with a group id plus page and limit, all boxed so each can stay null. The setters
 * store values without range checks, so a zero or negative page is passed on unchanged.
 */
package com.gardevex.oampt.http.models.RepairGroup.RepairGroupWorkerList;

import com.gardevex.oampt.http.models.TKReq;

/**
 * Paged workers of one repair group.
 */
public class RepairGroupWorkerListReq extends TKReq {

    public Long repairGroupId;
    public Integer page;
    public Integer limit;

    public Long getRepairGroupId() {
        return repairGroupId;
    }

    public void setRepairGroupId(Long repairGroupId) {
        this.repairGroupId = repairGroupId;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
