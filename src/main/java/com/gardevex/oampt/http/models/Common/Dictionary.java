/*
 * Models one dictionary entry: an id, an enum category, a name and value pair, a display order and
 * two Long timestamps, with getters and setters that only pass fields through.
 */
package com.gardevex.oampt.http.models.Common;

import app.model.enums.DictType;
import com.google.gson.annotations.JsonAdapter;

import com.gardevex.oampt.http.models.EnumAdapter;

import java.io.Serializable;

public class Dictionary implements Serializable {

    public Long dictionaryId;
    /**
     * Gson maps this field through EnumAdapter rather than its default enum handling.
     */
    @JsonAdapter(EnumAdapter.class)
    public DictType category;
    public String name;
    public String value;
    /**
     * Held as a String, so ordering entries by this field compares text: "10" sorts before "9"
     * unless the value is parsed to a number first.
     */
    public String displayOrder;
    public Long createdAt;
    public Long updatedAt;

    public DictType getCategory() {
        return category;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Long getDictionaryId() {
        return dictionaryId;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public String getName() {
        return name;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public String getValue() {
        return value;
    }

    public void setCategory(DictType category) {
        this.category = category;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDictionaryId(Long dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
