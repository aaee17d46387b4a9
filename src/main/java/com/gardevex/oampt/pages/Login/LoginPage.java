/*
 * Login screen that lays out a user-code field, a masked password field and a login button, then
 * posts the entered credentials to the server. The page registers itself as delegate of both text
 * fields, so every text change comes back to textChanged, which turns the button on only while
 * both fields hold text. Pressing the button runs login. On a response code of 0 it stores the
 * returned user in UserManager and swaps this screen for the tab-bar screen; any other code shows
 * the server's message and leaves the user on this page.
 */
package com.gardevex.oampt.pages.Login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;

import app.widget.toast.LoadingUtils;
import app.textfield.GridSize;
import app.textfield.Step;
import app.textfield.TextFieldUtils;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;
import app.http.api.HttpUtils;
import app.http.api.task.TaskApi;
import app.model.enums.PlatformType;
import app.common.CommonUtils;
import app.common.UpdateChecker;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Navigation.TKTabBarActivity;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.User.UserLogin.UserLoginReq;
import com.gardevex.oampt.http.models.User.UserLogin.UserLoginRes;
import com.gardevex.oampt.managers.User.UserManager;

/**
 * The back button is hidden and back presses are ignored, so the only way off this page is a
 * successful login.
 */
public class LoginPage extends ThemedActivity implements TKTextField.TextFieldDelegate {

	/**
	 * Both fields and the button are created in initialize, and textChanged and login read them,
	 * so neither of those may run before initialize has finished.
	 */
	public TKButton loginButton;
	public TKTextField codeField, passwordField;

	@Override
	public void initialize(Bundle savedInstanceState) {

		this.init();
		hideBackButton();
		navigationBar.setHidden(true);

		contentContainer.setBackgroundColor(Color.WHITE);

		TKView formView = new TKView(this);

		TKImageView logoView = new TKImageView(this);

		TKImageView mobileIcon = new TKImageView(this);
		codeField = new TKTextField(this);
		TKView codeDivider = new TKView(this);
		TKImageView passwordIcon = new TKImageView(this);
		passwordField = new TKTextField(this);
		TKView passwordDivider = new TKView(this);
		loginButton = new TKButton(this);

		formView.setBackgroundColor(Color.WHITE);

		formView.addView(mobileIcon);
		formView.addView(codeField);
		formView.addView(codeDivider);
		formView.addView(passwordIcon);
		formView.addView(passwordField);
		formView.addView(passwordDivider);
		formView.addView(loginButton);

		contentContainer.addView(logoView);
		contentContainer.addView(formView);

		// One constraintSet object serves both containers. It is cloned from formView only after
		// all seven children were added, applied to formView further down, and only then cloned
		// from contentContainer. Each clone/applyTo pair must stay together, or one layout's rules
		// would be applied to the other.
		constraintSet.clone(formView);

		mobileIcon.setImage(R.drawable.ic_mobile);
		constraintSet.connectLeft(mobileIcon.getId(), 0, 0);
		constraintSet.centerVertically(mobileIcon.getId(), codeField.getId());

		codeField.setPlaceholder("输入用户编号");
		codeField.setPlaceholderColor(Color.GRAY);
		codeField.setFont(DimensionValue.regular(16));
		codeField.setDelegate(this);
		codeField.setReturnKeyType(Step.Next);
		codeField.setTextColor(Color.parseColor("#333333"));
		// A width of 0 with both a left and a right connection lets the field stretch from 12 past
		// the icon to the form's right edge.
		constraintSet.setWidth(codeField.getId(), 0, false);
		constraintSet.setHeight(codeField.getId(), 48, false);
		constraintSet.connectTop(codeField.getId(), 0, 0, false);
		constraintSet.connectLeftToRight(codeField.getId(), mobileIcon.getId(), 12);
		constraintSet.connectRight(codeField.getId(), 0, 0);

		codeDivider.setBackgroundColor(Color.parseColor("#c6c6c8"));
		constraintSet.setWidth(codeDivider.getId(), 0, false);
		constraintSet.setHeight(codeDivider.getId(), 1, true);
		constraintSet.connectTopToBottom(codeDivider.getId(), codeField.getId(), 0);
		constraintSet.connectLeft(codeDivider.getId(), 0, 0);
		constraintSet.connectRight(codeDivider.getId(), 0, 0);

		passwordIcon.setImage(R.drawable.ic_lock);
		constraintSet.connectLeft(passwordIcon.getId(), 0, 0);
		constraintSet.centerVertically(passwordIcon.getId(), passwordField.getId());

		passwordField.setPlaceholder("输入登录密码");
		passwordField.setFont(DimensionValue.regular(16));
		passwordField.setPlaceholderColor(Color.GRAY);
		passwordField.setDelegate(this);
		passwordField.setTextColor(Color.parseColor("#333333"));
		passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		constraintSet.setWidth(passwordField.getId(), 0, false);
		constraintSet.setHeight(passwordField.getId(), 48, false);
		// The gap is measured from codeField's bottom, not from the divider, so the 1-unit divider
		// sits inside this 12-unit gap rather than adding to it.
		constraintSet.connectTopToBottom(passwordField.getId(), codeField.getId(), 12);
		constraintSet.connectLeftToRight(passwordField.getId(), passwordIcon.getId(), 15);
		constraintSet.connectRight(passwordField.getId(), 0, 0);

		passwordDivider.setBackgroundColor(Color.parseColor("#c6c6c8"));
		constraintSet.setWidth(passwordDivider.getId(), 0, false);
		constraintSet.setHeight(passwordDivider.getId(), 1, true);
		constraintSet.connectTopToBottom(passwordDivider.getId(), passwordField.getId(), 0);
		constraintSet.connectLeft(passwordDivider.getId(), 0, 0);
		constraintSet.connectRight(passwordDivider.getId(), 0, 0);

		loginButton.setTitleForState("登录", ControlState.Normal);
		loginButton.addEventHandler(this, this::login, ControlEvent.TouchUpInside);
		loginButton.setFont(DimensionValue.bold(18));
		loginButton.getLayer().setCornerRadius(3);
		loginButton.setTitleColorForState(Color.WHITE, ControlState.Normal);
		loginButton.getLayer().useDefaultGradient();
		loginButton.setAlphaFor(0.5f, ControlState.Disabled);
		loginButton.setAlphaFor(0.5f, ControlState.Highlighted);
		constraintSet.setWidth(loginButton.getId(), 0, false);
		constraintSet.setHeight(loginButton.getId(), 50, false);
		// Tying the button's top to the password field and its bottom to the form closes the
		// vertical run that starts at codeField's top connection. The form's height follows from
		// 48 + 12 + 48 + 30 + 50 = 188.
		constraintSet.connectTopToBottom(loginButton.getId(), passwordField.getId(), 30);
		constraintSet.connectBottom(loginButton.getId(), 0, 0, false);
		constraintSet.connectLeft(loginButton.getId(), 0, 0);
		constraintSet.connectRight(loginButton.getId(), 0, 0);

		constraintSet.applyTo(formView);

		constraintSet.clone(contentContainer);

		logoView.setImage(R.drawable.lgoo);
		constraintSet.setWidth(logoView.getId(), 160, false);
		constraintSet.setHeight(logoView.getId(), 64, false);
		// The logo sits 125 from the container top, and the form starts 56 below the logo and is
		// inset 40 on each side.
		constraintSet.connectTop(logoView.getId(), 0, 125, false);
		constraintSet.centerHorizontally(logoView.getId(), 0);

		constraintSet.setWidth(formView.getId(), 0, false);
		constraintSet.connectTopToBottom(formView.getId(), logoView.getId(), 56);
		constraintSet.connectLeft(formView.getId(), 0, 40);
		constraintSet.connectRight(formView.getId(), 0, 40);

		constraintSet.applyTo(contentContainer);

		// Stays disabled until both fields have text
		loginButton.setEnabled(false);
	}

	/**
	 * The override has no body and no super call, so the system back action never closes this
	 * screen.
	 */
	@Override
    public void onBackPressed() {

    }

	@Override
	public void onFocusGained() {
		TextFieldUtils.reset(this);
	}

	@Override
	public void onFocusLost(TKTextField textField) {
			TextFieldUtils.attach(this, textField);
	}

	@Override
	public void textChanged(TKTextField textField, GridSize gridSize, String s) {
		// Both fields are checked whichever one changed. For example, code "A1" with an empty
		// password disables the button, and typing one password character enables it.
		if (!CommonUtils.isEmpty(codeField.getTxt()) && !CommonUtils.isEmpty(passwordField.getTxt())) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}

	public void login(Object sender) {

		// The request takes the fields' current text as-is, with no trimming, plus the platform
		// and the cached device token from HttpUtils.
		final UserLoginReq req = new UserLoginReq();
		req.setCode(codeField.getTxt());
		req.setPassword(passwordField.getTxt());
		req.setDevice(PlatformType.Android);
		req.setDeviceToken(HttpUtils.cachedToken);

		// The response arrives as a general object and is cast to UserLoginRes. Only code 0 counts
		// as success.
		new TaskApi().post("/user/login", true, req, UserLoginRes.class, null, t -> {

			final UserLoginRes ret = (UserLoginRes) t;
			if (ret.getCode() == 0) {
				UserManager.User user = new UserManager.User();
				user.setUserId(ret.getData().getUserId());
				user.setCode(ret.getData().getCode());
				user.setDepartmentId(ret.getData().getDepartmentId());
				user.setDepartmentName(ret.getData().getDepartmentName());
				user.setName(ret.getData().getName());
				user.setLocked(ret.getData().isLocked());
				user.setLastLoginAt(ret.getData().getLastLoginAt());
				user.setToken(ret.getData().getToken());
				// The user is stored before the screen switch so the next screen can read the
				// current user as soon as it opens.
				UserManager.sharedManager().setCurrentUser(user);

				this.closeAndOpen(TKTabBarActivity.class);
				// The loginRedirected flag is cleared right after the swap to the tab-bar screen.
				UpdateChecker.loginRedirected.set(false);

			} else {
				// A nonzero code keeps the page open with the fields unchanged, so the user can
				// edit them and retry.
				LoadingUtils.showMessage(ret.getMessage());
			}
		}, null);
	}
}
