/*
 * Request model with a boxed ticket id plus boxed page and limit, each null until set. The setters
 * keep any value, so keeping paging in range is left to the caller.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketReviewList;

import com.gardevex.oampt.http.models.TKReq;

/**
 * Paged reviews of one repair ticket.
 */
public class RepairTicketReviewListReq extends TKReq {

    public Long repairTicketId;
    public Integer page;
    public Integer limit;

    public Long getRepairTicketId() {
        return repairTicketId;
    }

    public void setRepairTicketId(Long repairTicketId) {
        this.repairTicketId = repairTicketId;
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
