/*
 * Response model whose Data holds a list of Common.Spot entries and a total count.
 */
package com.gardevex.oampt.http.models.Spot.SpotFutureList;

import com.gardevex.oampt.http.models.Common.Spot;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

public class SpotFutureListRes extends TKRes {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so building one needs an enclosing instance, as in res.new Data().
     */
    public class Data {
        public List<Spot> spots;
        /**
         * Primitive long, so a missing total reads as 0, not null.
         */
        public long total;

        public List<Spot> getSpots() {
            return spots;
        }

        public long getTotal() {
            return total;
        }

        public void setSpots(List<Spot> spots) {
            this.spots = spots;
        }

        public void setTotal(long total) {
            this.total = total;
        }
    }
}
