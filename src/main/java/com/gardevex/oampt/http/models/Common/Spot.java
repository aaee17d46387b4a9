/*
 * Holds one task-step record for a piece of equipment as a plain serializable data object,
 * grouping plan and schedule data, the equipment and department, the executor, the execution
 * outcome, the review outcome and the scan outcome. Each of the 39 fields is public and also has a
 * matching getter and setter, so callers may use either form. Gson can map the fields directly.
 * Four enum fields (result, reviewStatus, unscannedReason and status) are converted by EnumAdapter
 * through Gson's JsonAdapter annotation. isPreview is the only member that computes a value,
 * combining status and spotId.
 */
package com.gardevex.oampt.http.models.Common;

import app.model.enums.ConfirmStatus;
import app.model.enums.SimpleTaskStatus;
import app.model.enums.ExecuteResult;
import app.model.enums.TimeUnit;
import app.model.enums.UnscannedReason;

import com.google.gson.annotations.JsonAdapter;
import com.gardevex.oampt.http.models.EnumAdapter;

import java.io.Serializable;

public class Spot implements Serializable {

    /**
     * A null spotId makes isPreview return true whatever the status is.
     */
    public Long spotId;
    public Long taskId;
    public String taskName;
    public String spotPlanName;
    public String equipmentName;
    public String equipmentCode;
    public String equipmentModel;
    public String departmentName;
    public Integer stepNumber;
    /**
     * needReview and needScan are primitive booleans, so they cannot hold null and read false
     * until set. By contrast, scanned is a boxed Boolean and can be left unknown.
     */
    public boolean needReview;
    public boolean needScan;
    public String executeUserCode;
    public String executeUserName;
    /**
     * planStartAt and planEndAt are nullable Long values, and nothing in this class checks that
     * the start comes before the end.
     */
    public Long planStartAt;
    public Long planEndAt;
    /**
     * planDuration only has a meaning together with planDurationUnit. For example, a duration of 2
     * means two of whatever unit planDurationUnit holds. Either one may be null on its own.
     */
    public Integer planDuration;
    public TimeUnit planDurationUnit;
    public Long spotPlanId;
    public Long equipmentId;
    public Long departmentId;

    public Long executeAt;
    public Long restartAt;
    /**
     * shutdown is a primitive flag that is separate from shutdownAt, and no code here keeps the
     * two consistent. A record can be flagged true with a null shutdownAt, or false with a time
     * set.
     */
    public boolean shutdown;
    public Long shutdownAt;
    public String expiredReason;
    public String shutdownCause;
    public String faultPhenomenon;
    public String rootCause;
    public String solution;
    /**
     * The JsonAdapter annotation makes Gson read and write this field through EnumAdapter instead
     * of its default enum handling. The same applies to reviewStatus, unscannedReason and status
     * below.
     */
    @JsonAdapter(EnumAdapter.class)
    public ExecuteResult result;
    @JsonAdapter(EnumAdapter.class)
    public ConfirmStatus reviewStatus;
    public String rejectReason;
    public Long reviewerId;
    public String reviewerName;
    public Long reviewAt;

    public Long actualRemindAt;
    /**
     * scanned has three states: true, false, and null for not recorded. Callers that unbox it must
     * handle null first.
     */
    public Boolean scanned;
    @JsonAdapter(EnumAdapter.class)
    public UnscannedReason unscannedReason;
    /**
     * status is compared against SimpleTaskStatus.Waiting in isPreview.
     */
    @JsonAdapter(EnumAdapter.class)
    public SimpleTaskStatus status;

    public Long getActualRemindAt() {
        return actualRemindAt;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public Long getEquipmentId() {
        return equipmentId;
    }

    public String getEquipmentModel() {
        return equipmentModel;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public Long getExecuteAt() {
        return executeAt;
    }

    public String getExecuteUserCode() {
        return executeUserCode;
    }

    public String getExecuteUserName() {
        return executeUserName;
    }

    public String getExpiredReason() {
        return expiredReason;
    }

    public String getFaultPhenomenon() {
        return faultPhenomenon;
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

    public Long getPlanStartAt() {
        return planStartAt;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public Long getRestartAt() {
        return restartAt;
    }

    public ExecuteResult getResult() {
        return result;
    }

    public Long getReviewAt() {
        return reviewAt;
    }

    public ConfirmStatus getReviewStatus() {
        return reviewStatus;
    }

    public Long getReviewerId() {
        return reviewerId;
    }

    public String getReviewerName() {
        return reviewerName;
    }

    public String getRootCause() {
        return rootCause;
    }

    /**
     * The getter returns the boxed value, so assigning the result to a primitive boolean throws a
     * NullPointerException when scanned is null.
     */
    public Boolean getScanned() {
        return scanned;
    }

    public Long getShutdownAt() {
        return shutdownAt;
    }

    public String getShutdownCause() {
        return shutdownCause;
    }

    public String getSolution() {
        return solution;
    }

    public Long getSpotId() {
        return spotId;
    }

    public Long getSpotPlanId() {
        return spotPlanId;
    }

    public String getSpotPlanName() {
        return spotPlanName;
    }

    public SimpleTaskStatus getStatus() {
        return status;
    }

    public Integer getStepNumber() {
        return stepNumber;
    }

    public Long getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public UnscannedReason getUnscannedReason() {
        return unscannedReason;
    }

    /**
     * The is-prefix accessors here wrap primitive booleans and never return null.
     */
    public boolean isNeedReview() {
        return needReview;
    }

    public boolean isNeedScan() {
        return needScan;
    }

    /**
     * The result is true when status is Waiting or spotId is null. For example, Waiting with
     * spotId 7 gives true, any status with a null spotId gives true, and a non-Waiting status with
     * spotId 7 gives false. A null status uses the reference == comparison, so it does not throw,
     * and with a non-null spotId it yields false.
     */
    public boolean isPreview() {
        return status == SimpleTaskStatus.Waiting || spotId == null;
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public void setActualRemindAt(Long actualRemindAt) {
        this.actualRemindAt = actualRemindAt;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public void setEquipmentId(Long equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setEquipmentModel(String equipmentModel) {
        this.equipmentModel = equipmentModel;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public void setExecuteAt(Long executeAt) {
        this.executeAt = executeAt;
    }

    public void setExecuteUserCode(String executeUserCode) {
        this.executeUserCode = executeUserCode;
    }

    public void setExecuteUserName(String executeUserName) {
        this.executeUserName = executeUserName;
    }

    public void setExpiredReason(String expiredReason) {
        this.expiredReason = expiredReason;
    }

    public void setFaultPhenomenon(String faultPhenomenon) {
        this.faultPhenomenon = faultPhenomenon;
    }

    public void setNeedReview(boolean needReview) {
        this.needReview = needReview;
    }

    public void setNeedScan(boolean needScan) {
        this.needScan = needScan;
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

    public void setPlanStartAt(Long planStartAt) {
        this.planStartAt = planStartAt;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setRestartAt(Long restartAt) {
        this.restartAt = restartAt;
    }

    public void setResult(ExecuteResult result) {
        this.result = result;
    }

    public void setReviewAt(Long reviewAt) {
        this.reviewAt = reviewAt;
    }

    public void setReviewStatus(ConfirmStatus reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public void setReviewerId(Long reviewerId) {
        this.reviewerId = reviewerId;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public void setRootCause(String rootCause) {
        this.rootCause = rootCause;
    }

    /**
     * Passing null resets scanned to its unknown state, which is distinct from false.
     */
    public void setScanned(Boolean scanned) {
        this.scanned = scanned;
    }

    public void setShutdown(boolean shutdown) {
        this.shutdown = shutdown;
    }

    public void setShutdownAt(Long shutdownAt) {
        this.shutdownAt = shutdownAt;
    }

    public void setShutdownCause(String shutdownCause) {
        this.shutdownCause = shutdownCause;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    /**
     * Setting spotId to null switches isPreview to true even when status is not Waiting.
     */
    public void setSpotId(Long spotId) {
        this.spotId = spotId;
    }

    public void setSpotPlanId(Long spotPlanId) {
        this.spotPlanId = spotPlanId;
    }

    public void setSpotPlanName(String spotPlanName) {
        this.spotPlanName = spotPlanName;
    }

    /**
     * Changing status can change the result of isPreview. Only Waiting forces it to true.
     */
    public void setStatus(SimpleTaskStatus status) {
        this.status = status;
    }

    public void setStepNumber(Integer stepNumber) {
        this.stepNumber = stepNumber;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setUnscannedReason(UnscannedReason unscannedReason) {
        this.unscannedReason = unscannedReason;
    }
}
