/*
 * Response body for a ticket list, holding the inherited TKRes fields plus a data block with a
 * count and a list of RepairTicket.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketList;

import com.gardevex.oampt.http.models.Common.RepairTicket;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

public class RepairTicketListRes extends TKRes {

    public Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return this.data;
    }

    /**
     * Data is a non-static inner class, so building one in code needs an enclosing response, as in
     * res.new Data(). Nothing here ties total to the list's size.
     */
    public class Data{


        public Integer total;

        public List<RepairTicket> repairTickets;


        public void setTotal(Integer total) {
             this.total = total;
        }
        public Integer getTotal() {
             return this.total;
        }


        public void setRepairTickets(List<RepairTicket> repairTickets) {
             this.repairTickets = repairTickets;
        }
        public List<RepairTicket> getRepairTickets() {
             return this.repairTickets;
        }

    }

}
