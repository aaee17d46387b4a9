/*
 * Holds one repair notification as a flat record: the ticket it concerns, who reported the fault
 * and who repairs it, the equipment involved, the fault text, a title and content, three time
 * values and a read flag. Every field is public and also has a plain getter and setter, so callers
 * can read or write either way, and no rule is checked on the way in. It implements Serializable,
 * and its fields are only Long, String and boolean, which all serialize by default.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

public class RepairMessage implements Serializable {

    /**
     * Boxed Long ids start as null rather than 0. Unboxing one before it is set throws
     * NullPointerException, for example long id = msg.getRepairMessageId().
     */
    public Long repairMessageId;
    /**
     * Same field name as the id field of RepairTicket; nothing in this class checks that the
     * ticket it names exists.
     */
    public Long repairTicketId;
    /**
     * Each owner id and its name are stored separately, so setting faultOwnerId does not change
     * faultOwnerName, and callers must keep the pair in step.
     */
    public Long faultOwnerId;
    public String faultOwnerName;
    public Long repairOwnerId;
    public String repairOwnerName;
    /**
     * The equipment id, name, model and code are independent plain values; changing one leaves the
     * others as they were.
     */
    public Long equipmentId;
    public String equipmentName;
    public String equipmentModel;
    public String equipmentCode;
    /**
     * Text meant for showing, kept without any type id in this class, so there is nothing here to
     * derive it from or check it against.
     */
    public String displayFaultType;
    public String faultDescription;
    /**
     * Primitive boolean, so a message whose flag was never set reads as unread (false), and there
     * is no separate unknown state.
     */
    public boolean alreadyRead;
    public String title;
    public String content;
    /**
     * The three time values are Long without a unit fixed in this class; each may be null, and no
     * order among them is enforced.
     */
    public Long reportAt;
    public Long updatedAt;
    public Long createdAt;

    public Long getRepairMessageId() {
        return repairMessageId;
    }

    public void setRepairMessageId(Long repairMessageId) {
        this.repairMessageId = repairMessageId;
    }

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

    public String getFaultDescription() {
        return faultDescription;
    }

    public void setFaultDescription(String faultDescription) {
        this.faultDescription = faultDescription;
    }

    /**
     * Uses the is prefix of a boolean JavaBeans property, so tools that follow that convention see
     * a property named alreadyRead.
     */
    public boolean isAlreadyRead() {
        return alreadyRead;
    }

    public void setAlreadyRead(boolean alreadyRead) {
        this.alreadyRead = alreadyRead;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getReportAt() {
        return reportAt;
    }

    public void setReportAt(Long reportAt) {
        this.reportAt = reportAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }
}
