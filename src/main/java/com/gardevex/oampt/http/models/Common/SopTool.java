/*
 * Serializable holder of three strings for one SOP tool row. Each getter returns the stored value
 * unchanged, or null when it was never set, and the public fields can also be written directly.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

/**
 * Tool row of a Sop, shown with its model and parameter.
 */
public class SopTool implements Serializable {

    public String name;
    public String model;
    public String parameter;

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

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
