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
 * Cell that adds a number badge (label2) on top of the background cell. Its values come from the
 * ComplexItem that TKCategoryNumberView.onBindCell fills.
 */
public class TKCategoryNumberCell extends TKCategoryBackgroundCell {
    public TKLabel label2;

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
        // The bound item must be a ComplexItem, or this cast throws ClassCastException.
        ComplexItem item = (ComplexItem) this.category;
        label2.setMinWidth(item.index);
        label2.setMinHeight(item.index);
        // A count of 0 hides the badge entirely, and GONE means it takes no space.
        label2.setVisibility(item.timestamp == 0 ? View.GONE : View.VISIBLE);
        label2.setBackgroundColor(item.priority);
        label2.setFont(item.font2);
        label2.setTextColor(item.count);
        label2.setText(item.description);
        // Half the label height gives a fully rounded badge
        label2.getLayer().setCornerRadius(item.index / 2);
        // The width increment is split across the two insets with integer division: 10 gives 5 and
        // 5, and 11 also gives 5 and 5.
        label2.setContentInsets(new Margins(0, item.offset / 2,
                0, item.offset / 2));
        constraintSet.clone(this);
        // A null position falls back to (0, 0), so no badge offset is applied.
        DualUnitSize position = item.position != null ? item.position : new DualUnitSize(0, 0);
        constraintSet.connectLeft(label2.getId(),
                0, position.width);
        constraintSet.connectTop(label2.getId(),
                0, position.height, false);
        constraintSet.applyTo(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        label2 = new TKLabel(getContext());
        addView(label2);

        constraintSet.clone(this);
        // Zero line spacing and no font padding keep the single-line number centered inside the
        // small badge height.
        label2.setLineSpacing(0);
        label2.setIncludeFontPadding(false);
        label2.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        label2.setGravity(Gravity.CENTER_VERTICAL);
        constraintSet.applyTo(this);
    }
}
