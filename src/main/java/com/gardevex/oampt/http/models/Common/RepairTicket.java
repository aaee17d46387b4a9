/*
 * Models one repair ticket as a single mutable record. It groups fields for the reported fault
 * (owner, equipment, description, media) and for the repair (status, level and type, workers,
 * cause, solution, media, fitted parts, start and end times, shutdown data). Every field is
 * public, with a plain getter and setter that neither validates nor copies. Only the status field
 * carries a field-level Gson adapter.
 */
package com.gardevex.oampt.http.models.Common;

import com.google.gson.annotations.JsonAdapter;
import app.model.enums.RepairOrderStatus;

import com.gardevex.oampt.http.models.EnumAdapter;

import java.io.Serializable;
import java.util.List;

public class RepairTicket implements Serializable {

    /**
     * Boxed ids are null until set; unboxing a null one throws NullPointerException, for example
     * long id = t.getRepairTicketId().
     */
    public Long repairTicketId;
    /**
     * Fault owner and repair owner are each an id plus a name held independently; updating one
     * half does not touch the other.
     */
    public Long faultOwnerId;
    public String faultOwnerName;
    public Long repairOwnerId;
    public String repairOwnerName;
    public Long equipmentId;
    public String equipmentName;
    public String equipmentModel;
    public String equipmentCode;
    /**
     * The display text and faultTypeId sit side by side, and nothing here derives one from the
     * other, so setting the id alone leaves the old text in place.
     */
    public String displayFaultType;
    public Long faultTypeId;
    public String faultDescription;
    /**
     * Media lists are held by reference: the setter stores the list it is given and the getter
     * returns that same list, so adding to the result of getFaultImages changes this ticket. A
     * null list is a distinct state from an empty one.
     */
    public List<LocalFile> faultImages;
    public List<LocalFile> faultVideos;
    /**
     * A single audio item rather than a list, so at most one is kept for the fault and one for the
     * repair.
     */
    public LocalFile faultAudio;
    /**
     * The field-level annotation makes Gson handle this field through EnumAdapter, and it takes
     * precedence over any adapter registered for RepairOrderStatus on the Gson instance.
     */
    @JsonAdapter(EnumAdapter.class)
    public RepairOrderStatus status;
    /**
     * displayRepairStatus and repairStatusId sit beside the enum status, and no code links the
     * three, so setting status alone leaves the other two as they were.
     */
    public String displayRepairStatus;
    public Long repairStatusId;
    /**
     * Level and type use the same pairing of text and id as the status fields above, with the same
     * lack of linkage between them.
     */
    public String displayRepairLevel;
    public Long repairLevelId;
    public String displayRepairType;
    public Long repairTypeId;
    /**
     * Stored only as text; nothing here ties it to a particular status value.
     */
    public String rejectReason;
    public Long reportAt;
    /**
     * Each RepairWorker carries its own major flag, and this class does not count how many are
     * marked major, so zero or several are possible.
     */
    public List<RepairWorker> workers;
    /**
     * repairStartAt and repairEndAt are separate Long values; nothing checks that either is set or
     * that the end comes after the start.
     */
    public Long repairStartAt;
    public String cause;
    public String solution;
    public List<LocalFile> repairImages;
    public List<LocalFile> repairVideos;
    public LocalFile repairAudio;
    /**
     * Fitted parts are held by reference, in the same way as the media lists.
     */
    public List<Fitting> fittings;
    public Long repairEndAt;
    /**
     * Primitive boolean, false when unset, while shutdownDuration is a boxed Integer that may be
     * null. Nothing keeps the two consistent, so a ticket can read false with a duration, or true
     * with null.
     */
    public boolean shutdown;
    /**
     * No unit is fixed here. Unboxing a null value, as in int d = t.getShutdownDuration(), throws
     * NullPointerException.
     */
    public Integer shutdownDuration;

    public Long getRepairTicketId() {
        return repairTicketId;
    }

    public void setRepairTicketId(Long repairTicketId) {
        this.repairTicketId = repairTicketId;
    }

    public Long getFaultOwnerId() {
        return faultOwnerId;
    }

    public void setFaultOwnerId(Long faultOwnerId) {
        this.faultOwnerId = faultOwnerId;
    }

    public String getFaultOwnerName() {
        return faultOwnerName;
    }

    public void setFaultOwnerName(String faultOwnerName) {
        this.faultOwnerName = faultOwnerName;
    }

    public Long getRepairOwnerId() {
        return repairOwnerId;
    }

    public void setRepairOwnerId(Long repairOwnerId) {
        this.repairOwnerId = repairOwnerId;
    }

    public String getRepairOwnerName() {
        return repairOwnerName;
    }

    public void setRepairOwnerName(String repairOwnerName) {
        this.repairOwnerName = repairOwnerName;
    }

    public Long getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Long equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getEquipmentModel() {
        return equipmentModel;
    }

    public void setEquipmentModel(String equipmentModel) {
        this.equipmentModel = equipmentModel;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public String getDisplayFaultType() {
        return displayFaultType;
    }

    public void setDisplayFaultType(String displayFaultType) {
        this.displayFaultType = displayFaultType;
    }

    public Long getFaultTypeId() {
        return faultTypeId;
    }

    public void setFaultTypeId(Long faultTypeId) {
        this.faultTypeId = faultTypeId;
    }

    public String getFaultDescription() {
        return faultDescription;
    }

    public void setFaultDescription(String faultDescription) {
        this.faultDescription = faultDescription;
    }

    public List<LocalFile> getFaultImages() {
        return faultImages;
    }

    public void setFaultImages(List<LocalFile> faultImages) {
        this.faultImages = faultImages;
    }

    public List<LocalFile> getFaultVideos() {
        return faultVideos;
    }

    public void setFaultVideos(List<LocalFile> faultVideos) {
        this.faultVideos = faultVideos;
    }

    public LocalFile getFaultAudio() {
        return faultAudio;
    }

    public void setFaultAudio(LocalFile faultAudio) {
        this.faultAudio = faultAudio;
    }

    public RepairOrderStatus getStatus() {
        return status;
    }

    public void setStatus(RepairOrderStatus status) {
        this.status = status;
    }

    public String getDisplayRepairStatus() {
        return displayRepairStatus;
    }

    public void setDisplayRepairStatus(String displayRepairStatus) {
        this.displayRepairStatus = displayRepairStatus;
    }

    public Long getRepairStatusId() {
        return repairStatusId;
    }

    public void setRepairStatusId(Long repairStatusId) {
        this.repairStatusId = repairStatusId;
    }

    public String getDisplayRepairLevel() {
        return displayRepairLevel;
    }

    public void setDisplayRepairLevel(String displayRepairLevel) {
        this.displayRepairLevel = displayRepairLevel;
    }

    public Long getRepairLevelId() {
        return repairLevelId;
    }

    public void setRepairLevelId(Long repairLevelId) {
        this.repairLevelId = repairLevelId;
    }

    public String getDisplayRepairType() {
        return displayRepairType;
    }

    public void setDisplayRepairType(String displayRepairType) {
        this.displayRepairType = displayRepairType;
    }

    public Long getRepairTypeId() {
        return repairTypeId;
    }

    public void setRepairTypeId(Long repairTypeId) {
        this.repairTypeId = repairTypeId;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public Long getReportAt() {
        return reportAt;
    }

    public void setReportAt(Long reportAt) {
        this.reportAt = reportAt;
    }

    public List<RepairWorker> getWorkers() {
        return workers;
    }

    public void setWorkers(List<RepairWorker> workers) {
        this.workers = workers;
    }

    public Long getRepairStartAt() {
        return repairStartAt;
    }

    public void setRepairStartAt(Long repairStartAt) {
        this.repairStartAt = repairStartAt;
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

    public List<LocalFile> getRepairImages() {
        return repairImages;
    }

    public void setRepairImages(List<LocalFile> repairImages) {
        this.repairImages = repairImages;
    }

    public List<LocalFile> getRepairVideos() {
        return repairVideos;
    }

    public void setRepairVideos(List<LocalFile> repairVideos) {
        this.repairVideos = repairVideos;
    }

    public LocalFile getRepairAudio() {
        return repairAudio;
    }

    public void setRepairAudio(LocalFile repairAudio) {
        this.repairAudio = repairAudio;
    }

    public List<Fitting> getFittings() {
        return fittings;
    }

    public void setFittings(List<Fitting> fittings) {
        this.fittings = fittings;
    }

    public Long getRepairEndAt() {
        return repairEndAt;
    }

    public void setRepairEndAt(Long repairEndAt) {
        this.repairEndAt = repairEndAt;
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public void setShutdown(boolean shutdown) {
        this.shutdown = shutdown;
    }

    public Integer getShutdownDuration() {
        return shutdownDuration;
    }

    public void setShutdownDuration(Integer shutdownDuration) {
        this.shutdownDuration = shutdownDuration;
    }
}
