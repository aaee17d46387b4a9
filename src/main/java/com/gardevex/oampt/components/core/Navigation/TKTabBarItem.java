/*
 * Tab item that shows an icon, a title or both, with separate values for the selected and
 * unselected states. Each setter stores its value and redraws only when that value belongs to the
 * current state, and setSelected re-runs both updates. updateLayout picks the current state's
 * title and image, falls back to the unselected ones when the selected state has none, and hides
 * whatever ends up empty. It then rebuilds the constraints: a packed vertical chain with a 24 by
 * 24 icon above the title, or whichever one is present centred.
 */
package com.gardevex.oampt.components.core.Navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;

import app.http.api.HttpUtils;
import app.ui.layout.DimensionValue;

import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

public class TKTabBarItem extends TKView {
    /**
     * Both children get fresh generated ids in the constructor, replacing the id TKLabel makes for
     * itself.
     */
    public TKLabel titleLabel = new TKLabel(getContext());
    public TKImageView imageView = new TKImageView(getContext());

    public DimensionValue font;
    /**
     * Drawable resource ids, where 0 means no image.
     */
    public int image, selectedImage;
    public int imageTitleSpacing;
    public String selectedTitle;
    public String title;
    /**
     * A selectedTitleColor of 0 means the selected state uses titleColor.
     */
    public int titleColor, selectedTitleColor;

    public TKTabBarItem(Context context) {
        this(context, null);
    }

    public TKTabBarItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKTabBarItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(titleLabel);
        addView(imageView);

        titleLabel.setId(View.generateViewId());
        imageView.setId(View.generateViewId());

        // Default style
        setFont(DimensionValue.regular(10));
        // This runs updateLayout with no title or image yet, so both children are hidden until one
        // is set.
        setImageTitleSpacing(8);
    }

    public DimensionValue getFont() {
        return font;
    }

    public int getImage() {
        return image;
    }

    public int getImageTitleSpacing() {
        return imageTitleSpacing;
    }

    public int getSelectedImage() {
        return selectedImage;
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    public int getSelectedTitleColor() {
        return selectedTitleColor;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public final void updateLayout() {
        boolean titleVisible = false, imageVisible = false;
        // Example: a selected item whose selectedTitle is null but whose title is set shows title.
        // An unselected item never falls back to selectedTitle.
        String updTitle = selected ? selectedTitle : title;
        int updImageId = selected ? selectedImage : image;
        if (!HttpUtils.isEmpty(updTitle)) {
            titleVisible = true;
            titleLabel.setText(updTitle);
        } else if (selected && !HttpUtils.isEmpty(title)) {
            titleVisible = true;
            titleLabel.setText(title);
        }
        // An id of 0 counts as no image.
        if (updImageId != 0) {
            imageVisible = true;
            imageView.setImage(updImageId);
        } else if (selected && image != 0) {
            imageVisible = true;
            imageView.setImage(image);
        }
        titleLabel.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        imageView.setVisibility(imageVisible ? View.VISIBLE : View.GONE);
        constraintSet.clone(this);
        constraintSet.centerHorizontally(imageView.getId(), getId());
        constraintSet.centerHorizontally(titleLabel.getId(), getId());
        if (imageVisible) {
            // The icon gets its 24 by 24 size only when it is shown.
            constraintSet.setWidth(imageView.getId(), 24, false);
            constraintSet.setHeight(imageView.getId(), 24, false);
        }
        if (imageVisible && titleVisible) {
            constraintSet.connectTopToParent(imageView.getId(), 0, 0, false);
            constraintSet.connectBottomToTop(imageView.getId(), titleLabel.getId(), 0);
            // The packed chain keeps icon and title together in the middle, with imageTitleSpacing
            // (8 by default) as the gap above the title.
            constraintSet.setVerticalChainStyle(imageView.getId(), ConstraintSet.CHAIN_PACKED);
            constraintSet.connectTopToBottom(titleLabel.getId(), imageView.getId(), 0);
            constraintSet.connectBottomToParent(titleLabel.getId(), 0, 0, false);
            constraintSet.setMarginDp(titleLabel.getId(), ConstraintSet.TOP, imageTitleSpacing, true);
        } else if (imageVisible) {
            constraintSet.centerVertically(imageView.getId(), getId());
        } else if (titleVisible) {
            constraintSet.centerVertically(titleLabel.getId(), getId());
            constraintSet.setMarginDp(titleLabel.getId(), ConstraintSet.START, 0, false);
        }
        constraintSet.applyTo(this);
    }

    public final void updateTitleColor() {
        if (selected && selectedTitleColor != 0) {
            titleLabel.setTextColor(selectedTitleColor);
        } else {
            titleLabel.setTextColor(titleColor);
        }
    }

    public void setFont(DimensionValue font) {
        this.font = font;
        titleLabel.setFont(font);
    }

    public void setImage(int image) {
        this.image = image;
        // A selected item is not redrawn here; the new image shows on the next updateLayout.
        if (!selected) {
            updateLayout();
        }
    }

    public void setImageTitleSpacing(int imageTitleSpacing) {
        this.imageTitleSpacing = imageTitleSpacing;
        // Always re-lays out, because the gap applies in both states.
        updateLayout();
    }

    public void setSelected(boolean selected) {
        // The base setter runs first, and both updates below then branch on selected.
        super.setSelected(selected);
        updateLayout();
        updateTitleColor();
    }

    public void setSelectedImage(int selectedImage) {
        this.selectedImage = selectedImage;
        if (selected) {
            updateLayout();
        }
    }

    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
        if (selected) {
            updateLayout();
        }
    }

    public void setSelectedTitleColor(int selectedTitleColor) {
        this.selectedTitleColor = selectedTitleColor;
        // Only the selected look changes, so an unselected item keeps its colour until it is
        // selected.
        if (selected) {
            updateTitleColor();
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (!selected) {
            updateLayout();
        }
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        // While selected, the new colour waits until setSelected(false) runs updateTitleColor.
        if (!selected) {
            updateTitleColor();
        }
    }
}
