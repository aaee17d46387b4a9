/*
 * Response model extending TKRes whose data field holds a single Equipment. data stays null until
 * it is set.
 */
package com.gardevex.oampt.http.models.Equipment.Equipment;

import com.gardevex.oampt.http.models.Common.Equipment;
import com.gardevex.oampt.http.models.TKRes;

public class EquipmentRes extends TKRes {
    public Equipment data;

    public Equipment getData() {
        return data;
    }

    public void setData(Equipment data) {
        this.data = data;
    }
}
