/*
 * Describes one fitting held in a warehouse: the fitting id, an inventory id, its name and images,
 * two BigDecimal quantities, and the warehouse name and id. Values are stored as given; nothing
 * here relates volume to availableVolume or keeps warehouseName in step with warehouseId.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Fitting implements Serializable {

    public Long fittingId;
    /**
     * A second id beside fittingId; the two are set independently of each other.
     */
    public Long inventoryId;
    public String name;
    public List<LocalFile> images;
    /**
     * volume and availableVolume are separate BigDecimal values; compare them with compareTo,
     * since equals also weighs scale and treats 3.0 and 3.00 as different.
     */
    public BigDecimal volume;
    public BigDecimal availableVolume;
    public String warehouseName;
    public Long warehouseId;

    public BigDecimal getAvailableVolume() {
        return availableVolume;
    }

    public Long getFittingId() {
        return fittingId;
    }

    public List<LocalFile> getImages() {
        return images;
    }

    public Long getInventoryId() {
        return inventoryId;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getVolume() {
        return volume;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setAvailableVolume(BigDecimal availableVolume) {
        this.availableVolume = availableVolume;
    }

    public void setFittingId(Long fittingId) {
        this.fittingId = fittingId;
    }

    public void setImages(List<LocalFile> images) {
        this.images = images;
    }

    public void setInventoryId(Long inventoryId) {
        this.inventoryId = inventoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVolume(BigDecimal volume) {
        this.volume = volume;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
