/*
 * Carries the filter, paging and sort inputs for a repair ticket list. Its fields are public and
 * each also has a plain getter and setter, so reads and writes through either path reach the same
 * field.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketList;

import com.google.gson.annotations.JsonAdapter;
import app.model.enums.RepairOrderStatus;
import app.model.enums.SortOrder;

import com.gardevex.oampt.http.models.EnumAdapter;
import com.gardevex.oampt.http.models.EnumListAdapter;
import com.gardevex.oampt.http.models.TKReq;

import java.util.List;

public class RepairTicketListReq extends TKReq {
    /**
     * Boxed, so a request that omits page or limit leaves null here rather than 0, and code
     * reading these values must handle null.
     */
    public Integer page;
    public Integer limit;
    public String repairOwner;
    public String equipment;
    public String faultOwner;
    /**
     * Gson reads and writes this list through EnumListAdapter instead of its default enum
     * handling, so the accepted JSON form of each status is decided there.
     */
    @JsonAdapter(EnumListAdapter.class)
    public List<RepairOrderStatus> statuses;
    /**
     * The single sort value works the same way, converted by EnumAdapter.
     */
    @JsonAdapter(EnumAdapter.class)
    public SortOrder sort;
    /**
     * Both flags are primitive and stay false when absent, so an omitted flag cannot be told apart
     * from an explicit false.
     */
    public boolean repairByCurrentUser;
    public boolean reportByCurrentUser;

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

    public String getRepairOwner() {
        return repairOwner;
    }

    public void setRepairOwner(String repairOwner) {
        this.repairOwner = repairOwner;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getFaultOwner() {
        return faultOwner;
    }

    public void setFaultOwner(String faultOwner) {
        this.faultOwner = faultOwner;
    }

    public List<RepairOrderStatus> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<RepairOrderStatus> statuses) {
        this.statuses = statuses;
    }

    public SortOrder getSort() {
        return sort;
    }

    public void setSort(SortOrder sort) {
        this.sort = sort;
    }

    public boolean isRepairByCurrentUser() {
        return repairByCurrentUser;
    }

    public void setRepairByCurrentUser(boolean repairByCurrentUser) {
        this.repairByCurrentUser = repairByCurrentUser;
    }

    public boolean isReportByCurrentUser() {
        return reportByCurrentUser;
    }

    public void setReportByCurrentUser(boolean reportByCurrentUser) {
        this.reportByCurrentUser = reportByCurrentUser;
    }
}
