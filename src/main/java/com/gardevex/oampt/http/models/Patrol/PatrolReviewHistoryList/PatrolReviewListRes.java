/*
 * Response model whose nested Data carries the list of PatrolReview entries. The list is stored
 * and returned as given, so callers check for null and empty.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolReviewHistoryList;

import com.gardevex.oampt.http.models.Common.PatrolReview;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

/**
 * Review history of one patrol.
 */
public class PatrolReviewListRes extends TKRes {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, reached only through getData().
     */
    public class Data {
        public List<PatrolReview> reviews;

        public List<PatrolReview> getReviews() {
            return reviews;
        }

        public void setReviews(List<PatrolReview> reviews) {
            this.reviews = reviews;
        }
    }
}
