/*
 * Holds view-wide title styles for a row of text-only category cells and hands them to the cells.
 * onBeforeRebuild sizes the data source to one StyledItem per title. onBindCell fills the item at
 * each index with that title and the current style fields, and createCell makes the
 * TKCategoryTitleCell that draws it. Setters only store values, which take effect on the next
 * bind.
 */
package com.gardevex.oampt.components.core.CategoryView.title;

import android.content.Context;
import android.util.AttributeSet;

import app.model.ItemBase;
import app.model.styled.StyledItem;
import app.ui.layout.DimensionValue;

import com.gardevex.oampt.components.core.CategoryView.TKCategoryCell;
import com.gardevex.oampt.components.core.CategoryView.TKCategoryView;

import java.util.ArrayList;
import java.util.List;

public class TKCategoryTitleView extends TKCategoryView {
    /**
     * Sets the number of cells; onBindCell reads it by index, and when it is null onBeforeRebuild
     * does nothing.
     */
    public List<String> titles;
    public DimensionValue titleFont;
    public DimensionValue selectedTitleFont;
    /**
     * A negative height or width, such as the MATCH_PARENT default, makes the cell's label wrap
     * its content; zero or more is passed to dpToPx.
     */
    public int titleHeight;
    public int selectedTitleHeight;
    public int titleWidth;
    public int selectedTitleWidth;
    /**
     * The colors have no default and start at 0, and a selected color of 0 makes the cell use
     * titleColor instead.
     */
    public int titleColor;
    public int selectedTitleColor;

    public TKCategoryTitleView(Context context) {
        this(context, null, 0);
    }

    public TKCategoryTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCategoryTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both fonts start as regular 15, so selected and unselected titles look the same until
        // one of them is changed.
        this.titleFont = DimensionValue.regular(15.0F);
        this.selectedTitleFont = DimensionValue.regular(15.0F);
        this.titleHeight = LayoutParams.MATCH_PARENT;
        this.selectedTitleHeight = LayoutParams.MATCH_PARENT;
        this.titleWidth = LayoutParams.MATCH_PARENT;
        this.selectedTitleWidth = LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onBindCell(ItemBase cell, int index) {
        // TKCategoryTitleCell reads these same fields, so any change to them must be made in both
        // classes.
        StyledItem item = (StyledItem) cell;
        // The title at the cell's index becomes the label text, so index must be below
        // titles.size().
        item.text = titles.get(index);
        item.titleColor = titleColor;
        item.selectedTitleColor = selectedTitleColor;
        item.titleFont = titleFont;
        item.selectedTitleFont = selectedTitleFont;
        item.titleWidth = titleWidth;
        item.selectedTitleWidth = selectedTitleWidth;
        item.titleHeight = titleHeight;
        item.selectedTitleHeight = selectedTitleHeight;
    }

    @Override
    public void onBeforeRebuild() {
        // When titles is null, the method returns early and dataSource is not replaced.
        if (titles == null) return;
        // Presized to the title count, since exactly one item is added per title.
        List<ItemBase> tmp = new ArrayList<>(titles.size());
        for (int i = 0; i < titles.size(); ++i) {
            tmp.add(new StyledItem());
        }
        // The items start empty; onBindCell fills each one later.
        dataSource = tmp;
    }

    @Override
    public TKCategoryCell createCell() {
        return new TKCategoryTitleCell(getContext());
    }


    public List<String> getTitles() {
        return titles;
    }

    /**
     * Stores the reference only; the cell count follows it when onBeforeRebuild next runs.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public DimensionValue getTitleFont() {
        return titleFont;
    }

    public void setTitleFont(DimensionValue titleFont) {
        this.titleFont = titleFont;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public DimensionValue getSelectedTitleFont() {
        return selectedTitleFont;
    }

    public void setSelectedTitleFont(DimensionValue selectedTitleFont) {
        this.selectedTitleFont = selectedTitleFont;
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    public void setSelectedTitleHeight(int selectedTitleHeight) {
        this.selectedTitleHeight = selectedTitleHeight;
    }

    public int getSelectedTitleHeight() {
        return selectedTitleHeight;
    }

    public int getTitleWidth() {
        return titleWidth;
    }

    public void setTitleWidth(int titleWidth) {
        this.titleWidth = titleWidth;
    }

    public int getSelectedTitleWidth() {
        return selectedTitleWidth;
    }

    public void setSelectedTitleWidth(int selectedTitleWidth) {
        this.selectedTitleWidth = selectedTitleWidth;
    }

    public void setSelectedTitleColor(int selectedTitleColor) {
        this.selectedTitleColor = selectedTitleColor;
    }

    public int getSelectedTitleColor() {
        return selectedTitleColor;
    }
}
