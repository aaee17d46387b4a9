package com.gardevex.oampt.http.models.Equipment.EquipmentCount;

import com.gardevex.oampt.http.models.TKReq;

/**
 * Get equipment statistics
 */
public class EquipmentCountReq extends TKReq {
}
