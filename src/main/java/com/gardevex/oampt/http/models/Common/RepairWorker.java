/*
 * Describes one worker's part in a repair: identity (user id, code, name), a major flag, their own
 * start and end times, a text of what they did, and two counts. All of these are public fields
 * with plain getters and setters.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

public class RepairWorker implements Serializable {

    public Long userId;
    public String code;
    public String name;
    /**
     * Primitive boolean, false if never set.
     */
    public boolean major;
    public Long startAt;
    public Long endAt;
    public String repairContent;
    /**
     * The counts are boxed Integer and may be null. When one is null, int n =
     * w.getRepairingNumber() throws NullPointerException, so check for null or use a default
     * before any arithmetic.
     */
    public Integer repairingNumber;
    public Integer waitingRepairNumber;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMajor() {
        return major;
    }

    public void setMajor(boolean major) {
        this.major = major;
    }

    public Long getStartAt() {
        return startAt;
    }

    public void setStartAt(Long startAt) {
        this.startAt = startAt;
    }

    public Long getEndAt() {
        return endAt;
    }

    public void setEndAt(Long endAt) {
        this.endAt = endAt;
    }

    public String getRepairContent() {
        return repairContent;
    }

    public void setRepairContent(String repairContent) {
        this.repairContent = repairContent;
    }

    public Integer getRepairingNumber() {
        return repairingNumber;
    }

    public void setRepairingNumber(Integer repairingNumber) {
        this.repairingNumber = repairingNumber;
    }

    public Integer getWaitingRepairNumber() {
        return waitingRepairNumber;
    }

    public void setWaitingRepairNumber(Integer waitingRepairNumber) {
        this.waitingRepairNumber = waitingRepairNumber;
    }
}
