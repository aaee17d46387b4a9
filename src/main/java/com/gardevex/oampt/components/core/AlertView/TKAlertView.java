/*
 * Builds a centered modal dialog inside a full-screen popup. A 280-wide container holds a title, a
 * message, an optional column of text fields and a column of buttons, each section placed below
 * the one before it. The constructor lays out the labels, addTextField grows the text-field
 * section, and setButtonOptions builds one button per option under that section, tagging each
 * button with its option index. onButtonTapped uses that tag to find the option, posts hide if the
 * option dismisses on tap, and runs its handler after a delay. show and hide scale and fade the
 * container and the dim overlay over 150 ms.
 */
package com.gardevex.oampt.components.core.AlertView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import app.base.util.res.LocaleHelper;
import app.http.api.HttpUtils;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.LayoutInScreenPopup;
import app.ui.screen.ThemedActivity;

import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.List;
import com.gardevex.oampt.R;

public class TKAlertView extends TKView {
    public LayoutInScreenPopup popup;
    public String title;
    public String message;
    /**
     * Options given to setButtonOptions; onButtonTapped indexes this list by a button's tag, so it
     * must keep the order the buttons were built in.
     */
    public List<AlertButton> buttonOptions;
    /**
     * Buttons built from buttonOptions; null until setButtonOptions first runs.
     */
    public List<TKButton> buttons;
    /**
     * Null until the first addTextField call.
     */
    public List<TKTextField> textFields;
    public TKView container;
    /**
     * Holds the text fields and stays GONE until addTextField is first called, so an alert without
     * fields adds no space between the message and the buttons.
     */
    public TKView textFieldContainer;
    public TKLabel titleLabel;
    public TKLabel messageLabel;

    public enum AlertActionStyle {
        Default,
        Cancel
    }

    public interface AlertAction {
        void invoke();
    }

    /**
     * dismissOnTap defaults to true in the constructor; set to false, a tap still runs the handler
     * but leaves the dialog open.
     */
    public static class AlertButton {
        public String title;
        public AlertActionStyle style;
        public AlertAction handler;
        public boolean dismissOnTap;

        public AlertButton(String title, AlertActionStyle style, AlertAction handler) {
            this.title = title;
            this.style = style;
            this.handler = handler;
            this.dismissOnTap = true;
        }
    }

    /**
     * Lets the caller set up a newly added text field once it has been placed.
     */
    public interface TextFieldConfigurator {
        void configure(TKTextField textField);
    }

    public TKAlertView(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;

        container = new TKView(context);
        titleLabel = new TKLabel(context);
        messageLabel = new TKLabel(context);
        textFieldContainer = new TKView(context);
        textFieldContainer.setVisibility(GONE);

        addView(container);
        container.addView(titleLabel);
        container.addView(messageLabel);
        container.addView(textFieldContainer);

        constraintSet.clone(this);
        container.getLayer().setCornerRadius(3);
        applyThemeStyleToView(container, "components.core.alertView.containerView");
        // Fixed width of 280; labels, fields and buttons are 240 wide and centered, which leaves
        // 20 on each side.
        constraintSet.setWidth(container.getId(), 280, false);
        constraintSet.centerHorizontally(container.getId(), 0);
        constraintSet.centerVertically(container.getId(), 0);
        constraintSet.applyTo(this);

        constraintSet.clone(container);
        titleLabel.setText(title);
        titleLabel.setFont(DimensionValue.regular(19));
        applyThemeStyleToView(titleLabel, "components.core.alertView.titleLabel");
        // With a title, the label sits 30 below the top; without one it is pinned to the top with
        // height 0, so it adds no space.
        if (title != null) {
            constraintSet.alignTop(titleLabel.getId(), 0, 30, false);
        } else {
            constraintSet.alignTop(titleLabel.getId(), 0, 0, false);
            constraintSet.setHeight(titleLabel.getId(), 0, false);
        }
        constraintSet.setWidth(titleLabel.getId(), 240, false);
        constraintSet.centerHorizontally(titleLabel.getId(), 0);

        messageLabel.setText(message);
        messageLabel.setNumberOfLines(0);
        messageLabel.setFont(DimensionValue.regular(14));
        applyThemeStyleToView(messageLabel, "components.core.alertView.messageLabel");
        // A null message likewise collapses to height 0 with no gap, so whatever comes next
        // follows the title directly.
        if (message != null) {
            constraintSet.placeBelow(messageLabel.getId(), titleLabel.getId(), 20);
        } else {
            constraintSet.placeBelow(messageLabel.getId(), titleLabel.getId(), 0);
            constraintSet.setHeight(messageLabel.getId(), 0, false);
        }
        constraintSet.setWidth(messageLabel.getId(), 240, false);
        constraintSet.centerHorizontally(messageLabel.getId(), 0);

        constraintSet.setWidth(textFieldContainer.getId(), 240, false);
        // Gap 0 here; addTextField moves this section 20 below the message, if there is one, once
        // it becomes visible.
        constraintSet.placeBelow(textFieldContainer.getId(), messageLabel.getId(), 0);
        constraintSet.centerHorizontally(textFieldContainer.getId(), 0);

        constraintSet.applyTo(container);
        // A full-screen popup, so the overlay color dims the whole window while the container
        // stays centered.
        popup = new LayoutInScreenPopup(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public List<TKTextField> getTextFields() {
        return this.textFields;
    }

    public List<AlertButton> getButtonOptions() {
        return this.buttonOptions;
    }

    public String getMessage() {
        return this.message;
    }

    public List<TKButton> getButtons() {
        return this.buttons;
    }

    public String getTitle() {
        return this.title;
    }

    public void hide() {
        // Shrinks the container to a tenth of its size while fading it and the overlay out; the
        // popup is dismissed only when the 150 ms set ends.
        ObjectAnimator backgroundTransition = ObjectAnimator.ofObject(popup.getContentView(), "backgroundColor", new ArgbEvaluator(), LocaleHelper.getColor(R.color.dim_overlay), 0);
        ObjectAnimator scaleXTransition = ObjectAnimator.ofFloat(container, "scaleX", 1.0f, 0.1f);
        ObjectAnimator scaleYTransition = ObjectAnimator.ofFloat(container, "scaleY", 1.0f, 0.1f);
        ObjectAnimator alphaTransition = ObjectAnimator.ofFloat(container, "alpha", 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(backgroundTransition, scaleXTransition, scaleYTransition, alphaTransition);
        animatorSet.setDuration(150);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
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
        View targetView;
        // The popup is anchored to the decor view of the alert's own activity when its context is
        // a ThemedActivity; otherwise HttpUtils.currentActivity must be set.
        if (getContext() instanceof ThemedActivity) {
            targetView = ((ThemedActivity) getContext()).getWindow().getDecorView();
        } else {
            targetView = HttpUtils.currentActivity.getWindow().getDecorView();
        }
        popup.showAtLocation(targetView, Gravity.CENTER, 0, 0);

        ObjectAnimator backgroundTransition = ObjectAnimator.ofObject(popup.getContentView(), "backgroundColor", new ArgbEvaluator(), 0, LocaleHelper.getColor(R.color.dim_overlay));
        // Reverse of hide: the container grows from a tenth of its size to full size and fades in.
        ObjectAnimator scaleXTransition = ObjectAnimator.ofFloat(container, "scaleX", 0.1f, 1.0f);
        ObjectAnimator scaleYTransition = ObjectAnimator.ofFloat(container, "scaleY", 0.1f, 1.0f);
        ObjectAnimator alphaTransition = ObjectAnimator.ofFloat(container, "alpha", 0.0f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(backgroundTransition, scaleXTransition, scaleYTransition, alphaTransition);
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    public void setButtonOptions(List<AlertButton> buttonOptions) {
        this.buttonOptions = buttonOptions;

        // Buttons from an earlier call are removed from the container first; on the first call
        // buttons is still null, so there is nothing to remove.
        if (buttons != null) {
            for (TKButton button : buttons) {
                container.removeView(button);
            }
        }

        List<TKButton> buttons = new ArrayList<>();
        int height = 43;
        int spacing = 10;
        for (int index = 0; index < buttonOptions.size(); index++) {
            AlertButton option = buttonOptions.get(index);

            TKButton button = new TKButton(getContext());
            container.addView(button);
            buttons.add(button);

            // The tag is the option index that onButtonTapped uses to look up the option.
            button.setTag(index);
            button.getLayer().setCornerRadius(3);
            button.setFont(DimensionValue.regular(16));
            button.setTitleForState(option.title, ControlState.Normal);
            button.addEventHandler(this, this::onButtonTapped, ControlEvent.TouchUpInside);

            // Cancel gets a fixed light background and the cancel title color; every other style
            // falls to the default branch, with white text on the alert button color. Both drop to
            // alpha 0.5 while highlighted.
            switch (option.style) {
                case Cancel:
                    button.setAlphaFor(0.5f, ControlState.Highlighted);
                    button.setTitleColorForState(LocaleHelper.getColor(R.color.alert_cancel_title), ControlState.Normal);
                    button.setBackgroundColorFor(Color.parseColor("#F4F5F9"), ControlState.Normal);
                    break;
                default:
                    button.setAlphaFor(0.5f, ControlState.Highlighted);
                    button.setTitleColorForState(Color.WHITE, ControlState.Normal);
                    button.setBackgroundColorFor(LocaleHelper.getColor(R.color.alert_button), ControlState.Normal);
                    break;
            }

            constraintSet.clone(container);
            // Buttons are stacked below the text-field section 53 apart (43 tall plus 10 spacing),
            // starting 20 below it: index 0 at 20, index 1 at 73, index 2 at 126.
            constraintSet.placeBelow(button.getId(), textFieldContainer.getId(), (height + spacing) * index + 20);
            constraintSet.setWidth(button.getId(), 240, false);
            constraintSet.centerHorizontally(button.getId(), 0);
            constraintSet.setHeight(button.getId(), height, false);
            // Only the last button is also tied to the container bottom with a margin of 20, so
            // the container's bottom edge follows the last row.
            if (index == buttonOptions.size() - 1) {
                constraintSet.alignBottom(button.getId(), 0, 20, false);
            }
            constraintSet.applyTo(container);

            this.buttons = buttons;
        }
    }

    public void setDidHiddenMessage(boolean didHiddenMessage) {
        // Only the message text is cleared; the label keeps the constraints set in the
        // constructor, including the gap of 20 below the title when a message was given. Passing
        // false leaves the text unchanged.
        if (didHiddenMessage) {
            this.messageLabel.setText("");
        }
    }

    public void addTextField(TextFieldConfigurator configurator) {
        textFieldContainer.setVisibility(VISIBLE);

        // Reuses the existing list, or starts a new one on the first call; the list is stored back
        // into the field at the end.
        List<TKTextField> textFields = this.textFields == null ? new ArrayList<TKTextField>() : this.textFields;

        TKTextField textField = new TKTextField(getContext());
        textFieldContainer.addView(textField);

        constraintSet.clone(textFieldContainer);
        int height = 43;
        int spacing = 10;
        textField.getLayer().setCornerRadius(3);

        // The first field is pinned to the top of the text-field container; each later one goes 10
        // below the last field added, and every field is 43 tall and spans the container's edges.
        if (textFields.size() == 0) {
            constraintSet.alignTop(textField.getId(), 0, 0, false);
        } else {
            constraintSet.placeBelow(textField.getId(), textFields.get(textFields.size() - 1).getId(), spacing);
        }

        applyThemeStyleToView(textField, "components.core.alertView.textField");
        constraintSet.setWidth(textField.getId(), 0, false);
        constraintSet.setHeight(textField.getId(), height, false);
        constraintSet.alignLeft(textField.getId(), 0, 0);
        constraintSet.alignRight(textField.getId(), 0, 0);
        constraintSet.applyTo(textFieldContainer);

        textFields.add(textField);

        constraintSet.clone(container);
        // Now that the section is visible, its gap below the message becomes 20 when a message was
        // given and 0 otherwise.
        constraintSet.placeBelow(textFieldContainer.getId(), messageLabel.getId(), message != null ? 20 : 0);
        constraintSet.applyTo(container);

        // The configurator may be null; when given, it runs after the field has been placed and
        // added to the local list.
        if (configurator != null) {
            configurator.configure(textField);
        }

        this.textFields = textFields;
    }

    public void onButtonTapped(Object sender) {
        TKButton button = (TKButton) sender;
        // The tag set in setButtonOptions selects the option, so buttonOptions must not have
        // changed order since the buttons were built.
        AlertButton option = buttonOptions.get((int) button.getTag());
        if (option.dismissOnTap) {
            // hide is posted to the view's message queue rather than called directly, so it runs
            // after this tap handler returns.
            post(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
        }

        // The handler runs even when dismissOnTap is false, and the 200 ms delay is longer than
        // hide's 150 ms animation.
        if (option.handler != null) {
            // run the handler after the dismiss animation has started
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    option.handler.invoke();
                }
            }, 200);
        }
    }
}
