/*
 * A response for the repair message list, where data wraps a page of RepairMessage entries and a
 * total count.
 */
package com.gardevex.oampt.http.models.Message.MessageRepairList;

import com.gardevex.oampt.http.models.Common.RepairMessage;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

public class MessageRepairListRes extends TKRes {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class bound to its enclosing response. Its total is an Integer,
     * unlike the Long totals in the fitting and patrol list responses, so it may be null and holds
     * a smaller range.
     */
    public class Data {
        public List<RepairMessage> repairMessages;
        public Integer total;

        public List<RepairMessage> getRepairMessages() {
            return repairMessages;
        }

        public Integer getTotal() {
            return total;
        }

        public void setRepairMessages(List<RepairMessage> repairMessages) {
            this.repairMessages = repairMessages;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }
    }

}
