/*
 * Transparent view that holds one centred ImageView whose background is a frame-animation
 * resource. The constructor lays the image out and keeps its AnimationDrawable, and playAnimation
 * starts it.
 */
package com.gardevex.oampt.components.core.LoadingView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.View.TKView;

public class TKLoadingView extends TKView {
    public AnimationDrawable animation;
    public ImageView imageView;

    public TKLoadingView(Context context) {
        super(context);

        setBackgroundColor(Color.TRANSPARENT);
        imageView = new ImageView(getContext());
        addView(imageView);
        imageView.setId(ViewGroup.generateViewId());
        imageView.setBackgroundResource(R.drawable.loading_ball_move);

        constraintSet.clone(this);
        // The image is sized 35 by 7 and centred on both axes.
        constraintSet.setWidth(imageView.getId(), 35, false);
        constraintSet.setHeight(imageView.getId(), 7, false);
        constraintSet.centerHorizontally(imageView.getId(), 0);
        constraintSet.centerVertically(imageView.getId(), 0);
        constraintSet.applyTo(this);
        // This cast holds only when the background resource is a frame animation, and it must come
        // after setBackgroundResource.
        animation = (AnimationDrawable) imageView.getBackground();
    }

    /**
     * Nothing animates until this is called.
     */
    public void playAnimation() {
        animation.start();
    }
}
