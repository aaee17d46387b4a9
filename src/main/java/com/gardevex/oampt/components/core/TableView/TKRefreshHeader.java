/*
 * Pull-to-refresh header for the SmartRefreshLayout API that shows a 21 dp arrow centered in the
 * header. While the user drags, onMoving turns the arrow by the pull fraction. onStartAnimator
 * then spins it endlessly from the angle reached, and onStateChanged cancels that spin when the
 * layout returns to the None state. The other callbacks do nothing, onFinish returns 0 and
 * getSpinnerStyle reports FixedFront.
 */
package com.gardevex.oampt.components.core.TableView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.R;

public class TKRefreshHeader extends TKView implements RefreshHeader {
    //箭头控件
    public TKImageView arrowView;
    //旋转角度
    public float rotation;
    //旋转动画
    public RotateAnimation rotateAnimation;

    public TKRefreshHeader(Context context) {
        this(context, null, 0);
    }

    public TKRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        arrowView = new TKImageView(context);
        addView(arrowView);

        constraintSet.clone(this);
        arrowView.setImage(R.drawable.refresh_arrow);
        constraintSet.constrainWidthDp(arrowView.getId(), 21, false);
        constraintSet.constrainHeightDp(arrowView.getId(), 21, false);
        constraintSet.centerHorizontally(arrowView.getId(), 0);
        constraintSet.centerVertically(arrowView.getId(), 0);

        constraintSet.applyTo(this);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

        // Runs only while the finger is down and the pull is positive; percent 0.25 gives 90
        // degrees, 1.0 gives a full turn, and pulling further, such as 1.5, gives 540.
        if (percent > 0 && isDragging) {
            rotation = percent * 360;
            arrowView.setRotation(rotation);
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (newState == RefreshState.None) {
            // rotateAnimation stays null until the first refresh starts, hence the check.
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

        // Spins about the arrow's center (0.5 of its own width and height) from the current angle
        // through one extra turn, repeated without end at 1800 ms per turn at linear speed; a new
        // animation is built for every refresh.
        rotateAnimation = new RotateAnimation(
                rotation, rotation + 360,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
        );
        rotateAnimation.setDuration(1800);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        arrowView.startAnimation(rotateAnimation);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returning zero asks for no extra delay before the layout closes the header.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * RefreshComponent.autoOpen of the 3.x kernel: false leaves the opening animation to the
     * refresh layout, as the library's own SimpleComponent does.
     */
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @NonNull
    @Override
    public View getView() {
        // The header itself is the view the refresh layout places.
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }
}
