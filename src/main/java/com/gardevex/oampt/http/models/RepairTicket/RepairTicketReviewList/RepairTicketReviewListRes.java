/*
 * Response for a review list, holding a data block with a list of RepairReview and a total count.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketReviewList;

import com.gardevex.oampt.http.models.Common.RepairReview;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

public class RepairTicketReviewListRes extends TKRes {

    public Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return this.data;
    }

    /**
     * Data is a non-static inner class, so code creating one needs an enclosing response, as in
     * res.new Data(). Total and the list are set independently of each other.
     */
    public class Data{

        public List<RepairReview> reviews;

        public Integer total;


        public void setReviews(List<RepairReview> reviews) {
             this.reviews = reviews;
        }
        public List<RepairReview> getReviews() {
             return this.reviews;
        }

        public void setTotal(Integer total) {
             this.total = total;
        }
        public Integer getTotal() {
             return this.total;
        }

    }
}
