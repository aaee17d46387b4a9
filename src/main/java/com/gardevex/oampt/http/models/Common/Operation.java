/*
 * Records one operation entry: who performed it, a Long createdAt, an alias, a comment and a
 * free-form extra string; nothing here parses extra or checks the other fields.
 */
package com.gardevex.oampt.http.models.Common;

import java.io.Serializable;

public class Operation implements Serializable {

    public String operatorName;
    public Long createdAt;
    public String alias;
    public String comment;
    /**
     * Stored as an opaque String, so any structure inside it is up to the code that reads it.
     */
    public String extra;

    public String getAlias() {
        return alias;
    }

    public String getComment() {
        return comment;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public String getExtra() {
        return extra;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
