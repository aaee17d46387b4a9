/*
 * Request model for a paged SOP search, with two boxed paging fields and three text filters. All
 * fields are public, and the getters and setters store and return values unchecked.
 */
package com.gardevex.oampt.http.models.Sop.SopList;

import com.gardevex.oampt.http.models.TKReq;

/**
 * Paging and filter fields are wrappers, so each can stay null when unset.
 */
public class SopListReq extends TKReq {
    /**
     * Unlike EquipmentListReq's int fields, these hold null until set, so an unset page can be
     * told apart from page 0.
     */
    public Integer limit;
    public Integer page;
    /**
     * The setters store any string, empty included, without checks.
     */
    public String productName, sopName, sopVersion;

    public Integer getLimit() {
        return limit;
    }

    public Integer getPage() {
        return page;
    }

    public String getProductName() {
        return productName;
    }

    public String getSopName() {
        return sopName;
    }

    public String getSopVersion() {
        return sopVersion;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSopName(String sopName) {
        this.sopName = sopName;
    }

    public void setSopVersion(String sopVersion) {
        this.sopVersion = sopVersion;
    }
}
