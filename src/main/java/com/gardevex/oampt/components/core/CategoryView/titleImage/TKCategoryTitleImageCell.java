/*
 * Shows an image followed by a title, centered as one group in the cell. initViews, run from the
 * constructor, adds both views and chains them between the cell's left and right edges.
 * setCategory runs on each bind: it casts the item to SimpleItem, picks the selected or the normal
 * color, font and image, and sets the gap before the label.
 */
package com.gardevex.oampt.components.core.CategoryView.titleImage;

import androidx.constraintlayout.widget.ConstraintSet;
import android.content.Context;
import android.util.AttributeSet;

import app.model.ItemBase;
import app.model.simple.SimpleItem;

import com.gardevex.oampt.components.core.CategoryView.TKCategoryCell;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;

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
        // The local variable shadows the category field but holds the same object, now as a
        // SimpleItem.
        SimpleItem category = (SimpleItem) this.category;
        label.setText(category.text);
        if (category.selected) {
            // Each selected value falls back to its normal one when unset: a color of 0, a null
            // font or an image of 0.
            if (category.selectedTitleColor != 0) {
                label.setTextColor(category.selectedTitleColor);
            }else {
                label.setTextColor(category.titleColor);
            }
            if (category.selectedTitleFont != null) {
                label.setFont(category.selectedTitleFont);
            }else {
                label.setFont(category.titleFont);
            }
            if (category.selectedImage != 0) {
                imageView.setImage(category.selectedImage);
            }else {
                imageView.setImage(category.image);
            }

        } else {
            // Unselected cells use only the normal values and ignore the selected ones.
            label.setTextColor(category.titleColor);
            label.setFont(category.titleFont);
            imageView.setImage(category.image);
        }
        // The spacing is passed into the label constraints on every bind, so a new spacing shows
        // on the next bind.
        constraintSet.clone(this);
        // The margin sits on the label's start side, which in the chain is the gap between the
        // image and the label.
        constraintSet.setMarginDp(label.getId(),ConstraintSet.START,category.imageTitleSpacing,false);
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

        // The image links to the parent's left and to the label, and the label links back to the
        // image and to the parent's right; these two-way links form the horizontal chain that the
        // style below applies to.
        constraintSet.connectLeft(imageView.getId(), 0, 0);
        constraintSet.connectRightToLeft(imageView.getId(), label.getId(), 0);
        // The packed chain keeps the image and label together as one centered group.
        constraintSet.setHorizontalChainStyle(imageView.getId(), ConstraintSet.CHAIN_PACKED);
        constraintSet.connectLeftToRight(label.getId(), imageView.getId(), 0);
        constraintSet.connectRight(label.getId(), 0, 0);
        constraintSet.applyTo(this);
    }
}
