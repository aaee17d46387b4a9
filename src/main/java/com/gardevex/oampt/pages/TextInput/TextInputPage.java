/*
 * Full-screen text editor that takes an optional title and initial text from the launching
 * intent's extras, lets the user edit up to 300 characters, and returns the text under the "TEXT"
 * key through finishWithDefaultResult. init builds the cancel and confirm bar items, the text view
 * and a count label, lays them out with the shared constraintSet and registers a soft-keyboard
 * listener. After that, onTextChange trims the text, toggles the confirm button and refreshes the
 * count on every edit. Cancel and confirm both use a 10-character threshold, and onDestroy
 * detaches the layout listener from the window's content view.
 */
package com.gardevex.oampt.pages.TextInput;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import app.shared.ui.alert.AlertPresenter;
import app.widget.toast.LoadingUtils;
import app.ui.theme.ThemeColors;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.layout.Margins;
import app.textview.TextViewUtils;
import app.ui.screen.ThemedActivity;
import app.textfield.GridSize;

import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.AlertView.TKAlertView.AlertActionStyle;
import com.gardevex.oampt.components.core.AlertView.TKAlertView.AlertButton;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.TextView.TKTextView;

public class TextInputPage extends ThemedActivity implements TKTextView.TextViewDelegate {
    
    /**
     * Created in init, and every handler reads its text, so init must run before any of them.
     */
    public TKTextView inputView;

    public TKLabel countLabel;

    /**
     * Starts disabled in init and is enabled by onTextChange only while the text is non-empty.
     */
    public TKBarButtonItem confirmButton;

    /**
     * Text shorter than 10 characters is dropped without asking; otherwise an alert offers to keep
     * editing (no action) or give up, which calls exitWithDefault. For example, 9 characters exit
     * at once and 10 show the alert.
     */
    public void onCancelClicked(Object sender) {
        if (this.inputView.getTxt().length() < 10) {
            this.exitWithDefault();
            return;
        }
        TKAlertView alertView = new TKAlertView(this, "取消输入", "确认放弃已输入的内容？");
        AlertButton giveUpButton = new AlertButton("放弃输入", AlertActionStyle.Cancel, this::exitWithDefault);
        AlertPresenter.present(new AlertButton[] { new AlertButton("继续编辑", AlertActionStyle.Default, null), giveUpButton }, alertView);
    }

    /**
     * Returns the text only when it has at least 10 characters. For example, a 5-character text
     * enables the button (see onTextChange) but here only shows the toast, and the page stays
     * open.
     */
    public void onConfirmClicked(Object sender) {
        if (this.inputView.getTxt().length() < 10) {
            LoadingUtils.showMessage("请至少输入" + 10 + "个字");
            return;
        }
        Bundle result = new Bundle();
        result.putString("TEXT", this.inputView.getTxt());
        this.finishWithDefaultResult(result);
    }

    @Override
    public void init() {
        super.init();
        // Hidden so the left slot holds just the cancel item added below.
        this.hideBackButton();
        TKBarButtonItem cancelButton = new TKBarButtonItem(this);
        cancelButton.setTitleColorForState(ThemeColors.secondaryText, ControlState.Normal);
        cancelButton.setTitleForState("取消", ControlState.Normal);
        cancelButton.setFont(DimensionValue.regular(16f));
        cancelButton.addEventHandler(this, this::onCancelClicked, ControlEvent.TouchUpInside);
        this.navigationBar.addLeftItem(cancelButton, new DualUnitSizeFloat(44f, false, 44f, false));
        this.confirmButton = new TKBarButtonItem(this);
        this.confirmButton.setTitleColorForState(ThemeColors.primary, ControlState.Normal);
        this.confirmButton.setAlphaFor(0.5f, ControlState.Disabled);
        this.confirmButton.setTitleForState("确定", ControlState.Normal);
        this.confirmButton.setFont(DimensionValue.regular(16f));
        this.confirmButton.addEventHandler(this, this::onConfirmClicked, ControlEvent.TouchUpInside);
        this.navigationBar.addRightItem(this.confirmButton, new DualUnitSizeFloat(44f, false, 44f, false));
        // The page opens with confirm at the 0.5 alpha set for the Disabled state until
        // onTextChange sees text.
        this.confirmButton.setEnabled(false);
        this.inputView = new TKTextView(this);
        this.countLabel = new TKLabel(this);
        this.contentContainer.addView(this.inputView);
        this.contentContainer.addView(this.countLabel);
        // Cloning after both views are added lets the rules below build on the container's current
        // layout.
        constraintSet.clone(this.contentContainer);
        this.inputView.setTextContainerInset(new Margins(16, 16, 16, 16));
        this.inputView.setBackgroundColor(Color.TRANSPARENT);
        this.inputView.setFont(DimensionValue.regular(16f));
        this.inputView.setDelegate(this);
        // Width and height are set to 0, and the view is bounded by the left, right and top edges
        // and by the count label 8 units below it.
        constraintSet.setWidth(this.inputView.getId(), 0, false);
        constraintSet.setHeight(this.inputView.getId(), 0, false);
        constraintSet.alignLeft(this.inputView.getId(), 0, 0);
        constraintSet.alignRight(this.inputView.getId(), 0, 0);
        constraintSet.alignTop(this.inputView.getId(), 0, 0, false);
        constraintSet.placeAbove(this.inputView.getId(), this.countLabel.getId(), 8);
        this.countLabel.setFont(DimensionValue.regular(14f));
        constraintSet.alignRight(this.countLabel.getId(), 0, 16);
        constraintSet.alignBottom(this.countLabel.getId(), 0, 0, false);
        constraintSet.applyTo(this.contentContainer);
        // Keeps the count label above the soft keyboard
        KeyboardUtils.OnSoftInputChangedListener insetCallback = inset -> {
            // Re-clones the live layout so that only the label's bottom offset changes, set to the
            // keyboard inset; the text view, placed above the label, shrinks with it.
            constraintSet.clone(this.contentContainer);
            constraintSet.alignBottom(this.countLabel.getId(), 0, inset, true);
            constraintSet.applyTo(this.contentContainer);
        };
        // The listener is stored under the -8 tag key of the content view, where onDestroy looks
        // it up.
        KeyboardUtils.registerSoftInputChangedListener(getWindow(), insetCallback);
        // Both extras are optional, and a missing bundle or empty value keeps the default title
        // and an empty text.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            String title = intent.getString("TITLE");
            String text = intent.getString("TEXT");
            if (!(title == null || title.length() == 0)) {
                this.navigationBar.setTitle(title);
            }
            if (!(text == null || text.length() == 0)) {
                this.inputView.setTxt(text);
            }
        }
        // Runs after any prefilled text is set so the label shows its length from the start.
        this.updateCountLabel();
        this.inputView.showKeyboard();
    }

    /**
     * Renders the current length against the fixed 300 limit; for example, 42 characters gives
     * "42/300字".
     */
    public final void updateCountLabel() {
        int maxTxtLength = 300;
        this.countLabel.setText(this.inputView.getTxt().length() + "/" + maxTxtLength + "字");
    }

    @Override
    public void onTextChange(TKTextView textView, GridSize prevGrid, String prevString) {
        int maxTxtLength = 300;
        if (textView.getTxt().length() > maxTxtLength) {
            textView.setTxt(textView.getTxt().substring(0, maxTxtLength));
        }
        this.confirmButton.setEnabled(textView.getTxt().length() > 0);
        this.updateCountLabel();
    }

    @Override
    public void onFocusGained() {
        TextViewUtils.applyFont(this);
    }

    @Override
    public void onFocusLost() {
        TextViewUtils.applyAlignment(this);
    }

    @Override
    public void onDestroy() {
        // After the base teardown, clears FLAG_LAYOUT_NO_LIMITS if the window has it. It then
        // removes the global layout listener kept under tag -8, using removeOnGlobalLayoutListener
        // on API 16 and later and the older removeGlobalOnLayoutListener below that.
        super.onDestroy();
        Window window = getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        FrameLayout content = (FrameLayout)window.findViewById(android.R.id.content);
        Object tag = content.getTag(-8);
        if (tag instanceof OnGlobalLayoutListener) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                content.getViewTreeObserver().removeOnGlobalLayoutListener((OnGlobalLayoutListener)tag);
            } else {
                content.getViewTreeObserver().removeGlobalOnLayoutListener((OnGlobalLayoutListener)tag);
            }
        }
    }
}
