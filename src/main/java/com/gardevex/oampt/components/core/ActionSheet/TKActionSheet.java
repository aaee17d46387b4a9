/*
 * Presents a bottom-anchored list of choices inside a full-screen popup. A container pinned to the
 * bottom edge holds a cancel button at its base and one tappable row per item stacked above it.
 * setItemOptions rebuilds the rows and tags each with its item index, and onItemTapped reads that
 * tag back to tell the delegate which item was chosen. show opens the popup, and hide dismisses it
 * only once its slide-out ends; both fade the dim overlay and move the container by its own height
 * over 200 ms.
 */
package com.gardevex.oampt.components.core.ActionSheet;

import android.graphics.Color;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.base.util.res.LocaleHelper;
import app.http.api.HttpUtils;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.LayoutInScreenPopup;

import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.List;
import com.gardevex.oampt.R;

public class TKActionSheet extends TKView {

    public LayoutInScreenPopup popup;
    /**
     * delegate receives the index of the chosen item and may stay null, in which case a tap only
     * hides the sheet. container is the bottom-pinned view that holds the cancel button and the
     * item rows, and it is the view that slides in and out.
     */
    public ActionSheetDelegate delegate;    public TKView container;
    public interface ActionSheetDelegate {
        void onItemSelected(TKActionSheet sheet, int index);
    }

    /**
     * One row's content; an image of 0 hides the icon and centers the title instead of placing it
     * to the right of the icon.
     */
    public static class ActionSheetItem {
        public String title;
        public int image;
    }

    public TKButton cancelButton;
    public List<ActionSheetItem> items = new ArrayList<>();
    /**
     * Rows currently added to container, kept so the next setItemOptions call can remove them
     * before building new ones.
     */
    public List<TKControl> controls = new ArrayList<>();

    public TKActionSheet(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);

        container = new TKView(getContext());
        cancelButton = new TKButton(getContext());
        container.addView(cancelButton);

        addView(container);

        cancelButton.setFont(DimensionValue.regular(17));
        cancelButton.setTitleForState("取消", ControlState.Normal);
        // Tapping cancel only hides the sheet; the delegate is not told.
        cancelButton.addEventHandler(this, this::onCancel, ControlEvent.TouchUpInside);
        applyThemeStyleToView(cancelButton, "components.core.actionSheet.cancelButton");

        // The shared constraintSet is cloned from one parent, edited and applied back to that same
        // parent, so each block here works on container or on this alone.
        constraintSet.clone(container);
        constraintSet.setWidth(cancelButton.getId(), 0, false);
        constraintSet.setHeight(cancelButton.getId(), 49, false);
        constraintSet.alignLeft(cancelButton.getId(), 0, 0);
        constraintSet.alignRight(cancelButton.getId(), 0, 0);
        constraintSet.alignBottom(cancelButton.getId(), 0, 0, false);
        constraintSet.applyTo(container);

        constraintSet.clone(this);
        applyThemeStyleToView(container, "components.core.actionSheet.containerView");
        constraintSet.setWidth(container.getId(), 0, false);
        constraintSet.alignLeft(container.getId(), 0, 0);
        constraintSet.alignRight(container.getId(), 0, 0);
        constraintSet.alignBottom(container.getId(), 0, 0, false);
        constraintSet.applyTo(this);

        // The popup fills the screen with this view, so its animated background color dims
        // everything behind the sheet.
        popup = new LayoutInScreenPopup(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void onCancel(Object sender) {
        hide();
    }

    /**
     * hide is started first, so the delegate is called while the slide-out is still running, not
     * after it ends; sender must be a row built by setItemOptions, whose tag is an Integer.
     */
    public void onItemTapped(Object sender) {
        hide();
        if (delegate != null) {
            // the control's tag holds the index of its item
            delegate.onItemSelected(this, (Integer)((TKControl)sender).getTag());
        }
    }

    public ActionSheetDelegate getDelegate() {
        return this.delegate;
    }

    public void hide() {
        // Fades this view from the dim overlay color to 0 (fully transparent) while moving the
        // container down by its own height, off the bottom edge.
        ObjectAnimator backgroundTransition = ObjectAnimator.ofObject(this, "backgroundColor", new ArgbEvaluator(), LocaleHelper.getColor(R.color.dim_overlay), 0);
        ObjectAnimator containerTransition = ObjectAnimator.ofFloat(container, "translationY", LocaleHelper.getViewHeight(container));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(backgroundTransition, containerTransition);
        animatorSet.setDuration(200);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup is dismissed only once the animation finishes, so the slide-out stays
                // visible until then.
                popup.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    public void show() {
        // Needs HttpUtils.currentActivity to be set; the popup is anchored at the bottom of that
        // activity's root view.
        popup.showAtLocation(HttpUtils.currentActivity.getRootView(), Gravity.BOTTOM, 0, 0);

        ObjectAnimator backgroundTransition = ObjectAnimator.ofObject(popup.getContentView(), "backgroundColor", new ArgbEvaluator(), 0, LocaleHelper.getColor(R.color.dim_overlay));
        // The container starts one full height below its resting place and slides up to
        // translation 0 while the overlay fades in.
        ObjectAnimator containerTransition = ObjectAnimator.ofFloat(container, "translationY", LocaleHelper.getViewHeight(container), 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(backgroundTransition, containerTransition);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public void setDelegate(ActionSheetDelegate delegate) {
        this.delegate = delegate;
    }

    public void setItemOptions(List<ActionSheetItem> options) {
        // The list is kept as given, not copied, and the rows are built from its contents at this
        // moment, so later changes to it show only after another call.
        this.items = options;

        // Old rows are removed from the container before new ones are built, so repeated calls do
        // not pile up rows.
        for (TKControl control : controls) {
            container.removeView(control);
        }

        controls = new ArrayList<>();

        // Vertical step between rows; each row is 49 tall, so adjacent rows leave a gap of 1.
        int height = 50;

        // Rows are built from the last item to the first; each row's offset depends only on its
        // index, so the order of creation does not change where it sits.
        for (int index = this.items.size() - 1; index >= 0; index -= 1) {
            ActionSheetItem item = this.items.get(index);

            TKControl control = new TKControl(getContext());
            TKImageView imageView = new TKImageView(getContext());
            TKLabel label = new TKLabel(getContext());
            control.addView(imageView);
            control.addView(label);
            container.addView(control);

            constraintSet.clone(control);
            // An image of 0 means no icon: the image view is set to GONE and the label is centered
            // rather than placed 16 to the right of it.
            imageView.setVisibility((item.image != 0) ? View.VISIBLE : View.GONE);
            imageView.setImage(item.image);
            constraintSet.alignLeft(imageView.getId(), 0, 16);
            constraintSet.centerVertically(imageView.getId(), 0);
            constraintSet.setWidth(imageView.getId(), 16, false);
            constraintSet.setHeight(imageView.getId(), 16, false);
            label.setText(item.title);
            label.setFont(DimensionValue.regular(16));
            label.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            applyThemeStyleToView(label, "components.core.actionSheet.titleLabel");
            if (item.image != 0) {
                constraintSet.placeRightOf(label.getId(), imageView.getId(), 16);
            } else {
                constraintSet.centerHorizontally(label.getId(), 0);
            }
            constraintSet.centerVertically(label.getId(), 0);
            constraintSet.applyTo(control);

            // The tag stores the item index that onItemTapped hands to the delegate.
            control.setTag(index);
            control.addEventHandler(this, this::onItemTapped, ControlEvent.TouchUpInside);
            applyThemeStyleToView(control, "components.core.actionSheet.control");

            constraintSet.clone(container);
            constraintSet.setWidth(control.getId(), 0, false);
            constraintSet.setHeight(control.getId(), 49, false);
            constraintSet.alignLeft(control.getId(), 0, 0);
            // With three items, index 2 sits 10 above the cancel button, index 1 sits 60 above it
            // and index 0 sits 110 above it, so the first item ends up on top.
            constraintSet.alignRight(control.getId(), 0, 0);
            // items are stacked upwards from the cancel button, one row per item
            constraintSet.placeAbove(control.getId(), cancelButton.getId(), (this.items.size() - 1 - index) * height + 10);
            constraintSet.applyTo(container);
            controls.add(control);
        }
    }
}
