/*
 * Dropdown control that shows the selected option's title next to an arrow. When tapped, it slides
 * up a bottom sheet holding a one-column picker inside a full-screen popup. The options list feeds
 * the picker through the DataSource methods, and selectedIndex is the committed choice shown in
 * titleLabel. Confirm copies the picker's row into selectedIndex and updates the title, while
 * cancel leaves both alone. Both then run hide, which animates the sheet away, dismisses the popup
 * and re-selects selectedIndex in the picker.
 */
package com.gardevex.oampt.components.core.Select;

import android.view.View;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import app.base.util.res.LocaleHelper;
import app.http.api.HttpUtils;
import app.pair.Pair2;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.LayoutInScreenPopup;

import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.PickerView.TKPickerView;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.List;
import com.gardevex.oampt.R;

public class TKSelect extends TKControl implements TKPickerView.Delegate, TKPickerView.DataSource {

    public interface SelectDelegate {

    }

    public TKView container;
    public TKView sheetView;
    public TKPickerView pickerView;
    public LayoutInScreenPopup popup;
    /**
     * Created in a field initializer, which runs after the superclass constructor, so getContext
     * already returns the control's context.
     */
    public TKLabel titleLabel = new TKLabel(getContext());
    /**
     * Pairs of an integer and a display string; only the second element is shown, both as picker
     * rows and as the title.
     */
    public List<Pair2<Integer, String>> options;
    /**
     * Committed choice; it changes only through onConfirm or setSelectedIndex, never while the
     * picker scrolls.
     */
    public int selectedIndex;
    public int titleFont;
    public int textColor;
    public String placeholder;

    public TKSelect(Context context) {
        this(context, null);
    }

    public TKSelect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TKImageView iconView = new TKImageView(getContext());

        addView(titleLabel);
        addView(iconView);
        // A tap anywhere on the control opens the sheet.
        addEventHandler(this, this::show, ControlEvent.TouchUpInside);

        iconView.setImage(R.drawable.picker_arrow);
        constraintSet.clone(this);
        titleLabel.setFont(DimensionValue.regular(16.0F));
        titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        applyThemeStyleToView(titleLabel, "components.core.select.titleLabel");
        // The title ends 10 before the 22-square arrow at the trailing edge, so the end-aligned
        // text sits next to the arrow.
        constraintSet.trailingToLeading(titleLabel.getId(), iconView.getId(), 10);
        constraintSet.centerVertically(titleLabel.getId(), 0);
        constraintSet.setWidth(iconView.getId(), 22, false);
        constraintSet.setHeight(iconView.getId(), 22, false);
        constraintSet.trailingToTrailing(iconView.getId(), 0, 0);
        constraintSet.centerVertically(iconView.getId(), 0);
        constraintSet.applyTo(this);

        // Bottom sheet shown in a full-screen popup: toolbar with cancel/confirm above the picker
        container = new TKView(getContext());
        sheetView = new TKView(getContext());
        TKView toolbar = new TKView(getContext());
        TKButton cancelButton = new TKButton(getContext());
        TKButton confirmButton = new TKButton(getContext());
        ViewGroup separatorView = new TKView(getContext());
        pickerView = new TKPickerView(getContext());
        toolbar.addView(cancelButton);
        toolbar.addView(confirmButton);
        toolbar.addView(separatorView);
        sheetView.addView(toolbar);
        sheetView.addView(pickerView);

        constraintSet.clone(toolbar);
        cancelButton.setFont(DimensionValue.regular(17.0F));
        cancelButton.setTitleForState("取消", ControlState.Normal);
        cancelButton.setTitleColorForState(Color.BLACK, ControlState.Normal);
        cancelButton.addEventHandler(this, this::onCancel, ControlEvent.TouchUpInside);
        applyThemeStyleToView(cancelButton, "components.core.select.cancelButton");
        constraintSet.leadingToLeading(cancelButton.getId(), toolbar.getId(), 20);
        constraintSet.centerVertically(cancelButton.getId(), 0);

        confirmButton.setFont(DimensionValue.regular(17.0F));
        confirmButton.setTitleForState("确定", ControlState.Normal);
        confirmButton.setTitleColorForState(Color.BLACK, ControlState.Normal);
        confirmButton.addEventHandler(this, this::onConfirm, ControlEvent.TouchUpInside);
        applyThemeStyleToView(confirmButton, "components.core.select.confirmButton");
        constraintSet.trailingToTrailing(confirmButton.getId(), toolbar.getId(), 20);
        constraintSet.centerVertically(confirmButton.getId(), 0);

        applyThemeStyleToView(separatorView, "components.core.select.separatorView");
        constraintSet.leadingToLeading(separatorView.getId(), toolbar.getId(), 0);
        constraintSet.trailingToTrailing(separatorView.getId(), toolbar.getId(), 0);
        // A 1-high separator runs along the toolbar's bottom edge, between the buttons and the
        // picker.
        constraintSet.bottomToBottom(separatorView.getId(), toolbar.getId(), 0, false);
        constraintSet.setWidth(separatorView.getId(), 0, false);
        constraintSet.setHeight(separatorView.getId(), 1, false);
        constraintSet.applyTo(toolbar);

        constraintSet.clone(sheetView);
        constraintSet.leadingToLeading(toolbar.getId(), sheetView.getId(), 0);
        constraintSet.trailingToTrailing(toolbar.getId(), sheetView.getId(), 0);
        // The toolbar's bottom is tied to the picker's top, so the toolbar sits directly above the
        // picker and moves with the sheet.
        constraintSet.bottomToTop(toolbar.getId(), pickerView.getId(), 0);
        constraintSet.setWidth(toolbar.getId(), 0, false);
        constraintSet.setHeight(toolbar.getId(), 49, false);

        pickerView.setDelegate(this);
        pickerView.setDataSource(this);
        pickerView.setTextColor(Color.parseColor("#999999"));
        applyThemeStyleToView(pickerView, "components.core.select.pickerView");
        constraintSet.setWidth(pickerView.getId(), 0, false);
        constraintSet.leadingToLeading(pickerView.getId(), sheetView.getId(), 0);
        constraintSet.trailingToTrailing(pickerView.getId(), sheetView.getId(), 0);
        constraintSet.bottomToBottom(pickerView.getId(), sheetView.getId(), 0, false);
        constraintSet.applyTo(sheetView);

        container.addView(sheetView);
        constraintSet.clone(container);
        applyThemeStyleToView(sheetView, "components.core.select.sheetView");
        constraintSet.setWidth(sheetView.getId(), 0, false);
        constraintSet.leadingToLeading(sheetView.getId(), container.getId(), 0);
        constraintSet.trailingToTrailing(sheetView.getId(), container.getId(), 0);
        // Pinning the sheet to the container's bottom places it at the bottom of the full-screen
        // popup.
        constraintSet.bottomToBottom(sheetView.getId(), container.getId(), 0, false);
        constraintSet.applyTo(container);

        popup = new LayoutInScreenPopup(container, -1, -1);
    }

    @Override
    public int getRowCount(TKPickerView pickerView, int component) {
        // A null option list gives zero rows, so the picker shows nothing until options are set.
        return options == null ? 0 : options.size();
    }

    @Override
    public int getComponentCount(TKPickerView view) {
        // One column only; every selectRow and getSelectedRow call in this class passes component
        // 0.
        return 1;
    }

    @Override
    public String getTitle(TKPickerView pickerView, int row, int component) {
        return options.get(row).second;
    }

    @Override
    public void onItemSelected(TKPickerView picker, int row, int component) {

    }

    // Fades out the dimmed background, slides the sheet down and then dismisses the popup
    public final void hide() {
        // The background fades from the dim overlay to transparent while the sheet moves down by
        // its own height, both over 200 ms.
        ObjectAnimator backAnim = ObjectAnimator.ofObject(popup.getContentView(), "backgroundColor",
                new ArgbEvaluator(), LocaleHelper.getColor(R.color.dim_overlay), Color.TRANSPARENT);
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(sheetView, "translationY",
                LocaleHelper.getViewHeight(sheetView));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(backAnim, contentAnim);
        set.setDuration(200);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissing only after the animation keeps the sheet visible while it slides out.
                // Re-selecting selectedIndex then puts the picker back on the committed row: after
                // cancel this undoes any scrolling, and after confirm it re-applies the already
                // updated index.
                popup.dismiss();
                setSelectedIndex(selectedIndex);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    public void onCancel(Object sender) {
        hide();
    }

    public void onConfirm(Object sender) {
        hide();
        // hide only starts the animation, so selectedIndex is set before the animation ends.
        // Example: a confirm on row 2 sets selectedIndex to 2, and the end of the animation
        // selects row 2 again.
        selectedIndex = pickerView.getSelectedRow(0);
        updateTitle();
    }

    public void show(Object sender) {
        // The popup is anchored to the root view of the activity held in
        // HttpUtils.currentActivity.
        popup.showAtLocation(HttpUtils.currentActivity.getRootView(),
                Gravity.CENTER, 0, 0);
        ObjectAnimator backAnim = ObjectAnimator.ofObject(popup.getContentView(), "backgroundColor",
                new ArgbEvaluator(), Color.TRANSPARENT, LocaleHelper.getColor(R.color.dim_overlay));
        // translationY runs from the sheet's height to 0, so the sheet rises from just below its
        // resting place while the background dims.
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(sheetView, "translationY",
                LocaleHelper.getViewHeight(sheetView), 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(backAnim, contentAnim);
        set.setDuration(200);
        set.start();
    }

    public void updateTitle() {
        // An index past the end, or a null list, leaves the title unchanged; for example, with 3
        // options, selectedIndex 3 fails the test 3 <= 2.
        if(options != null && selectedIndex <= options.size() - 1) {
            titleLabel.setText(options.get(selectedIndex).second);
        }
    }

    public SelectDelegate getDelegate() {
        return null;
    }

    public List<Pair2<Integer, String>> getOptions() {
        return options;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTitleFont() {
        return titleFont;
    }

    public void setDelegate(SelectDelegate delegate) {

    }

    public void setOptions(List<Pair2<Integer, String>> options) {
        this.options = options;
        pickerView.reloadData();
        // Only index 0 is selected in the picker here; a nonzero selectedIndex keeps the picker's
        // current row until setSelectedIndex or the next hide.
        if(selectedIndex == 0) {
            pickerView.selectRow(0, 0);
        }
        updateTitle();
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Sets the field, the picker row and the title together so all three agree.
        this.selectedIndex = selectedIndex;
        pickerView.selectRow(selectedIndex, 0);
        updateTitle();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // textColor applies only to the title; the picker keeps the colour set in the constructor.
        titleLabel.setTextColor(textColor);
    }

    public void setTitleFont(int titleFont) {
        this.titleFont = titleFont;
        // The int is passed to DimensionValue.regular as the size, as the constructor does with
        // its 16 default.
        titleLabel.setFont(DimensionValue.regular(titleFont));
    }
}
