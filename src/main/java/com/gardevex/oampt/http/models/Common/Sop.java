/*
 * Bundles one standard operating procedure: header text (product, name, version, editor,
 * reviewer), a distribution time, three separate step lists, materials, tools and guide images.
 * Each field is public with a plain getter and setter. The children in the step and material lists
 * carry their own sopId, but nothing here fills that id in or checks it against this object's
 * sopId.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;
import java.util.List;

public class Sop implements Serializable {

    public Long sopId;
    public String productName;
    public String sopName;
    public String sopVersion;
    public String editorName;
    public String reviewerName;
    /**
     * Boxed Long, null until set, with no unit fixed in this class.
     */
    public Long distributedAt;
    /**
     * All three step lists hold SopStep, and the caller decides which list a step goes into. Each
     * SopStep also has its own stepType, which this class never compares with the list the step
     * sits in.
     */
    public List<SopStep> workingSteps;
    public List<SopStep> cautionsSteps;
    public List<SopStep> inspectionSteps;
    /**
     * Lists are stored and returned by reference, so changes made through a getter's result show
     * up in this object; null and empty are different states.
     */
    public List<SopMaterial> materials;
    public List<SopTool> tools;
    public List<LocalFile> guideImages;

    public Long getSopId() {
        return sopId;
    }

    public void setSopId(Long sopId) {
        this.sopId = sopId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSopName() {
        return sopName;
    }

    public void setSopName(String sopName) {
        this.sopName = sopName;
    }

    public String getSopVersion() {
        return sopVersion;
    }

    public void setSopVersion(String sopVersion) {
        this.sopVersion = sopVersion;
    }

    public String getEditorName() {
        return editorName;
    }

    public void setEditorName(String editorName) {
        this.editorName = editorName;
    }

    public String getReviewerName() {
        return reviewerName;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public Long getDistributedAt() {
        return distributedAt;
    }

    public void setDistributedAt(Long distributedAt) {
        this.distributedAt = distributedAt;
    }

    public List<SopStep> getWorkingSteps() {
        return workingSteps;
    }

    public void setWorkingSteps(List<SopStep> workingSteps) {
        this.workingSteps = workingSteps;
    }

    public List<SopStep> getCautionsSteps() {
        return cautionsSteps;
    }

    public void setCautionsSteps(List<SopStep> cautionsSteps) {
        this.cautionsSteps = cautionsSteps;
    }

    public List<SopStep> getInspectionSteps() {
        return inspectionSteps;
    }

    public void setInspectionSteps(List<SopStep> inspectionSteps) {
        this.inspectionSteps = inspectionSteps;
    }

    public List<SopMaterial> getMaterials() {
        return materials;
    }

    public void setMaterials(List<SopMaterial> materials) {
        this.materials = materials;
    }

    public List<SopTool> getTools() {
        return tools;
    }

    public void setTools(List<SopTool> tools) {
        this.tools = tools;
    }

    public List<LocalFile> getGuideImages() {
        return guideImages;
    }

    public void setGuideImages(List<LocalFile> guideImages) {
        this.guideImages = guideImages;
    }
}
