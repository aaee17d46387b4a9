/*
 * One material line of a procedure, identified by materialId and linked by sopId, with its name,
 * model and volume held as text.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

public class SopMaterial implements Serializable {

    public Long materialId;
    public Long sopId;
    public String name;
    public String model;
    /**
     * Because volume is a String, any quantity and unit arrive as free text and must be parsed
     * before they are used in arithmetic.
     */
    public String volume;

    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public Long getSopId() {
        return sopId;
    }

    public void setSopId(Long sopId) {
        this.sopId = sopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
