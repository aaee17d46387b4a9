package com.gardevex.oampt.components.core.CategoryView.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.model.ItemBase;
import app.model.styled.StyledItem;

import app.common.util.display.DensityUtils;

import com.gardevex.oampt.components.core.CategoryView.TKCategoryCell;
import com.gardevex.oampt.components.core.Label.TKLabel;

/**
 * Cell with one label centered on both axes. Its style comes from the StyledItem that
 * TKCategoryTitleView.onBindCell fills.
 */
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
    public void setCategory(ItemBase item) {
        this.category = item;
        // The bound item must be a StyledItem, or this cast throws ClassCastException.
        StyledItem category1 = (StyledItem) category;
        label.setText(category1.text);
        int selectedTitleWidth, selectedTitleHeight;
        if (category1.selected) {
            // A selected color of 0 counts as unset and falls back to the normal color, so 0
            // cannot be chosen as a distinct selected color.
            if (category1.height != 0) {
                label.setTextColor(category1.height);
            }else {
                label.setTextColor(category1.width);
            }
            // A null bold font falls back to the normal font.
            if (category1.boldFont != null) {
                label.setFont(category1.boldFont);
            }else {
                label.setFont(category1.font);
            }
            // A negative selected size falls back to the normal size. Any size that is still
            // negative, MATCH_PARENT included, ends as WRAP_CONTENT below, because only values of
            // 0 or more are converted.
            selectedTitleWidth = category1.padding >= 0 ?category1.padding : category1.marginEnd;
            if (selectedTitleWidth < 0) selectedTitleWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            selectedTitleHeight = category1.marginStart >=0 ? category1.marginStart : category1.gravity;
            if (selectedTitleHeight < 0) selectedTitleHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            // The label was added with addView, so it already has layout params to edit.
            ViewGroup.LayoutParams params = label.getLayoutParams();
            if (selectedTitleWidth >=0) {
                // A size of 0 is kept as an explicit size and gives a zero-width label, not wrap
                // content.
                params.width = DensityUtils.dpToPx(selectedTitleWidth);
            }else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (selectedTitleHeight >=0) {
                params.height = DensityUtils.dpToPx(selectedTitleHeight);
            }else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            label.setLayoutParams(params);
        } else {
            label.setTextColor(category1.width);

            label.setFont(category1.font);
            // Unselected cells read only the normal width and height fields.
            selectedTitleWidth=category1.marginEnd;
            selectedTitleHeight=category1.gravity;
            ViewGroup.LayoutParams params = label.getLayoutParams();
            if (selectedTitleWidth >=0) {
                params.width = DensityUtils.dpToPx(selectedTitleWidth);
            }else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (selectedTitleHeight >=0) {
                params.height = DensityUtils.dpToPx(selectedTitleHeight);
            }else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            label.setLayoutParams(params);
        }
    }


    @Override
    public void initViews() {
        label = new TKLabel(getContext());
        addView(label);

        constraintSet.clone(this);
        constraintSet.centerVertically(label.getId(), 0);
        constraintSet.centerHorizontally(label.getId(), 0);
        constraintSet.applyTo(this);
    }
}
