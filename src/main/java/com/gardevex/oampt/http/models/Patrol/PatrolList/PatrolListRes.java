/*
 * A response for the patrol list, where data wraps a list of Patrol entries and a total count.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolList;

import com.gardevex.oampt.http.models.Common.Patrol;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

public class PatrolListRes extends TKRes {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance belongs to an enclosing PatrolListRes,
     * and total is a boxed Long that may be null.
     */
    public class Data {
        public List<Patrol> patrols;
        public Long total;

        public List<Patrol> getPatrols() {
            return patrols;
        }

        public Long getTotal() {
            return total;
        }

        public void setPatrols(List<Patrol> patrols) {
            this.patrols = patrols;
        }

        public void setTotal(Long total) {
            this.total = total;
        }
    }

}
