/*
 * Query criteria: a time range, task category and result, a flag and a page index. All fields are
 * boxed, so each may be left null.
 */
package app.model.entity;

import app.model.enums.PatrolTaskStatus;
import app.model.enums.TaskResult;

public class QueryParams {

    public Long startTime;

    public Long endTime;

    public PatrolTaskStatus category;

    public TaskResult status;

    public Boolean flagged;

    public Integer pageIndex;
}
