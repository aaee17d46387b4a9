/*
 * Shows a Lottie loading animation that loops forever and starts playing as soon as the view is
 * built, so callers only need to add it to a layout.
 */
package com.gardevex.oampt.components.core.IndicatorView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.View.TKView;

public class TKLoadingIndicator extends TKView {
    public TKLoadingIndicator(Context context) {
        this(context, null);
    }

    public TKLoadingIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKLoadingIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());
        lottieAnimationView.setAnimation(R.raw.loading);
        lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        // Speed is a multiplier on the animation's own rate, so 2 runs the loop twice as fast.
        lottieAnimationView.setSpeed(2);
        addView(lottieAnimationView);
        lottieAnimationView.playAnimation();
    }
}
