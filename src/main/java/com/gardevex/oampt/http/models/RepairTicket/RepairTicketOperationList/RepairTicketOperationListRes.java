/*
 * Response model that nests a list of Operation entries in a Data object. Callers go through
 * getData() and then getOperations(), and either may return null.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketOperationList;

import com.gardevex.oampt.http.models.Common.Operation;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

/**
 * Operation timeline of one repair ticket.
 */
public class RepairTicketOperationListRes extends TKRes {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class; the list reference is kept as set, with no copy.
     */
    public class Data {
        public List<Operation> operations;

        public List<Operation> getOperations() {
            return operations;
        }

        public void setOperations(List<Operation> operations) {
            this.operations = operations;
        }
    }
}
