/*
 * Supplies count badges for a row of category cells. The public style fields hold view-wide
 * settings. initTabLayout gives them defaults when the view is built, and onBeforeRebuild makes
 * one fresh ComplexItem per title. onBindCell copies the count at the cell's index plus every
 * style field into that item, which the TKCategoryNumberCell made by createCell then draws.
 * Setters only store values, so a change shows when cells are next bound.
 */
package com.gardevex.oampt.components.core.CategoryView.number;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import app.model.ItemBase;
import app.model.complex.ComplexItem;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSize;

import com.gardevex.oampt.components.core.CategoryView.TKCategoryCell;
import com.gardevex.oampt.components.core.CategoryView.background.TKCategoryBackgroundView;

import java.util.ArrayList;
import java.util.List;

public class TKCategoryNumberView extends TKCategoryBackgroundView {
    /**
     * Read by position in onBindCell, so it needs an entry for every title index, or List.get
     * throws.
     */
    public List<Long> counts;
    public int numberTitleColor;
    public int numberBackgroundColor;
    /**
     * Used by the cell as the badge's minimum height and width, and halved for its corner radius;
     * the default 14 gives a radius of 7.
     */
    public int numberLabelHeight;
    public DimensionValue numberLabelFont;
    public DualUnitSize numberLabelOffset;
    public NumberStringFormatter numberStringFormatter;
    /**
     * Extra label width, which the cell splits evenly across the two sides of the badge text.
     */
    public int numberLabelWidthIncrement;

    /**
     * Turns a count into badge text; when none is set, onBindCell falls back to plain decimal
     * text.
     */
    public interface NumberStringFormatter {
        String format(int date);
    }

    public TKCategoryNumberView(Context context) {
        this(context, null);
    }

    public TKCategoryNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCategoryNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTabLayout();
    }

    @Override
    public void onBindCell(ItemBase cell, int index) {
        super.onBindCell(cell, index);
        ComplexItem item = (ComplexItem) cell;
        // The count is read by index on every bind, so a change to the list's contents shows on
        // the next bind.
        item.count = counts.get(index);
        if (numberStringFormatter !=null) {
            // The count is cast to int before it reaches the formatter, so the formatter only ever
            // sees int values.
            item.numberString = numberStringFormatter.format((int) item.count);
        }else {
            // Without a formatter, the count's plain decimal form is used, so 42 becomes "42".
            item.numberString = ""+item.count;
        }
        // Each bind copies the current style fields, so every cell shows the view's settings as
        // they stood at its last bind.
        item.numberBackgroundColor = numberBackgroundColor;
        item.numberTitleColor = numberTitleColor;
        item.numberLabelHeight= numberLabelHeight;
        item.numberLabelFont = numberLabelFont;
        item.numberLabelWidthIncrement = numberLabelWidthIncrement;
        item.numberLabelOffset = numberLabelOffset;
    }

    @Override
    public void initTabLayout() {
        super.initTabLayout();
        // The defaults below apply before any setter is called; numberLabelOffset and
        // numberStringFormatter get no default and stay null.
        setCellSpacing(25);
        numberTitleColor = Color.WHITE;
        // An alpha of 1 out of 255 makes the default badge background almost fully transparent
        // black.
        numberBackgroundColor = Color.argb(1,0,0,0);
        numberLabelHeight = 14;
        numberLabelFont = DimensionValue.regular(11.0F);
        numberLabelWidthIncrement = 10;
    }

    @Override
    public TKCategoryCell createCell() {
        return new TKCategoryNumberCell(getContext());
    }

    @Override
    public void onBeforeRebuild() {
        // The parent runs first, then dataSource is replaced with one ComplexItem per title, since
        // TKCategoryNumberCell casts each bound item to ComplexItem.
        super.onBeforeRebuild();
        List<ItemBase> tmp = new ArrayList<>();
        for (int i=0; i<titles.size(); ++i) {
            tmp.add(new ComplexItem());
        }
        dataSource = tmp;
    }

    public List<Long> getCounts() {
        return counts;
    }

    /**
     * Stores the list reference only; nothing is rebuilt or rebound here.
     */
    public void setCounts(List<Long> counts) {
        this.counts = counts;
    }

    public int getNumberTitleColor() {
        return numberTitleColor;
    }

    public void setNumberTitleColor(int numberTitleColor) {
        this.numberTitleColor = numberTitleColor;
    }

    public int getNumberBackgroundColor() {
        return numberBackgroundColor;
    }

    public void setNumberBackgroundColor(int numberBackgroundColor) {
        this.numberBackgroundColor = numberBackgroundColor;
    }

    public void setNumberLabelHeight(int numberLabelHeight) {
        this.numberLabelHeight = numberLabelHeight;
    }

    public int getNumberLabelHeight() {
        return numberLabelHeight;
    }

    public DimensionValue getNumberLabelFont() {
        return numberLabelFont;
    }

    public void setNumberLabelFont(DimensionValue font) {
        numberLabelFont = font;
    }

    public DualUnitSize getNumberLabelOffset() {
        return numberLabelOffset;
    }

    public void setNumberLabelOffset(DualUnitSize offset) {
        numberLabelOffset = offset;
    }

    public NumberStringFormatter getNumberStringFormatterBlock() {
        return numberStringFormatter;
    }

    public void setNumberStringFormatterBlock(NumberStringFormatter block) {
        numberStringFormatter = block;
    }

    public void setNumberLabelWidthIncrement(int numberLabelWidthIncrement) {
        this.numberLabelWidthIncrement = numberLabelWidthIncrement;
    }

    public int getNumberLabelWidthIncrement() {
        return numberLabelWidthIncrement;
    }
}
