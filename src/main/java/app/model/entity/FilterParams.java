/*
 * Filter values for a time range and an enabled flag; all boxed, so each may be null.
 */
package app.model.entity;

public class FilterParams {

    public Long startTime;

    public Long endTime;

    public Boolean enabled;
}
