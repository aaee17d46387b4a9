/*
 * Request model holding an option id and a result limit, both boxed so either may stay null, on
 * top of whatever TKReq declares.
 */
package com.gardevex.oampt.http.models.Task;

import com.gardevex.oampt.http.models.TKReq;

public class ListOptionDataPointReq extends TKReq {
    public Long optionId;
    public Integer limit;

    public Integer getLimit() {
        return limit;
    }

    public Long getOptionId() {
        return optionId;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }
}
