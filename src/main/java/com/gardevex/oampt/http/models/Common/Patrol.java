/*
 * Models one patrol run: ids and names for the patrol, plan, reviewer and department, a planned
 * duration with its unit, planned and actual remind, start and end times, and four enum fields
 * that Gson maps through EnumAdapter. Apart from isPreview, each method only reads or writes one
 * field. isPreview derives a flag from status and patrolId, so a patrol with no id counts as a
 * preview whatever its status.
 */
package com.gardevex.oampt.http.models.Common;

import app.model.enums.ExecuteResult;
import app.model.enums.ReviewStatus;
import app.model.enums.TaskStatus;
import app.model.enums.TimeUnit;
import com.google.gson.annotations.JsonAdapter;

import com.gardevex.oampt.http.models.EnumAdapter;

import java.io.Serializable;

public class Patrol implements Serializable {

    public Long patrolId;
    public Long patrolPlanId;
    public String patrolPlanName;
    /**
     * planDuration is a bare count whose meaning comes from planDurationUnit below, so changing
     * one without the other changes the span it describes.
     */
    public Integer planDuration;
    /**
     * This TimeUnit is app.model.enums.TimeUnit, not java.util.concurrent.TimeUnit, and Gson maps
     * it through EnumAdapter.
     */
    @JsonAdapter(EnumAdapter.class)
    public TimeUnit planDurationUnit;
    /**
     * The plan times here and the actual times below form matching remind, start and end triples;
     * each is a nullable Long set on its own, and nothing here checks that start comes before end.
     */
    public Long planRemindAt;
    public Long planStartAt;
    public Long planEndAt;
    public Long actualRemindAt;
    public Long actualStartAt;
    public Long actualEndAt;
    @JsonAdapter(EnumAdapter.class)
    public TaskStatus status;
    @JsonAdapter(EnumAdapter.class)
    public ReviewStatus reviewStatus;
    public Long reviewerId;
    public String reviewerName;
    public Long departmentId;
    public String departmentName;
    /**
     * Primitive, so it reads false when never set or when the JSON leaves it out.
     */
    public boolean temporary;
    public Integer taskNumber;
    @JsonAdapter(EnumAdapter.class)
    public ExecuteResult result;
    public String expiredReason;

    public Long getActualEndAt() {
        return actualEndAt;
    }

    public Long getActualRemindAt() {
        return actualRemindAt;
    }

    public Long getActualStartAt() {
        return actualStartAt;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getExpiredReason() {
        return expiredReason;
    }

    public Long getPatrolId() {
        return patrolId;
    }

    public Long getPatrolPlanId() {
        return patrolPlanId;
    }

    public String getPatrolPlanName() {
        return patrolPlanName;
    }

    public Integer getPlanDuration() {
        return planDuration;
    }

    public TimeUnit getPlanDurationUnit() {
        return planDurationUnit;
    }

    public Long getPlanEndAt() {
        return planEndAt;
    }

    public Long getPlanRemindAt() {
        return planRemindAt;
    }

    public Long getPlanStartAt() {
        return planStartAt;
    }

    public ExecuteResult getResult() {
        return result;
    }

    public ReviewStatus getReviewStatus() {
        return reviewStatus;
    }

    public Long getReviewerId() {
        return reviewerId;
    }

    public String getReviewerName() {
        return reviewerName;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public Integer getTaskNumber() {
        return taskNumber;
    }

    /**
     * Returns true when status is TaskStatus.Waiting or patrolId is null. Traced: status Waiting
     * with patrolId 42 gives true; any other status with patrolId 42 gives false; patrolId null
     * gives true even when status is null. Enum constants are singletons, so == compares them
     * correctly, and a null status just fails that test without throwing. Gson maps fields, not
     * methods, so this value is not written to JSON.
     */
    public boolean isPreview() {
        return status == TaskStatus.Waiting || patrolId == null;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setActualEndAt(Long actualEndAt) {
        this.actualEndAt = actualEndAt;
    }

    public void setActualRemindAt(Long actualRemindAt) {
        this.actualRemindAt = actualRemindAt;
    }

    public void setActualStartAt(Long actualStartAt) {
        this.actualStartAt = actualStartAt;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setExpiredReason(String expiredReason) {
        this.expiredReason = expiredReason;
    }

    public void setPatrolId(Long patrolId) {
        this.patrolId = patrolId;
    }

    public void setPatrolPlanId(Long patrolPlanId) {
        this.patrolPlanId = patrolPlanId;
    }

    public void setPatrolPlanName(String patrolPlanName) {
        this.patrolPlanName = patrolPlanName;
    }

    public void setPlanDuration(Integer planDuration) {
        this.planDuration = planDuration;
    }

    public void setPlanDurationUnit(TimeUnit planDurationUnit) {
        this.planDurationUnit = planDurationUnit;
    }

    public void setPlanEndAt(Long planEndAt) {
        this.planEndAt = planEndAt;
    }

    public void setPlanRemindAt(Long planRemindAt) {
        this.planRemindAt = planRemindAt;
    }

    public void setPlanStartAt(Long planStartAt) {
        this.planStartAt = planStartAt;
    }

    public void setResult(ExecuteResult result) {
        this.result = result;
    }

    public void setReviewStatus(ReviewStatus reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public void setReviewerId(Long reviewerId) {
        this.reviewerId = reviewerId;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public void setTaskNumber(Integer taskNumber) {
        this.taskNumber = taskNumber;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }
}
