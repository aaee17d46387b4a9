/*
 * Styles a category tab cell's label from a SizedItem: padding, background colour and corner
 * radius, switching between normal and selected values. setCategory lets the title cell apply its
 * own state first and then casts the model, so the model must be a SizedItem, which
 * TKCategoryBackgroundView guarantees by filling its data source with them. The style values on
 * the item are copied there by TKCategoryBackgroundView.onBindCell.
 */
package com.gardevex.oampt.components.core.CategoryView.background;

import android.content.Context;
import android.util.AttributeSet;

import app.model.ItemBase;
import app.model.sized.SizedItem;
import app.ui.layout.Margins;

import com.gardevex.oampt.components.core.CategoryView.title.TKCategoryTitleCell;

public class TKCategoryBackgroundCell extends TKCategoryTitleCell {

    /**
     * 初始化控件
     * @param context context
     */
    public TKCategoryBackgroundCell(Context context) {
        this(context, null);
    }

    public TKCategoryBackgroundCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCategoryBackgroundCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void setCategory(ItemBase model) {
        super.setCategory(model);

        SizedItem item = (SizedItem)model;
        Margins padding = item.cellPadding;
        // A null padding leaves the label's previous padding in place.
        if (padding != null) {
            label.setPadding(padding.getLeft(), item.cellPadding.getTop(), padding.getRight(), item.cellPadding.getBottom());
        }

        // When selected, a selected colour or radius of 0 counts as unset and the normal value is
        // used: selectedBackgroundColor 0 with backgroundColor 0xFFEEEEEE paints 0xFFEEEEEE, so
        // fully transparent (0) can't be chosen as a selected colour.
        if (item.selected) {
            if (item.selectedBackgroundColor != 0) {
                label.setBackgroundColor(item.selectedBackgroundColor);
            } else {
                label.setBackgroundColor(item.backgroundColor);
            }
            if (item.selectedCornerRadius != 0) {
                label.getLayer().setCornerRadius(item.selectedCornerRadius);
            } else {
                label.getLayer().setCornerRadius(item.cornerRadius);
            }
        } else {
            label.setBackgroundColor(item.backgroundColor);
            label.getLayer().setCornerRadius(item.cornerRadius);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
    }

}
