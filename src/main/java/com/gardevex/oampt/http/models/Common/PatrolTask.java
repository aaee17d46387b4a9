/*
 * Describes one patrol task record: its own id, the task id and name, a status, the equipment it
 * targets, when and by whom it was executed, scan requirement and outcome, a draft flag and a
 * result. status and result go through EnumAdapter, while unscannedReason has no adapter and uses
 * Gson's default enum mapping. The accessors only pass fields through.
 */
package com.gardevex.oampt.http.models.Common;

import app.model.enums.PatrolTaskStatus;
import app.model.enums.TaskResult;
import app.model.enums.UnscannedReason;
import com.google.gson.annotations.JsonAdapter;

import com.gardevex.oampt.http.models.EnumAdapter;

import java.io.Serializable;

public class PatrolTask implements Serializable {

    public Long patrolTaskId;
    public Long taskId;
    public String taskName;
    @JsonAdapter(EnumAdapter.class)
    public PatrolTaskStatus status;
    /**
     * The equipment id, name, model and code are four separate fields set independently; nothing
     * here ties them to one another.
     */
    public Long equipmentId;
    public String equipmentName;
    public String equipmentModel;
    public String equipmentCode;
    public Long executeAt;
    public String executorName;
    /**
     * needScan is a primitive defaulting to false, while scanned and draft are boxed and may be
     * null; an if on getScanned() or getDraft() unboxes and throws NullPointerException when the
     * value is null, so test against Boolean.TRUE.
     */
    public boolean needScan;
    public Boolean scanned;
    public UnscannedReason unscannedReason;
    public Boolean draft;
    @JsonAdapter(EnumAdapter.class)
    public TaskResult result;

    public Boolean getDraft() {
        return draft;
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

    public String getExecutorName() {
        return executorName;
    }

    public Long getPatrolTaskId() {
        return patrolTaskId;
    }

    public TaskResult getResult() {
        return result;
    }

    public Boolean getScanned() {
        return scanned;
    }

    public PatrolTaskStatus getStatus() {
        return status;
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

    public boolean isNeedScan() {
        return needScan;
    }

    public void setDraft(Boolean draft) {
        this.draft = draft;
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

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    public void setNeedScan(boolean needScan) {
        this.needScan = needScan;
    }

    public void setPatrolTaskId(Long patrolTaskId) {
        this.patrolTaskId = patrolTaskId;
    }

    public void setResult(TaskResult result) {
        this.result = result;
    }

    public void setScanned(Boolean scanned) {
        this.scanned = scanned;
    }

    public void setStatus(PatrolTaskStatus status) {
        this.status = status;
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
