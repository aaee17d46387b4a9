/*
 * Shows a confirmation alert that either uses the signed-in user's code from AuthManager or asks
 * for a user code in a text field. The text field is used when that option is off or the stored
 * code is blank. show() picks the mode, and the view is its own text-field delegate, so
 * textChanged keeps the first button disabled until the typed code is non-blank.
 * setUseAuthenticatedUserCode therefore has to be called before show().
 */
package com.gardevex.oampt.components.biz.UserAuthAlertView;

import app.http.api.HttpUtils;
import app.ui.theme.ThemeColors;
import app.ui.layout.ControlState;
import app.textfield.GridSize;
import app.textfield.TextFieldUtils;

import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.managers.Auth.AuthManager;

/**
 * 带用户信息输入的确认弹窗
 */
public class UserAuthAlertView extends TKAlertView implements TKTextField.TextFieldDelegate {
    /**
     * Read only by show(). False forces the input field even when a stored code exists.
     */
    public boolean useAuthenticatedUserCode;
    /**
     * 为 false 时展示输入用户编号的文本域
     */
    public boolean showCodeField;

    /**
     * Filled by show() from AuthManager only when useAuthenticatedUserCode is true.
     */
    public String authenticatedUserCode;
    @Override
    public void textChanged(TKTextField textField, GridSize gridSize, String text) {
        // Button 0 is the confirm action. It is enabled only while HttpUtils.isNotBlank
        // accepts the typed code.
        TKButton button = this.getButtons().get(0);
        button.setEnabled(HttpUtils.isNotBlank(textField.getTxt()));
    }

    @Override
    public void show() {
        // The mode is worked out again on every show. It starts from the flag and falls back to
        // typed entry if AuthManager returns a blank code.
        this.showCodeField = useAuthenticatedUserCode;
        if (useAuthenticatedUserCode) {
            authenticatedUserCode = AuthManager.sharedManager().getAuthenticatedUserCode();
            if(HttpUtils.isBlank(authenticatedUserCode))
                this.showCodeField=false;
        }
        if (!this.showCodeField) {
            this.addTextField(codeField -> {
                codeField.setPlaceholder("请输入用户编号");
                codeField.setPlaceholderColor(ThemeColors.placeholderColor);
                codeField.setTextAlignment(2);
                codeField.setPadding(8, 0, 8, 0);
                codeField.setDelegate(this);
            });
            // Button index 0 must already exist. It starts disabled and is drawn at half opacity
            // while disabled, so the alert cannot be confirmed until textChanged sees a non-blank
            // code.
            TKButton button = this.getButtons().get(0);
            button.setEnabled(false);
            button.setAlphaFor(0.5f, ControlState.Disabled);
        }
        super.show();
    }
    public void setUseAuthenticatedUserCode(boolean value) {
        this.useAuthenticatedUserCode = value;
    }

    @Override
    public void onFocusLost(TKTextField target) {
        TextFieldUtils.attach(this, target);
    }

    @Override
    public void onFocusGained() {
        TextFieldUtils.reset(this);
    }

    public interface ConfirmListener {
    }
    public ConfirmListener getOnConfirm() {
        return null;
    }

    public void setOnConfirm(ConfirmListener listener) {

    }

    protected UserAuthAlertView() {
        super(null, null, null);
    }
}
