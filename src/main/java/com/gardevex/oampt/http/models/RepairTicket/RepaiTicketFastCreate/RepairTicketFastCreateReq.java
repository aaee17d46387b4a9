/*
 * Request that opens a repair ticket and records its completed repair in one call. The first six
 * fields describe the fault exactly as the plain create request does. The rest add the repair's
 * type, level and status ids, cause and solution, repair media, start and end times, shutdown
 * details, recovery flag, used fittings, assigned workers and a comment. Every accessor reads or
 * writes its public field directly with no checks.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepaiTicketFastCreate;

import com.gardevex.oampt.http.models.Common.Fitting;
import com.gardevex.oampt.http.models.Common.RepairWorker;
import com.gardevex.oampt.http.models.TKReq;

import java.util.List;

public class RepairTicketFastCreateReq extends TKReq {

    /**
     * Fault part: media are passed as strings, with lists for images and videos but a single
     * string for audio.
     */
    public Long equipmentId;
    public String faultDescription;
    public Long faultTypeId;
    public List<String> faultImages;
    public List<String> faultVideos;
    public String faultAudio;
    public Long repairTypeId;
    public Long repairLevelId;
    public String cause;
    public String solution;
    public List<String> repairImages;
    public List<String> repairVideos;
    /**
     * Start and end times are raw Long values; this class neither converts them nor compares one
     * with the other.
     */
    public Long startAt;
    public Long endAt;
    /**
     * A primitive boolean, so it defaults to false and can never be null, and its accessor is
     * isShutdown rather than getShutdown.
     */
    public boolean shutdown;
    /**
     * Boxed Integer, so it stays null when no duration is given, even if shutdown is true.
     */
    public Integer shutdownDuration;
    /**
     * Unlike shutdown this is a Boolean, so true, false and unset (null) are three distinct
     * states.
     */
    public Boolean recover;
    public Long repairStatusId;
    /**
     * Fittings and workers use the shared Common models; RepairWorker is the same type the group
     * worker list response returns.
     */
    public List<Fitting> fittings;
    public List<RepairWorker> workers;
    public String comment;

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getEndAt() {
        return endAt;
    }

    public void setEndAt(Long endAt) {
        this.endAt = endAt;
    }

    public Long getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Long equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getFaultAudio() {
        return faultAudio;
    }

    public void setFaultAudio(String faultAudio) {
        this.faultAudio = faultAudio;
    }

    public String getFaultDescription() {
        return faultDescription;
    }

    public void setFaultDescription(String faultDescription) {
        this.faultDescription = faultDescription;
    }

    public List<String> getFaultImages() {
        return faultImages;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later edits to that list show through
     * this request; the other list setters do the same.
     */
    public void setFaultImages(List<String> faultImages) {
        this.faultImages = faultImages;
    }

    public Long getFaultTypeId() {
        return faultTypeId;
    }

    public void setFaultTypeId(Long faultTypeId) {
        this.faultTypeId = faultTypeId;
    }

    public List<String> getFaultVideos() {
        return faultVideos;
    }

    public void setFaultVideos(List<String> faultVideos) {
        this.faultVideos = faultVideos;
    }

    public List<Fitting> getFittings() {
        return fittings;
    }

    public void setFittings(List<Fitting> fittings) {
        this.fittings = fittings;
    }

    public Boolean getRecover() {
        return recover;
    }

    public void setRecover(Boolean recover) {
        this.recover = recover;
    }

    public List<String> getRepairImages() {
        return repairImages;
    }

    public void setRepairImages(List<String> repairImages) {
        this.repairImages = repairImages;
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

    public Long getRepairTypeId() {
        return repairTypeId;
    }

    public void setRepairTypeId(Long repairTypeId) {
        this.repairTypeId = repairTypeId;
    }

    public List<String> getRepairVideos() {
        return repairVideos;
    }

    public void setRepairVideos(List<String> repairVideos) {
        this.repairVideos = repairVideos;
    }

    public Integer getShutdownDuration() {
        return shutdownDuration;
    }

    public void setShutdownDuration(Integer shutdownDuration) {
        this.shutdownDuration = shutdownDuration;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public Long getStartAt() {
        return startAt;
    }

    public void setStartAt(Long startAt) {
        this.startAt = startAt;
    }

    public List<RepairWorker> getWorkers() {
        return workers;
    }

    public void setWorkers(List<RepairWorker> workers) {
        this.workers = workers;
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public void setShutdown(boolean shutdown) {
        this.shutdown = shutdown;
    }
}
