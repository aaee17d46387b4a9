/*
 * Holds one review record: whether it passed, the reviewer's user name, a Long createdAt and a
 * comment, with accessors that pass values through.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

public class PatrolReview implements Serializable {

    /**
     * Boxed, so it has three states: true, false, or null when unset; unboxing a null from getPass
     * throws NullPointerException.
     */
    public Boolean pass;

    public String userName;

    public Long createdAt;

    public String comment;

    public String getComment() {
        return comment;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Boolean getPass() {
        return pass;
    }

    public String getUserName() {
        return userName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPass(Boolean pass) {
        this.pass = pass;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
