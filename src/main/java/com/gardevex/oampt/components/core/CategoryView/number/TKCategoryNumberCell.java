/*
 * Draws a count badge over the background cell. initViews runs once from the constructor, creating
 * the badge label after the parent's views and setting its centered text layout. setCategory runs
 * on each bind: it calls the parent first, then copies the badge fields of the bound item onto the
 * label and pins the badge by a left and a top offset. The cast in setCategory means the bound
 * item must be a ComplexItem, which TKCategoryNumberView supplies.
 */
package com.gardevex.oampt.components.core.CategoryView.number;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import app.model.ItemBase;
import app.model.complex.ComplexItem;
import app.ui.layout.DualUnitSize;
import app.ui.layout.Margins;

import com.gardevex.oampt.components.core.CategoryView.background.TKCategoryBackgroundCell;
import com.gardevex.oampt.components.core.Label.TKLabel;

/**
 * Cell that adds a number badge (numberLabel) on top of the background cell. Its values come from
 * the ComplexItem that TKCategoryNumberView.onBindCell fills.
 */
public class TKCategoryNumberCell extends TKCategoryBackgroundCell {
    public TKLabel numberLabel;

    public TKCategoryNumberCell(Context context) {
        this(context, null);
    }

    public TKCategoryNumberCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCategoryNumberCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public void setCategory(ItemBase category) {
        super.setCategory(category);
        ComplexItem item = (ComplexItem) this.category;
        // Using the height as the minimum width as well keeps a short number, such as one digit,
        // as wide as it is tall, so with the corner radius below it shows as a circle.
        numberLabel.setMinWidth(item.numberLabelHeight);
        numberLabel.setMinHeight(item.numberLabelHeight);
        // A count of 0 hides the badge with GONE; any other count, including a negative one, shows
        // it.
        numberLabel.setVisibility(item.count == 0 ? View.GONE : View.VISIBLE);
        numberLabel.setBackgroundColor(item.numberBackgroundColor);
        numberLabel.setFont(item.numberLabelFont);
        numberLabel.setTextColor(item.numberTitleColor);
        numberLabel.setText(item.numberString);
        // Half the label height gives a fully rounded badge
        numberLabel.getLayer().setCornerRadius(item.numberLabelHeight / 2);
        // The width increment is split into two halves by integer division, so the default 10
        // gives 5 and 5, and 11 also gives 5 and 5.
        numberLabel.setContentInsets(new Margins(0, item.numberLabelWidthIncrement / 2,
                0, item.numberLabelWidthIncrement / 2));
        // Cloning reads the constraints the layout has now, so the applyTo below keeps them and
        // adds only the badge position.
        constraintSet.clone(this);
        // A null numberLabelOffset falls back to (0, 0), so no badge offset is applied.
        DualUnitSize position = item.numberLabelOffset != null ? item.numberLabelOffset : new DualUnitSize(0, 0);
        constraintSet.connectLeft(numberLabel.getId(),
                0, position.width);
        constraintSet.connectTop(numberLabel.getId(),
                0, position.height, false);
        constraintSet.applyTo(this);
    }

    @Override
    public void initViews() {
        // The parent's views are built first, so the badge, added after them, comes later in
        // drawing order.
        super.initViews();
        numberLabel = new TKLabel(getContext());
        addView(numberLabel);

        constraintSet.clone(this);
        numberLabel.setLineSpacing(0);
        numberLabel.setIncludeFontPadding(false);
        numberLabel.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        numberLabel.setGravity(Gravity.CENTER_VERTICAL);
        constraintSet.applyTo(this);
    }
}
