/*
 * A response listing future patrols, where data wraps a list of Patrol entries and their total.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolFutureList;

import com.gardevex.oampt.http.models.Common.Patrol;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

public class PatrolFutureListRes extends TKRes {
    public PatrolFutureListRes.Data data;

    public PatrolFutureListRes.Data getData() {
        return data;
    }

    public void setData(PatrolFutureListRes.Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class. Its total is a primitive long, so it reads 0 rather than
     * null when absent, unlike PatrolListRes, where total is a Long.
     */
    public class Data {
        public List<Patrol> patrols;
        public long total;

        public List<Patrol> getPatrols() {
            return patrols;
        }

        public long getTotal() {
            return total;
        }

        public void setPatrols(List<Patrol> patrols) {
            this.patrols = patrols;
        }

        public void setTotal(long total) {
            this.total = total;
        }

    }

}
