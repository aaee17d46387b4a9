/*
 * Presents a right-side slide-in panel inside a full-screen popup built around the drawer itself.
 * open shows the popup over an activity container, darkens the backdrop and slides the 280-wide
 * panel in from the right. close runs the reverse and dismisses the popup once that animation
 * ends. A touch that starts outside the panel closes the drawer, and isOpenFlag records the state
 * that isOpen reports.
 */
package com.gardevex.oampt.components.core.Drawer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;

import app.http.api.HttpUtils;
import app.ui.layout.LayoutInScreenPopup;
import app.ui.screen.ThemedActivity;
import app.base.util.res.LocaleHelper;

import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.R;

public class TKDrawer extends TKView {
    /**
     * Created in the constructor with this drawer as its content at full-screen size; its content
     * view's background is animated as the dim backdrop.
     */
    public LayoutInScreenPopup popupWindow;

    public TKView panelView;

    /**
     * Fills the panel; callers add their views here through getContentView.
     */
    public TKView contentView;

    public boolean isOpenFlag = false;

    public TKDrawer(Context context) {
        super(context);

        this.contentView = new TKView(context);
        this.panelView = new TKView(context);

        this.panelView.addView(this.contentView);
        this.addView(this.panelView);

        // The panel and the drawer are laid out in separate clone-and-apply passes of the shared
        // constraintSet.
        constraintSet.clone(this.panelView);
            this.applyThemeStyleToView(this.contentView, "components.core.drawer.contentView");
            constraintSet.fillParent(this.contentView.getId(), 0);
        constraintSet.applyTo(this.panelView);

        constraintSet.clone(this);
            // Fixed 280 width; a height of 0 with top and bottom alignment stretches the panel to
            // full height against the right edge.
            constraintSet.setWidth(this.panelView.getId(), 280, false);
            constraintSet.setHeight(this.panelView.getId(), 0, false);
            constraintSet.alignTop(this.panelView.getId(), 0, 0, false);
            constraintSet.alignBottom(this.panelView.getId(), 0, 0, false);
            constraintSet.alignRight(this.panelView.getId(), 0, 0);
        constraintSet.applyTo(this);

        this.popupWindow = new LayoutInScreenPopup(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * On ACTION_DOWN outside the panel's bounds, in this view's coordinates, the drawer closes,
     * but the event is still dispatched normally. For example, a touch near the left edge of the
     * screen closes it, while one inside the panel does not.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect startRect = new Rect(panelView.getLeft(), panelView.getTop(), panelView.getRight(), panelView.getBottom());
            if (!startRect.contains((int)ev.getX(), (int)ev.getY())) {
                this.close();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    
    public TKView getContentView() {
        return this.contentView;
    }

    /**
     * Fades the backdrop to 0x000000 and slides the panel right by its own width over 150 ms,
     * dismissing the popup when the animation ends. isOpenFlag becomes false at once, before the
     * animation finishes.
     */
    @SuppressLint("ObjectAnimatorBinding")
    public void close() {
        // 阴影动画
        ObjectAnimator alphaAnimation = ObjectAnimator.ofObject(this.popupWindow.getContentView(), "backgroundColor", new ArgbEvaluator(), LocaleHelper.getColor(R.color.dim_overlay), 0x000000);

        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(this.panelView, "translationX", LocaleHelper.getViewWidth(this.panelView));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimation, translateAnimation);
        animatorSet.setDuration(150);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TKDrawer.this.popupWindow.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        this.isOpenFlag = false;
    }

    public boolean isOpen() {
        return this.isOpenFlag;
    }

    /**
     * Sets the flag and shows the popup centred over the context's container if the context is a
     * ThemedActivity, otherwise over HttpUtils.currentActivity's. Over 150 ms the panel then
     * slides in from one panel width to the right while the backdrop darkens.
     */
    @SuppressLint("ObjectAnimatorBinding")
    public void open() {
        this.isOpenFlag = true;
        TKView parentView = null;
        if (getContext() instanceof ThemedActivity) {
            parentView = ((ThemedActivity) getContext()).getContentContainer();
        } else{
            parentView = HttpUtils.currentActivity.getContentContainer();
        }
        this.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

        // 阴影动画
        ObjectAnimator alphaAnimation = ObjectAnimator.ofObject(this.popupWindow.getContentView(), "backgroundColor", new ArgbEvaluator(), 0x000000, LocaleHelper.getColor(R.color.dim_overlay));

        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(this.panelView, "translationX", LocaleHelper.getViewWidth(this.panelView), 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimation, translateAnimation);
        animatorSet.setDuration(150);
        animatorSet.start();
    }
}
