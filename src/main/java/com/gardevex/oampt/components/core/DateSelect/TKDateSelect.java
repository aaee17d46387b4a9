/*
 * Shows a tappable field with a date label and an arrow image. Tapping it opens a full-screen
 * popup whose bottom sheet holds a cancel/confirm title bar above a date picker. The popup, sheet
 * and picker are built by their getters on first use and reused afterwards. Confirming copies the
 * picker's date into selectedDate, slides the sheet away, redraws the label and then tells the
 * delegate. All layout goes through the inherited constraintSet, which each method clones from its
 * target view, edits and applies back, so that one object is shared by the constructor, the
 * getters and refreshLabel.
 */
package com.gardevex.oampt.components.core.DateSelect;

import android.view.View;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.http.api.HttpUtils;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.LayoutInScreenPopup;
import app.common.util.display.DensityUtils;
import app.base.util.res.LocaleHelper;

import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.DatePicker.TKDatePicker;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.Date;
import com.gardevex.oampt.R;

public class TKDateSelect extends TKControl {

    /**
     * Left pins the label near the control's left edge; Right, the default, places it just left of
     * the arrow image.
     */
    public enum ContentAlignment {
        Left,
        Right
    }

    /**
     * Created once by getPopupWindow; its content view's background is animated as the dim
     * backdrop on show and hide.
     */
    public LayoutInScreenPopup popupWindow;

    /**
     * Gap between the label and the arrow image, used only when contentAlignment is Right.
     */
    public int imageTitleSpacing;

    public TKLabel titleLabel;

    public TKImageView imageView;

    public TKDateSelect.ContentAlignment contentAlignment = TKDateSelect.ContentAlignment.Right;

    /**
     * Read only when getDatePicker first creates the picker, so changing it afterwards does not
     * reach an existing picker.
     */
    public TKDatePicker.PickerMode mode = TKDatePicker.PickerMode.Date;

    /**
     * Null means nothing has been chosen yet: refreshLabel then shows the placeholder, and a newly
     * created picker starts at the current time.
     */
    public Date selectedDate;

    public int textColor;

    public DimensionValue textFont = DimensionValue.regular(16.0F);

    public int placeHolderColor;

    /**
     * Null unless set; refreshLabel passes it to the label as is.
     */
    public DimensionValue placeholderFont;

    public String placeholder;

    /**
     * Pattern handed to HttpUtils.formatDate when refreshLabel prints selectedDate.
     */
    public String dateFormat = "yyyy-MM-dd";

    public TKDateSelect.Delegate delegate;

    public TKView sheetView;

    public TKDatePicker datePicker;

    public TKDateSelect(Context context) {
        this(context, null);
    }

    public TKDateSelect(Context context, AttributeSet ar) {
        this(context, ar, 0);
    }

    public TKDateSelect(Context context, AttributeSet ar, int defStyleAttr) {
        super(context, ar, defStyleAttr);

        titleLabel = new TKLabel(getContext());
        imageView = new TKImageView(getContext());

        addView(titleLabel);
        addView(imageView);

        // A tap released inside the control opens the popup.
        this.addEventHandler(this, this::showPopup, ControlEvent.TouchUpInside);

        // Clone first so the edits start from this control's current layout rather than whatever
        // view the shared constraintSet last described.
        constraintSet.clone(this);
        imageView.setImage(R.drawable.picker_arrow);
        // The arrow is a 22x22 box pinned to the right edge and centred vertically; the label is
        // positioned later by refreshLabel.
        constraintSet.setWidth(imageView.getId(), 22, false);
        constraintSet.setHeight(imageView.getId(), 22, false);
        constraintSet.alignRight(imageView.getId(), getId(), 0);
        constraintSet.centerVertically(imageView.getId(), getId());
        constraintSet.applyTo(this);
    }


    public void onCancel(Object sender) {
        hidePopup();
    }

    /**
     * Runs on the confirm button. The label is refreshed before the delegate is called, so the
     * delegate sees both the new selectedDate and its text.
     */
    public void onConfirm(Object Sender) {
        this.selectedDate = this.getDatePicker().getDate();
        this.hidePopup();
        this.refreshLabel();
        if (this.delegate != null) {
            this.delegate.onDateSelected(this);
        }
    }

    /**
     * Shows the popup over the current activity's content container. Over 200 ms it then fades the
     * backdrop from 0x000000 to the dim overlay colour, while the sheet slides up from one sheet
     * height below to its resting place.
     */
    public void showPopup(Object sender) {
        getPopupWindow().showAtLocation(HttpUtils.currentActivity.getContentContainer(), Gravity.CENTER, 0, 0);

        // 阴影动画
        @SuppressLint("ObjectAnimatorBinding") ObjectAnimator alphaAnimation = ObjectAnimator.ofObject(getPopupWindow().getContentView(), "backgroundColor", new ArgbEvaluator(), 0x000000, LocaleHelper.getColor(R.color.dim_overlay));

        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(getSheetView(), "translationY", LocaleHelper.getViewHeight(getSheetView()), 0);

        android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
        animatorSet.playTogether(alphaAnimation, translateAnimation);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public TKDateSelect.ContentAlignment getContentAlignment() {
        return this.contentAlignment;
    }

    public String getDateFormat() {
        return this.dateFormat;
    }

    /**
     * Creates the picker on the first call with 40 dp side padding, 20 dp top and bottom padding,
     * the current mode, and a start date of selectedDate or now. Later calls return the same
     * instance, so its date carries over between openings instead of being reset from
     * selectedDate.
     */
    public TKDatePicker getDatePicker() {
        if (this.datePicker == null) {
            this.datePicker = new TKDatePicker(this.getContext());
            this.datePicker.setMode(this.mode);
            int horizontalPadding = DensityUtils.dpToPx(40.0F);
            int verticalPadding  = DensityUtils.dpToPx(20.0F);
            this.datePicker.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            this.datePicker.setTextColor(Color.GRAY);

            if (this.selectedDate == null) {
                this.datePicker.setDate(new Date());
            } else {
                this.datePicker.setDate(this.selectedDate);
            }

            this.applyThemeStyleToView(this.datePicker, "components.core.dateSelect.datePicker");
        }

        return this.datePicker;
    }

    public TKDateSelect.Delegate getDelegate() {
        return this.delegate;
    }

    public int getImageTitleSpacing() {
        return this.imageTitleSpacing;
    }

    public TKDatePicker.PickerMode getMode() {
        return this.mode;
    }

    public int getPlaceHolderColor() {
        return this.placeHolderColor;
    }

    public String getPlaceholder() {
        return this.placeholder;
    }

    public DimensionValue getPlaceholderFont() {
        return this.placeholderFont;
    }

    /**
     * Builds the popup once: a full-screen body view with the sheet stretched across its width and
     * pinned to its bottom edge.
     */
    public LayoutInScreenPopup getPopupWindow() {
        if (this.popupWindow == null) {

            TKView bodyView =  new TKView(this.getContext());

            bodyView.addView(this.getSheetView());
            constraintSet.clone(bodyView);

            // With both sides aligned, the 0 width lets the sheet stretch between them; the other
            // width-0 settings in this class use the same pattern.
            constraintSet.setWidth(getSheetView().getId(), 0, false);
            constraintSet.alignLeft(getSheetView().getId(), bodyView.getId(), 0);
            constraintSet.alignRight(getSheetView().getId(), bodyView.getId(), 0);
            constraintSet.alignBottom(getSheetView().getId(), bodyView.getId(), 0, false);
            constraintSet.applyTo(bodyView);

            this.popupWindow = new LayoutInScreenPopup(bodyView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        }

        return this.popupWindow;
    }

    public Date getSelectedDate() {
        return this.selectedDate;
    }

    /**
     * Builds the sheet once. It holds a 49-high title bar with cancel on the left, confirm on the
     * right and a 1-high separator along its bottom. The bar sits above the picker, which is
     * pinned to the sheet's bottom. Both buttons route back to onCancel and onConfirm of this
     * control.
     */
    public TKView getSheetView() {
        if (this.sheetView == null) {
            this.sheetView = new TKView(this.getContext());
            this.applyThemeStyleToView(this.sheetView, "components.core.dateSelect.sheetView");


            TKView titleView = new TKView(this.getContext());

            TKButton cancelButton = new TKButton(getContext());
            TKButton confirmButton = new TKButton(getContext());
            ViewGroup separatorView = new TKView(getContext());

            titleView.addView(cancelButton);
            titleView.addView(confirmButton);
            titleView.addView(separatorView);

            sheetView.addView(titleView);
            sheetView.addView(getDatePicker());

            // The shared constraintSet is cloned from titleView here and from sheetView below;
            // each block must be applied before the next clone replaces it.
            constraintSet.clone(titleView);

            cancelButton.setFont(DimensionValue.regular(17.0F));
            cancelButton.setTitleForState("取消", ControlState.Normal);
            cancelButton.addEventHandler(this, this::onCancel, ControlEvent.TouchUpInside);
            this.applyThemeStyleToView(cancelButton, "components.core.dateSelect.cancelButton");
            constraintSet.alignLeft(cancelButton.getId(), titleView.getId(), 20);
            constraintSet.centerVertically(cancelButton.getId(), 0);

            confirmButton.setFont(DimensionValue.regular(17.0F));
            confirmButton.setTitleForState("确定", ControlState.Normal);
            confirmButton.addEventHandler(this, this::onConfirm, ControlEvent.TouchUpInside);
            this.applyThemeStyleToView(confirmButton, "components.core.dateSelect.confirmButton");
            constraintSet.alignRight(confirmButton.getId(), titleView.getId(), 20);
            constraintSet.centerVertically(confirmButton.getId(), 0);

            this.applyThemeStyleToView(separatorView, "components.core.dateSelect.separatorView");
            constraintSet.setWidth(separatorView.getId(), 0, false);
            constraintSet.setHeight(separatorView.getId(), 1, false);
            constraintSet.alignLeft(separatorView.getId(), titleView.getId(), 0);
            constraintSet.alignRight(separatorView.getId(), titleView.getId(), 0);
            constraintSet.alignBottom(separatorView.getId(), titleView.getId(), 0, false);

            constraintSet.applyTo(titleView);

            constraintSet.clone(sheetView);
            constraintSet.alignLeft(titleView.getId(), sheetView.getId(), 0);
            constraintSet.alignRight(titleView.getId(), sheetView.getId(), 0);
            // The title bar is placed relative to the picker's top rather than to the sheet's top.
            constraintSet.placeAbove(titleView.getId(), getDatePicker().getId(), 0);
            constraintSet.setWidth(titleView.getId(), 0, false);
            constraintSet.setHeight(titleView.getId(), 49, false);

            constraintSet.setWidth(getDatePicker().getId(), 0, false);
            constraintSet.alignLeft(getDatePicker().getId(), sheetView.getId(), 0);
            constraintSet.alignRight(getDatePicker().getId(), sheetView.getId(), 0);
            constraintSet.alignBottom(getDatePicker().getId(), sheetView.getId(), 0, false);
            constraintSet.applyTo(sheetView);
        }

        return this.sheetView;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public DimensionValue getTextFont() {
        return this.textFont;
    }

    /**
     * Hides only the arrow; with Right alignment the label is still laid out relative to the
     * hidden image.
     */
    public void hideImage() {
        this.imageView.setHidden(true);
    }

    /**
     * Refreshing here lets values set after construction but before display reach the label.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshLabel();
    }

    /**
     * Reverses showPopup over 200 ms: the backdrop fades back to 0x000000 and the sheet slides
     * from its current position down by its height. The popup is dismissed whether the animation
     * ends or is cancelled, so it does not stay on screen.
     */
    public void hidePopup() {

        ObjectAnimator alphaAnimation = ObjectAnimator.ofObject(getPopupWindow().getContentView(), "backgroundColor", new ArgbEvaluator(), LocaleHelper.getColor(R.color.dim_overlay), 0x000000);

        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(getSheetView(), "translationY", LocaleHelper.getViewHeight(getSheetView()));

        android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
        animatorSet.playTogether(alphaAnimation, translateAnimation);
        animatorSet.setDuration(200);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TKDateSelect.this.getPopupWindow().dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                TKDateSelect.this.getPopupWindow().dismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Sets the label from selectedDate or from the placeholder, with the matching colour and font,
     * then rebuilds the label's constraints. Setters other than setTextFont do not call this, so
     * their values appear on the next refresh, such as the next attach or confirm.
     */
    public final void refreshLabel() {
        this.titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        if (this.selectedDate == null) {
            this.titleLabel.setText(this.placeholder);
            this.titleLabel.setTextColor(this.placeHolderColor);
            this.titleLabel.setFont(this.placeholderFont);
        } else {
            this.titleLabel.setText(HttpUtils.formatDate(this.selectedDate, this.dateFormat));
            this.titleLabel.setTextColor(this.textColor);
            this.titleLabel.setFont(this.textFont);
        }

        // Left alignment uses an offset of 12; Right puts the label imageTitleSpacing to the left
        // of the arrow.
        constraintSet.clone(this);
        if (this.contentAlignment == TKDateSelect.ContentAlignment.Left) {
            constraintSet.alignLeft(this.titleLabel.getId(), 0, 12);
        } else {
            constraintSet.placeLeftOf(this.titleLabel.getId(), this.imageView.getId(), this.imageTitleSpacing);
        }

        constraintSet.centerVertically(this.titleLabel.getId(), this.getId());
        constraintSet.applyTo(this);
    }


    public void setContentAlignment(TKDateSelect.ContentAlignment alignment) {
        this.contentAlignment = alignment;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDelegate(TKDateSelect.Delegate delegate) {
        this.delegate = delegate;
    }

    public void setImageTitleSpacing(int space) {
        this.imageTitleSpacing = space;
    }

    public void setMode(TKDatePicker.PickerMode mode) {
        this.mode = mode;
    }

    public void setPlaceHolderColor(int color) {
        this.placeHolderColor = color;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setPlaceholderFont(DimensionValue font) {
        this.placeholderFont = font;
    }

    /**
     * Only stores the date; neither the label nor an already created picker is updated.
     */
    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextFont(DimensionValue font) {
        this.textFont = font;
        // Applied to the label at once, although refreshLabel switches to placeholderFont while no
        // date is chosen.
        this.titleLabel.setFont(font);
    }

    /**
     * Called after confirm, once selectedDate and the label are updated; cancelling calls nothing.
     */
    public interface Delegate {
        void onDateSelected(TKDateSelect select);
    }
}
