/*
 * Request model carrying page and limit as primitive ints, plus three enum filter lists over
 * ExecuteResult, ConfirmStatus and SimpleTaskStatus.
 */
package com.gardevex.oampt.http.models.Spot.SpotList;

import com.google.gson.annotations.JsonAdapter;
import app.model.enums.ExecuteResult;
import app.model.enums.ConfirmStatus;
import app.model.enums.SimpleTaskStatus;

import com.gardevex.oampt.http.models.EnumListAdapter;
import com.gardevex.oampt.http.models.TKReq;

import java.util.List;

public class SpotListReq extends TKReq {
    /**
     * Primitive ints default to 0, so a request built without setPage or setLimit sends 0 for
     * both.
     */
    public int page;
    public int limit;
    @JsonAdapter(EnumListAdapter.class)
    public List<ExecuteResult> results;
    @JsonAdapter(EnumListAdapter.class)
    public List<ConfirmStatus> reviewStatuses;
    @JsonAdapter(EnumListAdapter.class)
    public List<SimpleTaskStatus> statuses;

    public int getLimit() {
        return limit;
    }

    public int getPage() {
        return page;
    }

    /**
     * Getters hand back the stored list itself, so changes made through the returned list alter
     * this request.
     */
    public List<ExecuteResult> getResults() {
        return results;
    }

    public List<ConfirmStatus> getReviewStatuses() {
        return reviewStatuses;
    }

    public List<SimpleTaskStatus> getStatuses() {
        return statuses;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setResults(List<ExecuteResult> results) {
        this.results = results;
    }

    public void setReviewStatuses(List<ConfirmStatus> reviewStatuses) {
        this.reviewStatuses = reviewStatuses;
    }

    public void setStatuses(List<SimpleTaskStatus> statuses) {
        this.statuses = statuses;
    }
}
