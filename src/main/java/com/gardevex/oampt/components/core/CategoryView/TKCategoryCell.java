/*
 * A custom tab view that carries one category item and its position. TKCategoryView creates it
 * through createCell, sets the item and index while building tabs, and sets the item again when
 * selection changes, so subclasses can draw from these fields.
 */
package com.gardevex.oampt.components.core.CategoryView;

import android.content.Context;
import android.util.AttributeSet;

import app.model.ItemBase;

import com.gardevex.oampt.components.core.View.TKView;

/**
 * 分类单元格，用于TKCategoryView。
 * {@link TKView} {@link TKCategoryView}
 */
public class TKCategoryCell extends TKView {

    public ItemBase category;
    public int index;

    public TKCategoryCell(Context context) {
        this(context, null);
    }

    public TKCategoryCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCategoryCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own field
     * initializers.
     */
    public void initViews() {

    }

    public void setCategory(ItemBase category) {
        this.category = category;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
