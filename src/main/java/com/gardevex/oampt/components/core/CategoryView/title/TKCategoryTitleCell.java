/*
 * Shows one category title centered in its cell. initViews, run from the constructor, adds the
 * label and centers it both ways. setCategory runs on each bind: it casts the bound item to
 * StyledItem and applies its text together with either the selected or the normal color, font and
 * size. Sizes are converted with dpToPx, and a negative size ends as WRAP_CONTENT.
 */
package com.gardevex.oampt.components.core.CategoryView.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.model.ItemBase;
import app.model.styled.StyledItem;

import app.common.util.display.DensityUtils;

import com.gardevex.oampt.components.core.CategoryView.TKCategoryCell;
import com.gardevex.oampt.components.core.Label.TKLabel;

public class TKCategoryTitleCell extends TKCategoryCell {
    public TKLabel label;

    public TKCategoryTitleCell(Context context) {
        this(context, null);
    }

    public TKCategoryTitleCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCategoryTitleCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public void setCategory(ItemBase value) {
        // The item is stored on the cell and read back through the field, so it must be a
        // StyledItem or the cast below throws ClassCastException.
        this.category = value;
        StyledItem item = (StyledItem) category;
        label.setText(item.text);
        int labelWidth, labelHeight;
        if (item.selected) {
            // A selected color of 0 counts as unset and falls back to the normal color, so fully
            // transparent black cannot be chosen as the selected color.
            if (item.selectedTitleColor != 0) {
                label.setTextColor(item.selectedTitleColor);
            }else {
                label.setTextColor(item.titleColor);
            }
            // A null selected font falls back to the normal font.
            if (item.selectedTitleFont != null) {
                label.setFont(item.selectedTitleFont);
            }else {
                label.setFont(item.titleFont);
            }
            // A selected width of zero or more wins, otherwise the normal width is used; for
            // example, selected -1 with normal 80 gives 80.
            labelWidth = item.selectedTitleWidth >= 0 ?item.selectedTitleWidth : item.titleWidth;
            // MATCH_PARENT is -1, so a negative width stays negative here and the check below
            // turns it into WRAP_CONTENT; with the view's MATCH_PARENT defaults, the label wraps
            // its text.
            if (labelWidth < 0) labelWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            labelHeight = item.selectedTitleHeight >=0 ? item.selectedTitleHeight : item.titleHeight;
            if (labelHeight < 0) labelHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            // The existing params are changed in place and then set back on the label, which asks
            // for a new layout.
            ViewGroup.LayoutParams params = label.getLayoutParams();
            if (labelWidth >=0) {
                params.width = DensityUtils.dpToPx(labelWidth);
            }else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (labelHeight >=0) {
                params.height = DensityUtils.dpToPx(labelHeight);
            }else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            label.setLayoutParams(params);
        } else {
            // Unselected cells ignore every selected field and use the normal color, font and
            // size.
            label.setTextColor(item.titleColor);

            label.setFont(item.titleFont);
            // Here the normal size is used directly; negative values, including MATCH_PARENT,
            // become WRAP_CONTENT below.
            labelWidth=item.titleWidth;
            labelHeight=item.titleHeight;
            ViewGroup.LayoutParams params = label.getLayoutParams();
            if (labelWidth >=0) {
                params.width = DensityUtils.dpToPx(labelWidth);
            }else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (labelHeight >=0) {
                params.height = DensityUtils.dpToPx(labelHeight);
            }else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            label.setLayoutParams(params);
        }
    }


    @Override
    public void initViews() {
        // Apart from centering, the label has no constraints, so its size comes only from the
        // layout params set in setCategory.
        label = new TKLabel(getContext());
        addView(label);

        constraintSet.clone(this);
        constraintSet.centerVertically(label.getId(), 0);
        constraintSet.centerHorizontally(label.getId(), 0);
        constraintSet.applyTo(this);
    }
}
