/*
 * Request model carrying a warehouse id, a search keyword and paging for a fittings query, all as
 * public fields on top of TKReq.
 */
package com.gardevex.oampt.http.models.Inventory.InventoryFittingList;

import com.gardevex.oampt.http.models.TKReq;

/**
 * Paged fittings in stock in one warehouse, filtered by keyword.
 */
public class InventoryFittingListReq extends TKReq {

    /**
     * warehouseId, page and limit are boxed, so each can stay null. Unlike EquipmentListReq, an
     * unset page here is null, not 0.
     */
    public Long warehouseId;
    public String keyword;
    public Integer page;
    public Integer limit;

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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
