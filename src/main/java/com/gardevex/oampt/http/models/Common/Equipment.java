/*
 * Describes one piece of equipment by id, name, code, model and a list of LocalFile images; fields
 * are public and the accessors pass them through unchanged.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;
import java.util.List;

public class Equipment implements Serializable {

    public Long equipmentId;
    public String name;
    public String code;
    public String model;
    public List<LocalFile> images;

    public String getCode() {
        return code;
    }

    public Long getEquipmentId() {
        return equipmentId;
    }

    public List<LocalFile> getImages() {
        return images;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEquipmentId(Long equipmentId) {
        this.equipmentId = equipmentId;
    }

    /**
     * Keeps the given list reference rather than a copy, so the caller and this object see each
     * other's later changes.
     */
    public void setImages(List<LocalFile> images) {
        this.images = images;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }
}
