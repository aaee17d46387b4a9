/*
 * Request model that adds a single equipment code string to the fields inherited from TKReq. The
 * code may be null.
 */
package com.gardevex.oampt.http.models.Equipment.Equipment;

import com.gardevex.oampt.http.models.TKReq;

public class EquipmentReq extends TKReq {
    public String equipmentCode;

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }
}
