/*
 * Shows a confirmation alert that collects a user code and a comment, then passes both to a
 * CommentConfirmListener when the first button is tapped. show() picks where the code comes from:
 * the signed-in user's code from AuthManager when allowed and non-blank, otherwise a typed field.
 * The typed field is added before the comment field, which is always present. Both fields report
 * edits to textChanged, which enables the confirm button from the current code and, when
 * validateComment is set, from the comment too. The placeholder and the flags have to be set
 * before show() to take effect.
 */
package com.gardevex.oampt.components.biz.UserAuthAlertView;

import android.annotation.SuppressLint;
import android.content.Context;

import app.http.api.HttpUtils;
import app.ui.theme.ThemeColors;
import app.ui.layout.ControlState;
import app.textfield.GridSize;
import app.textfield.TextFieldUtils;

import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.managers.Auth.AuthManager;

import java.util.Arrays;

/**
 * 带用户信息及备注输入的确认弹窗
 */
@SuppressLint("ViewConstructor")
public class UserAuthCommentAlertView extends TKAlertView implements TKTextField.TextFieldDelegate {
    public boolean useAuthenticatedUserCode = true;
    /**
     * 为 false 时展示输入用户编号的文本域
     */
    public boolean showCodeField = false;

    /**
     * When true, confirming also needs a non-blank comment. It is checked only inside textChanged.
     */
    public boolean validateComment = false;

    /**
     * Read when show() builds the comment field, so changing it later does not update an alert
     * that is already built.
     */
    public String commentPlaceholder = "请输入备注";
    public String authenticatedUserCode;

    public TKTextField userCodeField;
    public TKTextField commentField;

    public interface CommentConfirmListener {
        void confirm(String userCode, String comment);
    }

    public CommentConfirmListener confirmListener;

    /**
     * Button 0 confirms and button 1 cancels with no action. textChanged and show() rely on this
     * order.
     */
    public UserAuthCommentAlertView(Context context, String title, String message) {
        super(context, title, message);
        this.setButtonOptions(Arrays.asList(
                new AlertButton("确认", AlertActionStyle.Default, () -> {
                    if (confirmListener != null) {
                        // The typed code is text field 0 because show() adds the user-code field
                        // before the comment field. With no listener set, tapping confirm passes
                        // nothing on.
                        String userCode = this.showCodeField ? authenticatedUserCode : this.getTextFields().get(0).getTxt();
                        String comment = this.commentField.getTxt();
                        confirmListener.confirm(userCode, comment);
                    }
                }),
                new AlertButton("取消", AlertActionStyle.Cancel, null)
        ));
    }

    @Override
    public void textChanged(TKTextField textField, GridSize gridSize, String text) {
        TKButton button = this.getButtons().get(0);
        // Example: validateComment true, typed code "A1" and a blank comment give true && false,
        // so the button is disabled. With validateComment false, the same input enables it.
        String code = this.showCodeField ? authenticatedUserCode : userCodeField.getTxt();
        if (this.validateComment)
            button.setEnabled(HttpUtils.isNotBlank(code) && HttpUtils.isNotBlank(commentField.getTxt()));
        else
            button.setEnabled(HttpUtils.isNotBlank(code));
    }

    public String getCommentTextFieldPlaceholder() {
        return commentPlaceholder;
    }

    public CommentConfirmListener getOnConfirm() {
        return confirmListener;
    }

    @Override
    public void show() {
        this.showCodeField = useAuthenticatedUserCode;
        if (this.useAuthenticatedUserCode) {
            this.authenticatedUserCode = AuthManager.sharedManager().getAuthenticatedUserCode();
            if (HttpUtils.isBlank(this.authenticatedUserCode))
                this.showCodeField = false;
        }
        if (!this.showCodeField) {
            this.addTextField(codeField -> {
                this.userCodeField = codeField;
                codeField.setPlaceholder("请输入用户编号");
                codeField.setPlaceholderColor(ThemeColors.placeholderColor);
                codeField.setTextAlignment(2);
                codeField.setPadding(8, 0, 8, 0);
                codeField.setDelegate(this);
            });
            TKButton button = this.getButtons().get(0);
            button.setEnabled(false);
            button.setAlphaFor(0.5f, ControlState.Disabled);
        }
        // Added on every show after the optional user-code field. It is therefore field 0 when the
        // signed-in code is used and field 1 otherwise.
        this.addTextField(commentField -> {
            this.commentField = commentField;
            commentField.setPlaceholder(this.commentPlaceholder);
            commentField.setPlaceholderColor(ThemeColors.placeholderColor);
            commentField.setTextAlignment(2);
            commentField.setPadding(8, 0, 8, 0);
            commentField.setDelegate(this);
        });
        super.show();
    }

    public void setCommentTextFieldPlaceholder(String placeholder) {
        this.commentPlaceholder = placeholder;
    }

    public void setOnConfirm(CommentConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setUseAuthenticatedUserCode(boolean useAuthenticatedUserCode) {
        this.useAuthenticatedUserCode = useAuthenticatedUserCode;
    }

    public void setValidateComment(boolean validateComment) {
        this.validateComment = validateComment;
    }

    @Override
    public void onFocusLost(TKTextField target) {
        TextFieldUtils.attach(this, target);
    }

    @Override
    public void onFocusGained() {
        TextFieldUtils.reset(this);
    }
}
