package app.ui.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.http.api.HttpUtils;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DpConstraintSet;
import app.ui.layout.DualUnitSizeFloat;

import app.base.util.res.LocaleHelper;
import app.loading.hud.Cancelable;
import app.loading.hud.HudDialog;
import com.gyf.immersionbar.ImmersionBar;

import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.Navigation.TKNavigationBar;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.managers.Theme.ThemeManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import com.gardevex.oampt.R;

/**
 * Base activity with a navigation bar above a content container, both laid out by constraintSet.
 * setContentView(int) inflates into the container, not the window.
 */
public class ThemedActivity extends AppCompatActivity implements ThemeManager.ThemeContainer {
    public TKView rootView;
    public TKView contentContainer;
    public TKNavigationBar navigationBar;
    public TKBarButtonItem backButton;
    public List<TKTextField> textFields;
    public Cancelable loadingDialog;
    public DpConstraintSet constraintSet = new DpConstraintSet();

    /**
     * Depth-first walk that appends every TKTextField in child order. The whole group is skipped
     * if it is INVISIBLE (4), GONE (8) or has no visible rect on screen, and hidden children are
     * skipped too. A TKTextField that is also a ViewGroup is both added and descended into.
     * textFields must be non-null first; findTextFields sets it.
     */
    public final void collectTextFields(ViewGroup viewGroup) {
        int visibility = viewGroup.getVisibility();
        if (visibility == 4 || visibility == 8 || !viewGroup.getGlobalVisibleRect(new Rect())) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            int visibility2 = childAt.getVisibility();
            if (visibility2 != 4 && visibility2 != 8) {
                if (childAt instanceof TKTextField) {
                    this.textFields.add((TKTextField) childAt);
                }
                if (childAt instanceof ViewGroup) {
                    collectTextFields((ViewGroup) childAt);
                }
            }
        }
    }

    /**
     * Runs from onCreate after super. An override must still call init(), since every view field
     * is created there.
     */
    public void initialize(Bundle bundle) {
        init();
    }

    public List<TKTextField> findTextFields() {
        // Each call builds a new list, so earlier returned lists stay as they were.
        this.textFields = new ArrayList<>();
        collectTextFields(this.contentContainer);
        return this.textFields;
    }

    public void openActivity(Class<? extends Activity> cls, Bundle bundle) {
        // Uses request code 1.
        launchActivityForResult(cls, bundle, 1);
    }

    @Override // android.app.Activity
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Hide the soft keyboard when a touch ends outside the focused EditText
        if (motionEvent.getAction() == 1) {
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                EditText editText = (EditText) currentFocus;
                int[] iArr = {0, 0};
                editText.getLocationInWindow(iArr);
                int i = iArr[0];
                int i2 = iArr[1];
                int height = editText.getHeight() + i2;
                int width = editText.getWidth() + i;
                boolean z = false;
                // The bounds test is strict, so a touch exactly on the field's edge counts as
                // outside.
                if (motionEvent.getX() > ((float) i) && motionEvent.getX() < ((float) width) && motionEvent.getY() > ((float) i2) && motionEvent.getY() < ((float) height)) {
                    z = true;
                }
                if (!z) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
                    if (inputMethodManager != null) {
                        // Flag 2 is HIDE_NOT_ALWAYS. If the service is null, the field keeps
                        // focus.
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 2);
                        editText.clearFocus();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void exitWithDefault() {
        finishWithDefaultResult((Bundle) null);
    }

    /**
     * With a class, starts it with FLAG_ACTIVITY_CLEAR_TOP (67108864) and this activity stays
     * open. With null, sets result code i with the bundle as extras and finishes.
     */
    public final void navigateOrFinish(Class<? extends Activity> cls, Bundle bundle, int i) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (cls != null) {
            intent.setClass(this, cls);
            intent.setFlags(67108864);
            startActivity(intent, bundle);
            return;
        }
        setResult(i, intent);
        finish();
    }

    public void hideBackButton() {
        // Needs init() to have run. 8 is GONE.
        this.backButton.setVisibility(8);
    }

    public void dismissLoading() {
        ((HudDialog) this.loadingDialog).dismiss();
        this.loadingDialog = null;
    }

    public void init() {
        // Marks this activity as current for HttpUtils. onResume sets it again so it follows the
        // foreground screen.
        HttpUtils.currentActivity = HttpUtils.cacheManager = this;
        ImmersionBar.with(this).init();
        // 32 is SOFT_INPUT_ADJUST_PAN: the window pans instead of resizing when the keyboard
        // opens.
        getWindow().setSoftInputMode(32);
        this.rootView = new TKView(this);
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // The View overload is not overridden here, so rootView becomes the window content. The
        // int overload needs contentContainer and cannot run before init.
        setContentView(this.rootView);
        this.navigationBar = new TKNavigationBar(this);
        this.contentContainer = new TKView(this);
        this.rootView.addView(this.navigationBar);
        this.rootView.addView(this.contentContainer);
        this.backButton = new TKBarButtonItem(this);
        this.backButton.addEventHandler(this, this::onBackButtonTapped, ControlEvent.TouchUpInside);
        this.backButton.setImageForState(R.drawable.nav_back, ControlState.Normal);
        // Both flags are false, so 44 is a plain value for width and height.
        this.navigationBar.addLeftItemWithMargin(this.backButton, 0, new DualUnitSizeFloat(44.0f, false, 44.0f, false));
        applyThemeStyleToView(this.navigationBar, "components.core.navigation.navigationBar");
        // clone copies the constraints of children already added, so both views must be added
        // before this. applyTo then changes only what is set below.
        this.constraintSet.clone(this.rootView);
        DpConstraintSet dpConstraintSet = this.constraintSet;
        // Width 0, with left and right pinned to parent id 0, stretches the bar across the root.
        // The height of 80 goes through dpToPx.
        dpConstraintSet.constrainWidthDp(this.navigationBar.getId(), 0, false);
        DpConstraintSet dpConstraintSet2 = this.constraintSet;
        dpConstraintSet2.constrainHeightDp(this.navigationBar.getId(), 80, false);
        DpConstraintSet dpConstraintSet3 = this.constraintSet;
        dpConstraintSet3.connectTop(this.navigationBar.getId(), 0, 0, false);
        DpConstraintSet dpConstraintSet4 = this.constraintSet;
        dpConstraintSet4.connectLeft(this.navigationBar.getId(), 0, 0);
        DpConstraintSet dpConstraintSet5 = this.constraintSet;
        dpConstraintSet5.connectRight(this.navigationBar.getId(), 0, 0);
        DpConstraintSet dpConstraintSet6 = this.constraintSet;
        dpConstraintSet6.constrainWidthDp(this.contentContainer.getId(), 0, false);
        DpConstraintSet dpConstraintSet7 = this.constraintSet;
        dpConstraintSet7.constrainHeightDp(this.contentContainer.getId(), 0, false);
        DpConstraintSet dpConstraintSet8 = this.constraintSet;
        // The container sits below the bar and reaches down to the parent's bottom.
        dpConstraintSet8.connectTopToBottom(this.contentContainer.getId(), this.navigationBar.getId(), 0);
        DpConstraintSet dpConstraintSet9 = this.constraintSet;
        dpConstraintSet9.connectLeft(this.contentContainer.getId(), 0, 0);
        DpConstraintSet dpConstraintSet10 = this.constraintSet;
        dpConstraintSet10.connectRight(this.contentContainer.getId(), 0, 0);
        DpConstraintSet dpConstraintSet11 = this.constraintSet;
        dpConstraintSet11.connectBottom(this.contentContainer.getId(), 0, 0, false);
        this.constraintSet.applyTo(this.rootView);
    }

    public void showLoading() {
        TKView tKView = this.contentContainer;
        // A second call overwrites loadingDialog, so dismissLoading reaches only the newest
        // dialog.
        HudDialog.HudDialogBuilder hudDialogBuilder = new HudDialog.HudDialogBuilder(tKView);
        hudDialogBuilder.layoutId = R.layout.hud_loading;
        hudDialogBuilder.durationMillis = 2000;
        hudDialogBuilder.cancelable = true;
        this.loadingDialog = hudDialogBuilder.build();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate, so the window and base context already exist.
        initialize(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Takes back HttpUtils.currentActivity when this screen returns to the front.
        HttpUtils.currentActivity = HttpUtils.cacheManager = this;
    }

    @Override
    public void setContentView(int i) {
        // Inflates into contentContainer, so init() must have run. With no parent the layout
        // root's own layout params are dropped, and resetConstraints makes it fill the container.
        // If the inflater is null, nothing is added.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        if (layoutInflater != null) {
            View inflate = layoutInflater.inflate(i, (ViewGroup) null);
            this.contentContainer.addView(inflate);
            this.constraintSet.clone(this.contentContainer);
            this.constraintSet.resetConstraints(inflate.getId(), 0);
            this.constraintSet.applyTo(this.contentContainer);
        }
    }

    public void launchWithTransition(Class<? extends Activity> cls) {
        launchWithTransitionAndExtras(cls, null);
    }

    public void openActivityForResult(Class<? extends Activity> cls, Bundle bundle, int i) {
        launchActivityForResult(cls, bundle, i);
    }

    public final void launchActivityForResult(Class<? extends Activity> cls, Bundle bundle, int i) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, i);
    }

    public void navigateWithRequestCode(Class<? extends Activity> cls, Bundle bundle) {
        // 2 becomes the result code when cls is null.
        navigateTo(cls, bundle, 2);
    }

    public void navigateTo(Class<? extends Activity> cls, Bundle bundle, int i) {
        navigateOrFinish(cls, bundle, i);
    }

    public void launchWithTransitionAndExtras(Class<? extends Activity> cls, Bundle bundle) {
        launchWithTransitionForResult(cls, bundle, 1);
    }

    public void launchWithTransitionForResult(Class<? extends Activity> cls, Bundle bundle, int i) {
        launchActivityForResult(cls, bundle, i);
        // overridePendingTransition must come right after the start call to apply to that
        // transition.
        overridePendingTransition(R.anim.push_enter, R.anim.hold);
    }

    public void finishWithBundle(Bundle bundle) {
        // The class is null, so this finishes with result code 2 and the bundle as extras.
        navigateWithRequestCode(null, bundle);
    }

    public TKView getContentContainer() {
        return this.contentContainer;
    }

    // Other names callers use for the methods above.
    public TKView getRootView() { return getContentContainer(); }
    public void startPage(Class<? extends Activity> cls) { launchWithTransition(cls); }
    public void startPage(Class<? extends Activity> cls, Bundle bundle) { launchWithTransitionAndExtras(cls, bundle); }

    public void onBackButtonTapped(Object obj) {
        goBack();
    }

    public void closeAndOpen(Class<? extends Activity> cls) {
        closeAndOpenWithExtras(cls, null);
    }

    public void closeAndOpenWithExtras(Class<? extends Activity> cls, Bundle bundle) {
        closeAndOpenForResult(cls, bundle, 1);
    }

    public void closeAndOpenForResult(Class<? extends Activity> cls, Bundle bundle, int i) {
        // Starts the target for result, then finishes this activity with its own transition.
        launchActivityForResult(cls, bundle, i);
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
        finish();
    }

    public void finishWithDefaultResult(Bundle bundle) {
        // Result code 2.
        finishWithResult(bundle, 2);
    }

    public void finishWithResult(Bundle bundle) { finishWithDefaultResult(bundle); }

    public void finishWithResult(Bundle bundle, int i) {
        navigateOrFinish(null, bundle, i);
        // Called after finish so the exit uses this transition.
        overridePendingTransition(R.anim.hold, R.anim.pop_exit);
    }

    public void hideNavigationBar(boolean z) {
        // z is ignored and the bar is always set to GONE.
        this.navigationBar.setVisibility(8);
    }

    public void goBack() {
        // Finishes with result code 2, no extras and no transition override.
        finishWithBundle(null);
    }

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        if (configuration != null) {
            // The override is replaced with the base context's current configuration before it is
            // applied. A null configuration is passed on as is.
            configuration.setTo(getBaseContext().getResources().getConfiguration());
        }
        super.applyOverrideConfiguration(configuration);
    }

    @Override
    public void attachBaseContext(Context context) {
        // The base context goes through LocaleHelper.wrapContext before it is attached.
        super.attachBaseContext(LocaleHelper.wrapContext(context));
    }

}
