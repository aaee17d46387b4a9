/*
 * Response model that nests the list of RepairWorker entries in Data. The setter and getter pass
 * the list reference through without copying, so changes made through it show in the response.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketStart;

import com.gardevex.oampt.http.models.Common.RepairWorker;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

/**
 * Response of POST /repair-ticket/start: the workers now on the ticket.
 */
public class RepairTicketStartRes extends TKRes {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        public List<RepairWorker> workers;

        public List<RepairWorker> getWorkers() {
            return workers;
        }

        public void setWorkers(List<RepairWorker> workers) {
            this.workers = workers;
        }
    }
}
