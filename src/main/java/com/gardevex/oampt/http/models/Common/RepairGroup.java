/*
 * Describes a repair group by id, name and code plus Long createdAt and updatedAt; the accessors
 * only pass fields through, and nothing checks that updatedAt follows createdAt.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

public class RepairGroup implements Serializable {

    public Long repairGroupId;
    public String name;
    public String code;
    /**
     * Long here, whereas BaseTaskStep keeps createdAt as a String, so code moving timestamps
     * between these models must convert.
     */
    public Long createdAt;
    public Long updatedAt;

    public String getCode() {
        return code;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public Long getRepairGroupId() {
        return repairGroupId;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRepairGroupId(Long repairGroupId) {
        this.repairGroupId = repairGroupId;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
