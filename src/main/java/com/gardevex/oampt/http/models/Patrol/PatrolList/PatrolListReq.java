/*
 * A paged request for patrols, filtered by lists of execute results, review statuses and task
 * statuses, with limit and page as primitive ints.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolList;

import com.google.gson.annotations.JsonAdapter;
import app.model.enums.ExecuteResult;
import app.model.enums.ReviewStatus;
import app.model.enums.TaskStatus;

import com.gardevex.oampt.http.models.EnumListAdapter;
import com.gardevex.oampt.http.models.TKReq;

import java.util.List;

public class PatrolListReq extends TKReq {
    /**
     * Gson hands each of the three enum lists to EnumListAdapter for conversion to and from JSON,
     * instead of its built-in list and enum handling.
     */
    @JsonAdapter(EnumListAdapter.class)
    public List<ExecuteResult> results;
    @JsonAdapter(EnumListAdapter.class)
    public List<ReviewStatus> reviewStatuses;
    @JsonAdapter(EnumListAdapter.class)
    public List<TaskStatus> statuses;
    /**
     * limit and page are primitives, so an unset value is 0 and cannot be told apart from an
     * explicit 0. The filter lists stay null when unset.
     */
    public int limit;
    public int page;
    public int getLimit() {
        return limit;
    }

    public int getPage() {
        return page;
    }

    public List<ExecuteResult> getResults() {
        return results;
    }

    public List<ReviewStatus> getReviewStatuses() {
        return reviewStatuses;
    }

    public List<TaskStatus> getStatuses() {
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

    public void setReviewStatuses(List<ReviewStatus> reviewStatuses) {
        this.reviewStatuses = reviewStatuses;
    }

    public void setStatuses(List<TaskStatus> statuses) {
        this.statuses = statuses;
    }


}
