/*
 * Holds one recorded value together with task and plan names, an executor, two Long timestamps and
 * four BigDecimal limits for danger and warning bands. Every field is boxed, so any may be null
 * after mapping; the accessors only pass values through, and nothing here checks the value against
 * its limits.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;
import java.math.BigDecimal;

public class DataPoint implements Serializable {

    public String taskName;
    public String planName;
    public String executor;
    public Long executeAt;
    public Long updatedAt;
    /**
     * Compare this with the limits using compareTo rather than equals: BigDecimal equals also
     * weighs scale, so 5.0 and 5.00 are unequal under equals while compareTo returns 0.
     */
    public BigDecimal number;
    /**
     * None of the four limits is checked against another here, so a lower limit above its upper
     * limit is kept exactly as given.
     */
    public BigDecimal dangerLowerLimit;
    public BigDecimal dangerUpperLimit;
    public BigDecimal warningLowerLimit;
    public BigDecimal warningUpperLimit;

    public BigDecimal getDangerLowerLimit() {
        return dangerLowerLimit;
    }

    public BigDecimal getDangerUpperLimit() {
        return dangerUpperLimit;
    }

    public Long getExecuteAt() {
        return executeAt;
    }

    public String getExecutor() {
        return executor;
    }

    public BigDecimal getNumber() {
        return number;
    }

    public String getPlanName() {
        return planName;
    }

    public String getTaskName() {
        return taskName;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public BigDecimal getWarningLowerLimit() {
        return warningLowerLimit;
    }

    public BigDecimal getWarningUpperLimit() {
        return warningUpperLimit;
    }

    public void setDangerLowerLimit(BigDecimal dangerLowerLimit) {
        this.dangerLowerLimit = dangerLowerLimit;
    }

    public void setDangerUpperLimit(BigDecimal dangerUpperLimit) {
        this.dangerUpperLimit = dangerUpperLimit;
    }

    public void setExecuteAt(Long executeAt) {
        this.executeAt = executeAt;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }

    public void setNumber(BigDecimal number) {
        this.number = number;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setWarningLowerLimit(BigDecimal warningLowerLimit) {
        this.warningLowerLimit = warningLowerLimit;
    }

    public void setWarningUpperLimit(BigDecimal warningUpperLimit) {
        this.warningUpperLimit = warningUpperLimit;
    }
}
