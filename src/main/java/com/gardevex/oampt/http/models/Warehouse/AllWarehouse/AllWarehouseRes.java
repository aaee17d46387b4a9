/*
 * Response model whose nested Data holds the Warehouse list. Any element's warehouseId may be
 * null, so callers that filter or key by id must check it.
 */
package com.gardevex.oampt.http.models.Warehouse.AllWarehouse;

import com.gardevex.oampt.http.models.Common.Warehouse;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

/**
 * All warehouses, without paging.
 */
public class AllWarehouseRes extends TKRes {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        public List<Warehouse> warehouses;

        public List<Warehouse> getWarehouses() {
            return warehouses;
        }

        public void setWarehouses(List<Warehouse> warehouses) {
            this.warehouses = warehouses;
        }
    }
}
