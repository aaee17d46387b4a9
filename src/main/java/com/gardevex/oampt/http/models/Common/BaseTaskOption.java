/*
 * A serializable data model for one step option, mapped to and from JSON with Gson. It has public
 * fields and plain getters and setters that add no logic. Limits, number and text are kept exactly
 * as received, while alarmLevel goes through EnumAdapter. Fields missing from the JSON keep their
 * defaults: null for objects and lists, false for selected.
 */
package com.gardevex.oampt.http.models.Common;

import app.model.enums.RiskLevel;
import com.google.gson.annotations.JsonAdapter;

import com.gardevex.oampt.http.models.EnumAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * One option of a step. The limits and number arrive as text, so range checks must parse them
 * first; DataPoint carries the same limits as BigDecimal.
 */
public class BaseTaskOption implements Serializable {

    public String name;
    /**
     * Boxed, so it is null when the JSON has no id, and unboxing it into a long would then throw.
     */
    public Long optionId;
    /**
     * Encoded and decoded through EnumAdapter instead of Gson's default enum handling.
     */
    @JsonAdapter(EnumAdapter.class)
    public RiskLevel alarmLevel;
    /**
     * Any of the four limits may be null or text that is not a number. Parse before comparing,
     * since string order puts "10" before "9".
     */
    public String dangerLowerLimit;
    public String dangerUpperLimit;
    public String unit;
    /**
     * Boxed Long as well, so it may be null.
     */
    public Long taskJalneRexId;
    /**
     * Long here, while BaseTaskStep keeps its createdAt as a String.
     */
    public Long createdAt;
    public String text;
    public String number;
    /**
     * The warning limits follow the same rule as the danger limits: parse them before any numeric
     * check.
     */
    public String warningLowerLimit;
    public String warningUpperLimit;
    /**
     * Null when the JSON has no images, which is different from an empty list.
     */
    public List<LocalFile> images;
    /**
     * Primitive, so false when absent from the JSON.
     */
    public boolean selected;

    public RiskLevel getAlarmLevel() {
        return alarmLevel;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public String getDangerLowerLimit() {
        return dangerLowerLimit;
    }

    public String getDangerUpperLimit() {
        return dangerUpperLimit;
    }

    /**
     * Returns the stored list itself, so changes made through it change this option.
     */
    public List<LocalFile> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Long getOptionId() {
        return optionId;
    }

    public Long getTaskJalneRexId() {
        return taskJalneRexId;
    }

    public String getText() {
        return text;
    }

    public String getUnit() {
        return unit;
    }

    public String getWarningLowerLimit() {
        return warningLowerLimit;
    }

    public String getWarningUpperLimit() {
        return warningUpperLimit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAlarmLevel(RiskLevel alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Setters store any text without checking it, so a limit may hold something that does not
     * parse as a number.
     */
    public void setDangerLowerLimit(String dangerLowerLimit) {
        this.dangerLowerLimit = dangerLowerLimit;
    }

    public void setDangerUpperLimit(String dangerUpperLimit) {
        this.dangerUpperLimit = dangerUpperLimit;
    }

    public void setImages(List<LocalFile> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }

    /**
     * Primitive, so it cannot be cleared to null; unselecting means passing false.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTaskJalneRexId(Long taskJalneRexId) {
        this.taskJalneRexId = taskJalneRexId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWarningLowerLimit(String warningLowerLimit) {
        this.warningLowerLimit = warningLowerLimit;
    }

    public void setWarningUpperLimit(String warningUpperLimit) {
        this.warningUpperLimit = warningUpperLimit;
    }
}
