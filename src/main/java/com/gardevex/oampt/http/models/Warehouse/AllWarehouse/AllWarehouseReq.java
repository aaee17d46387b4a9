/*
 * Warehouse request that adds no fields beyond those TKReq declares.
 */
package com.gardevex.oampt.http.models.Warehouse.AllWarehouse;

import com.gardevex.oampt.http.models.TKReq;

public class AllWarehouseReq extends TKReq {}
