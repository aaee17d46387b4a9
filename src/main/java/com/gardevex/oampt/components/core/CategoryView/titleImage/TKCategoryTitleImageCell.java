package com.gardevex.oampt.components.core.CategoryView.titleImage;

import androidx.constraintlayout.widget.ConstraintSet;
import android.content.Context;
import android.util.AttributeSet;

import app.model.ItemBase;
import app.model.simple.SimpleItem;

import com.gardevex.oampt.components.core.CategoryView.TKCategoryCell;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;

/**
 * Cell that shows an image and a label side by side, both centered vertically.
 */
public class TKCategoryTitleImageCell extends TKCategoryCell {
    public TKLabel label;
    public TKImageView imageView;

    public TKCategoryTitleImageCell(Context context) {
        this(context, null);
    }

    public TKCategoryTitleImageCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCategoryTitleImageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public void setCategory(ItemBase cell) {
        this.category = cell;
        // The bound item must be a SimpleItem, or this cast throws ClassCastException.
        SimpleItem category = (SimpleItem) this.category;
        label.setText(category.text);
        if (category.selected) {
            // A selected color of 0 counts as unset and falls back to the normal color.
            if (category.height != 0) {
                label.setTextColor(category.height);
            }else {
                label.setTextColor(category.width);
            }
            if (category.boldFont != null) {
                label.setFont(category.boldFont);
            }else {
                label.setFont(category.font);
            }
            // A selected image of 0 counts as unset and falls back to the normal image.
            if (category.marginStart != 0) {
                imageView.setImage(category.marginStart);
            }else {
                imageView.setImage(category.gravity);
            }

        } else {
            label.setTextColor(category.width);
            label.setFont(category.font);
            imageView.setImage(category.gravity);
        }
        // The spacing in marginEnd is passed into the label constraints on every bind, so a new
        // spacing shows on the next bind.
        constraintSet.clone(this);
        constraintSet.setMarginDp(label.getId(),ConstraintSet.START,category.marginEnd,false);
        constraintSet.applyTo(this);
    }

    @Override
    public void initViews() {
        label = new TKLabel(getContext());
        imageView = new TKImageView(getContext());
        addView(label);
        addView(imageView);

        constraintSet.clone(this);

        constraintSet.centerVertically(imageView.getId(), 0);
        constraintSet.centerVertically(label.getId(), 0);

        constraintSet.connectLeft(imageView.getId(), 0, 0);
        constraintSet.connectRightToLeft(imageView.getId(), label.getId(), 0);
        // The packed chain keeps the image and label together as one centered group.
        constraintSet.setHorizontalChainStyle(imageView.getId(), ConstraintSet.CHAIN_PACKED);
        constraintSet.connectLeftToRight(label.getId(), imageView.getId(), 0);
        constraintSet.connectRight(label.getId(), 0, 0);
        constraintSet.applyTo(this);
    }
}
