/*
 * Request that submits a repair ticket's recorded details: a start time, shutdown data, four
 * category ids, cause and solution text, a finished flag, and lists of workers, fittings and media
 * references. Every field is public with a matching getter and setter that read or assign it
 * directly. The list setters keep the caller's list rather than a copy, so later changes to that
 * list show through here.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketUpdate;

import com.gardevex.oampt.http.models.Common.Fitting;
import com.gardevex.oampt.http.models.Common.RepairWorker;
import com.gardevex.oampt.http.models.TKReq;

import java.util.List;

public class RepairTicketUpdateReq extends TKReq {
    public Long repairTicketId;
    /**
     * Boxed, so this is null when no start time was given.
     */
    public Long repairStartAt;
    /**
     * This is a boxed Boolean, so unlike finished it has three states: true, false, or null when
     * left unset.
     */
    public Boolean shutdown; // 是否停机
    /**
     * The four ids from here down are boxed, and each may be null independently of the others.
     */
    public Long faultTypeId; // 故障类型
    public Long repairTypeId; // 维修分类
    public Long repairLevelId; // 维修等级
    public Long repairStatusId; // 维修状态
    public String cause;
    public String solution;
    /**
     * This class gives no unit for the duration and never checks it against shutdown, so a
     * duration can be set while shutdown is false or null.
     */
    public Integer shutdownDuration;
    /**
     * Primitive, so an update that omits this reads as false rather than null.
     */
    public boolean finished;
    public List<RepairWorker> workers;
    public List<Fitting> fittings;
    /**
     * Images and videos are lists of strings while audio is a single string, so one request holds
     * at most one audio reference.
     */
    public List<String> repairImages;
    public List<String> repairVideos;
    public String repairAudio;

    public Long getRepairTicketId() {
        return repairTicketId;
    }

    public void setRepairTicketId(Long repairTicketId) {
        this.repairTicketId = repairTicketId;
    }

    public Long getRepairStartAt() {
        return repairStartAt;
    }

    public void setRepairStartAt(Long repairStartAt) {
        this.repairStartAt = repairStartAt;
    }

    public Boolean getShutdown() {
        return shutdown;
    }

    public void setShutdown(Boolean shutdown) {
        this.shutdown = shutdown;
    }

    public Long getFaultTypeId() {
        return faultTypeId;
    }

    public void setFaultTypeId(Long faultTypeId) {
        this.faultTypeId = faultTypeId;
    }

    public Long getRepairTypeId() {
        return repairTypeId;
    }

    public void setRepairTypeId(Long repairTypeId) {
        this.repairTypeId = repairTypeId;
    }

    public Long getRepairLevelId() {
        return repairLevelId;
    }

    public void setRepairLevelId(Long repairLevelId) {
        this.repairLevelId = repairLevelId;
    }

    public Long getRepairStatusId() {
        return repairStatusId;
    }

    public void setRepairStatusId(Long repairStatusId) {
        this.repairStatusId = repairStatusId;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public Integer getShutdownDuration() {
        return shutdownDuration;
    }

    public void setShutdownDuration(Integer shutdownDuration) {
        this.shutdownDuration = shutdownDuration;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public List<RepairWorker> getWorkers() {
        return workers;
    }

    public void setWorkers(List<RepairWorker> workers) {
        this.workers = workers;
    }

    public List<Fitting> getFittings() {
        return fittings;
    }

    public void setFittings(List<Fitting> fittings) {
        this.fittings = fittings;
    }

    public List<String> getRepairImages() {
        return repairImages;
    }

    public void setRepairImages(List<String> repairImages) {
        this.repairImages = repairImages;
    }

    public List<String> getRepairVideos() {
        return repairVideos;
    }

    public void setRepairVideos(List<String> repairVideos) {
        this.repairVideos = repairVideos;
    }

    public String getRepairAudio() {
        return repairAudio;
    }

    public void setRepairAudio(String repairAudio) {
        this.repairAudio = repairAudio;
    }
}
