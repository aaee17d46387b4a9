/*
 * Serializable id-and-name pair for one warehouse and the element type of AllWarehouseRes's list;
 * both fields are public and the accessors add no checks.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

/**
 * warehouseId is a boxed Long and is null when absent.
 */
public class Warehouse implements Serializable {

    public Long warehouseId;
    public String name;

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
