/*
 * Request model whose three public fields carry paging and search text on top of the TKReq fields.
 */
package com.gardevex.oampt.http.models.Equipment.EquipmentList;

import com.gardevex.oampt.http.models.TKReq;

/**
 * Paged equipment list filtered by keyword. page and limit are primitive like ListEquipmentReq's.
 */
public class EquipmentListReq extends TKReq {

    /**
     * An unset page or limit reads as 0 rather than null, so page 0 and "not set" cannot be told
     * apart.
     */
    public int page;
    public int limit;
    public String keyword;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
