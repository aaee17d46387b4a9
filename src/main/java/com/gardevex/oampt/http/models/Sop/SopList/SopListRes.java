/*
 * Response model for one page of SOPs: Data holds that page's Sop rows and a boxed total.
 */
package com.gardevex.oampt.http.models.Sop.SopList;

import com.gardevex.oampt.http.models.Common.Sop;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

/**
 * Extends TKRes for the shared response fields; the page content sits only in data, which stays
 * null when absent.
 */
public class SopListRes extends TKRes {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so building one outside parsing needs an enclosing
     * instance, as in res.new Data().
     */
    public class Data {
        /**
         * Rows of the current page only; total is a separate value and is not checked against the
         * list size.
         */
        public List<Sop> sops;
        /**
         * Integer here, while the spot list responses use long or Long.
         */
        public Integer total;

        public List<Sop> getSops() {
            return sops;
        }

        public Integer getTotal() {
            return total;
        }

        public void setSops(List<Sop> sops) {
            this.sops = sops;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }
    }
}
