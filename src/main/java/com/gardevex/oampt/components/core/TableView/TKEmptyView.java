/*
 * Placeholder made of an optional image and an optional title, centered horizontally and stacked
 * vertically. setImage, setTitle and setVerticalOffset each store their value and call
 * updateLayout. updateLayout shows or hides each child and rebuilds the constraints for whichever
 * combination is present. Both children start hidden, so nothing shows until a setter gives one of
 * them content.
 */
package com.gardevex.oampt.components.core.TableView;

import androidx.constraintlayout.widget.ConstraintSet;
import android.content.Context;
import android.util.AttributeSet;

import app.http.api.HttpUtils;

import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

public class TKEmptyView extends TKView {
    //标题
    public String title;
    //占位图
    public int imageResId;
    //垂直偏移
    public int verticalOffset;

    //占位图
    public TKImageView imageView;
    //标题
    public TKLabel titleLabel;

    public TKEmptyView(Context context) {
        this(context, null, 0);
    }

    public TKEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        imageView = new TKImageView(getContext());
        titleLabel = new TKLabel(getContext());

        addView(imageView);
        addView(titleLabel);

        imageView.setVisibility(GONE);
        titleLabel.setVisibility(GONE);
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public final void updateLayout() {

        int imageTopMargin = verticalOffset;
        boolean hasTitle = !HttpUtils.isEmpty(title);
        // A resource id of 0 means no image.
        boolean hasImage = imageResId != 0;

        if (hasTitle) {
            titleLabel.setText(title);
            titleLabel.setVisibility(VISIBLE);
        } else {
            titleLabel.setVisibility(GONE);
        }

        if (hasImage) {
            imageView.setImage(imageResId);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }

        constraintSet.clone(this);
        // Both children are centered horizontally in every case; the vertical rules below depend
        // on which children are visible.
        constraintSet.centerHorizontally(imageView.getId(), 0);
        constraintSet.centerHorizontally(titleLabel.getId(), 0);

        //同时存在
        if (hasImage && hasTitle) {
            // With both present, image and title form a packed vertical chain from the parent's
            // top to its bottom, so they stay together as a centered group 8 dp apart, and the
            // image's top margin of verticalOffset pushes the group down.
            constraintSet.connectTop(imageView.getId(), 0, 0, false);
            constraintSet.connectBottomToTop(imageView.getId(), titleLabel.getId(), 0);
            constraintSet.setMarginDp(imageView.getId(), ConstraintSet.TOP, imageTopMargin, false);
            constraintSet.setVerticalChainStyle(imageView.getId(), ConstraintSet.CHAIN_PACKED);

            constraintSet.connectTopToBottom(titleLabel.getId(), imageView.getId(), 0);
            constraintSet.connectBottom(titleLabel.getId(), 0, 0, false);
            constraintSet.setMarginDp(titleLabel.getId(), ConstraintSet.TOP, 8, false);
        }
        //单独的占位图
        else if (hasImage) {
            // On its own, the image is centered vertically and shifted by verticalOffset as a top
            // margin.
            constraintSet.centerVertically(imageView.getId(), 0);
            constraintSet.setMarginDp(imageView.getId(), ConstraintSet.TOP, imageTopMargin, false);
        }
        //单独的标题
        else if (hasTitle) {
            constraintSet.centerVertically(titleLabel.getId(), 0);
            constraintSet.setMarginDp(titleLabel.getId(), ConstraintSet.TOP, imageTopMargin, false);
        }

        // With neither present, only the horizontal centering is added and both children stay
        // hidden.
        constraintSet.applyTo(this);
    }

    public void setImage(int resId) {
        imageResId = resId;
        updateLayout();
    }

    public void setTitle(String text) {
        title = text;
        updateLayout();
    }

    public void setVerticalOffset(int dp) {
        verticalOffset = dp;
        updateLayout();
    }
}
