/*
 * Response model that nests the new owner's id and name in a Data object below the TKRes fields.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketAccept;

import com.gardevex.oampt.http.models.TKRes;

/**
 * Response of POST /repair-ticket/accept: the new repair owner of the ticket.
 */
public class RepairTicketAcceptRes extends TKRes {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        /**
         * Boxed, so a missing id stays null. The id and the name are separate fields and nothing
         * keeps them consistent.
         */
        public Long repairOwnerId;
        public String repairOwnerName;

        public Long getRepairOwnerId() {
            return repairOwnerId;
        }

        public void setRepairOwnerId(Long repairOwnerId) {
            this.repairOwnerId = repairOwnerId;
        }

        public String getRepairOwnerName() {
            return repairOwnerName;
        }

        public void setRepairOwnerName(String repairOwnerName) {
            this.repairOwnerName = repairOwnerName;
        }
    }
}
