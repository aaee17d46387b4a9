/*
 * Holds one task step as a Gson-mapped, Java-serializable record: an id, name, images, an option
 * list and two enum settings converted by EnumAdapter. Every field is public and also has a getter
 * and setter that neither copies nor checks, so both paths share the same references;
 * PatrolTaskStep extends it with one more field.
 */
package com.gardevex.oampt.http.models.Common;

import app.model.enums.PhotoRecordType;
import app.model.enums.RecordMethod;
import com.google.gson.annotations.JsonAdapter;

import com.gardevex.oampt.http.models.EnumAdapter;

import java.io.Serializable;
import java.util.List;

public class BaseTaskStep implements Serializable {

    public Long stepId;
    public String name;
    public List<LocalFile> images;
    /**
     * Gson reads and writes this field through EnumAdapter instead of its default enum handling,
     * and recordMethod below is mapped the same way.
     */
    @JsonAdapter(EnumAdapter.class)
    public PhotoRecordType photoRecord;
    public String operation;
    @JsonAdapter(EnumAdapter.class)
    public RecordMethod recordMethod;
    /**
     * Kept as a String, unlike the Long createdAt of BaseTaskOption.
     */
    public String createdAt;
    /**
     * The wildcard accepts a list of any BaseTaskOption subtype, but callers reading through
     * getOptions cannot add elements other than null; Gson resolves the wildcard to its bound, so
     * elements read from JSON arrive as BaseTaskOption.
     */
    public List<? extends BaseTaskOption> options;
    /**
     * Primitive, so it is false until set or when the JSON omits it, unlike the nullable boxed
     * stepId.
     */
    public boolean changed;

    public String getCreatedAt() {
        return createdAt;
    }

    public List<LocalFile> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getOperation() {
        return operation;
    }

    public List<? extends BaseTaskOption> getOptions() {
        return options;
    }

    public PhotoRecordType getPhotoRecord() {
        return photoRecord;
    }

    public RecordMethod getRecordMethod() {
        return recordMethod;
    }

    public Long getStepId() {
        return stepId;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setImages(List<LocalFile> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOptions(List<? extends BaseTaskOption> options) {
        this.options = options;
    }

    public void setPhotoRecord(PhotoRecordType photoRecord) {
        this.photoRecord = photoRecord;
    }

    public void setRecordMethod(RecordMethod recordMethod) {
        this.recordMethod = recordMethod;
    }

    public void setStepId(Long stepId) {
        this.stepId = stepId;
    }
}
