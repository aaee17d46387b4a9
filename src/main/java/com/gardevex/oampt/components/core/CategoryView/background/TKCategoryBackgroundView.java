/*
 * Builds a data source of one SizedItem per title before each rebuild and creates
 * TKCategoryBackgroundCell cells to show them. When a cell is bound, the style held in this view's
 * public fields is copied onto that cell's item, where the cell's setCategory reads it, so
 * changing a field reaches a cell only when that cell's item is bound again. The new items are
 * added with none of their fields set here.
 */
package com.gardevex.oampt.components.core.CategoryView.background;

import android.content.Context;
import android.util.AttributeSet;

import app.model.ItemBase;
import app.model.sized.SizedItem;
import app.ui.layout.Margins;

import com.gardevex.oampt.components.core.CategoryView.TKCategoryCell;
import com.gardevex.oampt.components.core.CategoryView.title.TKCategoryTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Category view that passes cell style to each cell through SizedItem fields: the normal and
 * selected background colours and corner radii, and the padding.
 */
public class TKCategoryBackgroundView extends TKCategoryTitleView {

    //<editor-fold desc="属性变量">
    public int cellBackgroundColor;
    public float cellCornerRadius;
    /**
     * The selected colour and radius use 0 to mean "use the normal value", because the cell treats
     * 0 as unset.
     */
    public int selectedCellBackgroundColor;
    public float selectedCellCornerRadius;
    /**
     * The same Margins object is handed to every item at bind time; null leaves each label's
     * padding as it was.
     */
    public Margins cellPadding;
    //</editor-fold>

    //<editor-fold desc="初始化方法">
    /**
     * 初始化TKCategoryBackgroundView控件
     * @param context context
     */
    public TKCategoryBackgroundView(Context context) {
        this(context, null, 0);
    }

    public TKCategoryBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCategoryBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //</editor-fold>

    @Override
    public List<String> getTitles() {
        return titles;
    }

    @Override
    public void setTitles(List<String> value) {
        titles = value;
    }

    @Override
    public void onBeforeRebuild() {
        super.onBeforeRebuild();

        // With no titles the previous data source is kept unchanged.
        if (titles == null) {
            return;
        }

        // One empty SizedItem per title, in title order, so item i lines up with title i; the
        // cell's cast to SizedItem depends on this.
        List<ItemBase> data = new ArrayList<>(titles.size());
        for (int i = 0; i < titles.size(); i++) {
            SizedItem model = new SizedItem();
            data.add(model);
        }

        dataSource = data;
    }

    @Override
    public TKCategoryCell createCell() {
        return new TKCategoryBackgroundCell(getContext());
    }

    @Override
    public void onBindCell(ItemBase model, int index) {
        // The parent binds first, then these fields overwrite the item's style values on every
        // bind, so values set on an item directly are lost at the next bind.
        super.onBindCell(model, index);

        SizedItem item = (SizedItem)model;
        item.backgroundColor = cellBackgroundColor;
        item.selectedBackgroundColor = selectedCellBackgroundColor;
        item.cornerRadius = cellCornerRadius;
        item.selectedCornerRadius = selectedCellCornerRadius;
        item.cellPadding = cellPadding;
    }

    //<editor-fold desc="getter setter">
    public int getCellBackgroundColor() {
        return cellBackgroundColor;
    }

    public void setCellBackgroundColor(int cellBackgroundColor) {
        this.cellBackgroundColor = cellBackgroundColor;
    }

    public float getCellCornerRadius() {
        return cellCornerRadius;
    }

    public void setCellCornerRadius(float cellCornerRadius) {
        this.cellCornerRadius = cellCornerRadius;
    }

    public int getSelectedCellBackgroundColor() {
        return selectedCellBackgroundColor;
    }

    public void setSelectedCellBackgroundColor(int selectedCellBackgroundColor) {
        this.selectedCellBackgroundColor = selectedCellBackgroundColor;
    }

    public float getSelectedCellCornerRadius() {
        return selectedCellCornerRadius;
    }

    public void setSelectedCellCornerRadius(float selectedCellCornerRadius) {
        this.selectedCellCornerRadius = selectedCellCornerRadius;
    }

    public Margins getCellPadding() {
        return cellPadding;
    }

    public void setCellPadding(Margins cellPadding) {
        this.cellPadding = cellPadding;
    }
    //</editor-fold>

}
