/*
 * One step of a procedure, with its own id, the sopId of its procedure, a type, the step text and
 * a position.
 */
package com.gardevex.oampt.http.models.Common;

import com.google.gson.annotations.JsonAdapter;
import app.model.enums.ChecklistType;

import com.gardevex.oampt.http.models.EnumAdapter;

import java.io.Serializable;

public class SopStep implements Serializable {

    public Long stepId;
    public Long sopId;
    /**
     * The field-level annotation makes Gson handle this field through EnumAdapter, and it takes
     * precedence over any adapter registered for ChecklistType.
     */
    @JsonAdapter(EnumAdapter.class)
    public ChecklistType stepType;
    public String content;
    /**
     * Boxed Integer that may be null. Nothing here sorts steps by it, so the order of a list in
     * Sop and displayOrder can differ.
     */
    public Integer displayOrder;

    public Long getStepId() {
        return stepId;
    }

    public void setStepId(Long stepId) {
        this.stepId = stepId;
    }

    public Long getSopId() {
        return sopId;
    }

    public void setSopId(Long sopId) {
        this.sopId = sopId;
    }

    public ChecklistType getStepType() {
        return stepType;
    }

    public void setStepType(ChecklistType stepType) {
        this.stepType = stepType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }
}
