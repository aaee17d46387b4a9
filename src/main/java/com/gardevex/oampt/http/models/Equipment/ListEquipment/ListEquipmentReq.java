/*
 * Request model that adds limit, page and an equipment text to the fields inherited from TKReq.
 */
package com.gardevex.oampt.http.models.Equipment.ListEquipment;

import com.gardevex.oampt.http.models.TKReq;

public class ListEquipmentReq extends TKReq {
    /**
     * limit and page are primitive ints, so they read 0 when never set. equipment is a String and
     * stays null unless assigned.
     */
    public int limit;
    public int page;
    public String equipment;

    public String getEquipment() {
        return equipment;
    }

    public int getLimit() {
        return limit;
    }

    public int getPage() {
        return page;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
