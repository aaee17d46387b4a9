/*
 * A response for a fitting list, where data wraps a list of Fitting entries and a total count.
 */
package com.gardevex.oampt.http.models.Inventory.InventoryFittingList;

import com.gardevex.oampt.http.models.Common.Fitting;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

public class InventoryFittingListRes extends TKRes {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing
     * InventoryFittingListRes, and total is a boxed Long that may be null.
     */
    public class Data {
        public List<Fitting> fittings;
        public Long total;

        public List<Fitting> getFittings() {
            return fittings;
        }

        public Long getTotal() {
            return total;
        }

        public void setFittings(List<Fitting> fittings) {
            this.fittings = fittings;
        }

        public void setTotal(Long total) {
            this.total = total;
        }

    }

}
