/*
 * Draws one drop-down tab: a bordered, rounded box holding the title and an arrow icon, plus a
 * strip below it that is only shown while the tab is open. initViews lays out the children once;
 * setCategory restyles them from a LabelItem in one of three states: open (item.selected), closed
 * with a title (edited), and closed without a title. Colours and icons come from the item, which
 * TKCategoryDropDownView fills in onBindCell just before it calls setCategory.
 */
package com.gardevex.oampt.components.core.CategoryView.dropDown;

import androidx.constraintlayout.widget.ConstraintSet;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.model.ItemBase;
import app.model.dropdown.LabelItem;

import app.common.util.display.DensityUtils;

import com.gardevex.oampt.components.core.CategoryView.title.TKCategoryTitleCell;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

public class TKCategoryDropDownCell extends TKCategoryTitleCell {

    //<editor-fold desc="属性变量">
    public TKImageView iconView;
    public TKView contentView;
    public TKView detailView;
    //</editor-fold>

    //<editor-fold desc="初始化方法">
    /**
     * 初始化TKCategoryDropDownCell控件
     * @param context context
     */
    public TKCategoryDropDownCell(Context context) {
        this(context, null);
    }

    public TKCategoryDropDownCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCategoryDropDownCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void setCategory(ItemBase value) {
        super.setCategory(value);

        LabelItem item = (LabelItem)value;

        // A non-null title marks the edited state; TKCategoryDropDownView.confirmSelection sets it
        // back to null when no option is chosen. A null title leaves the label's text as it was.
        boolean hasTitle = item.title != null;
        if (hasTitle) {
            label.setText(item.title);
        }

        // The colours, radii and icons are set in TKCategoryDropDownView.onBindCell. A 0 selected
        // value falls back to the normal one.
        if (item.selected) {
            if (item.selectedBackgroundColor != 0) {
                contentView.setBackgroundColor(item.selectedBackgroundColor);
                detailView.setBackgroundColor(item.selectedBackgroundColor);
            } else {
                contentView.setBackgroundColor(item.backgroundColor);
                detailView.setBackgroundColor(item.backgroundColor);
            }

            if (item.selectedCornerRadius != 0) {
                contentView.getLayer().setCornerRadius(item.selectedCornerRadius);
            } else {
                contentView.getLayer().setCornerRadius(item.cornerRadius);
            }

            iconView.setImage(item.expandedIcon);

            // detailView spans the full width from the cell's vertical centre to its bottom, so in
            // the same colour it fills the open tab's lower half out to the cell's bottom edge.
            detailView.setHidden(false);
        } else {
            if (hasTitle) {
                if (item.editedTitleColor != 0) {
                    label.setTextColor(item.editedTitleColor);
                } else {
                    label.setTextColor(item.titleColor);
                }
                if (item.editedBackgroundColor != 0) {
                    contentView.setBackgroundColor(item.editedBackgroundColor);
                } else {
                    contentView.setBackgroundColor(item.backgroundColor);
                }

                // With no edited border colour the border keeps whatever colour it had, such as
                // the 0 set while the title was null.
                if (item.editedBorderColor != 0) {
                    contentView.getLayer().setBorderColor(item.editedBorderColor);
                }
            } else {
                contentView.setBackgroundColor(item.backgroundColor);
                // Border colour 0 is transparent in Android's ARGB ints, so the 1 px border set in
                // initViews disappears.
                contentView.getLayer().setBorderColor(0);
            }

            contentView.getLayer().setCornerRadius(item.cornerRadius);
            iconView.setImage(item.collapsedIcon);

            detailView.setHidden(true);
        }
    }

    @Override
    public void initViews() {
        // label gets a new TKLabel here and is added to contentView, not to the cell itself.
        contentView = new TKView(getContext());
        label = new TKLabel(getContext());
        iconView = new TKImageView(getContext());
        detailView = new TKView(getContext());

        // 1x1 的占位视图，垂直居中，detailView 顶部与其对齐
        ViewGroup spacingView = new TKView(getContext());

        contentView.addView(label);
        contentView.addView(iconView);
        // Children draw in the order added, so contentView, added last, is drawn over detailView.
        addView(spacingView);
        addView(detailView);
        addView(contentView);

        constraintSet.clone(contentView);

        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setPadding(DensityUtils.dpToPx(12.0F), 0, 0, 0);

        // The label is chained from the left edge to the icon in packed style, and as a single
        // ellipsized line a long title ends before the icon instead of running under it.
        constraintSet.setViewWidth(label.getId(), 0, false);
        constraintSet.alignTop(label.getId(), 0, 0, false);
        constraintSet.alignLeft(label.getId(), 0, 0);
        constraintSet.toLeftOf(label.getId(), iconView.getId(), 0);
        constraintSet.setHorizontalChainStyle(label.getId(), ConstraintSet.CHAIN_PACKED);

        // The icon sits 8 from the right and is vertically centred on the label.
        constraintSet.alignRight(iconView.getId(), 0, 8);
        constraintSet.centerVertically(iconView.getId(), label.getId());

        constraintSet.applyTo(contentView);

        // The shared constraintSet is cloned again from the cell, so the outer constraints are
        // built from the cell's own layout after contentView's have been applied.
        constraintSet.clone(this);

        constraintSet.setViewWidth(detailView.getId(), 0, false);
        constraintSet.setViewHeight(detailView.getId(), 0, false);
        constraintSet.alignLeft(detailView.getId(), 0, 0);
        constraintSet.alignRight(detailView.getId(), 0, 0);
        constraintSet.alignBottom(detailView.getId(), 0, 0, false);
        constraintSet.alignTop(detailView.getId(), spacingView.getId(), 0, false);

        constraintSet.setViewWidth(spacingView.getId(), 1, false);
        constraintSet.setViewHeight(spacingView.getId(), 1, false);
        constraintSet.alignLeft(spacingView.getId(), 0, 0);
        constraintSet.centerVertically(spacingView.getId(), 0);

        contentView.getLayer().setBorderWidth(1);
        constraintSet.alignLeft(contentView.getId(), 0, 0);
        constraintSet.centerVertically(contentView.getId(), 0);

        constraintSet.applyTo(this);

        detailView.setHidden(true);
    }
    //</editor-fold>

}
