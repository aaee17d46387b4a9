package app.model.entity;

import app.model.enums.CategoryType;
import app.model.enums.StatusType;

public class QueryParams {

    /**
     * Every field, including pageIndex, is a reference and defaults to null.
     */
    public Long startTime;

    public Long endTime;

    public CategoryType category;

    public StatusType status;

    public Boolean flagged;

    public Integer pageIndex;
}
