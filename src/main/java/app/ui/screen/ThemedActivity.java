/*
 * Base activity that builds its screen in code. init sets up a TKView root that holds a themed 80
 * dp TKNavigationBar with a back button, and a content container filling the space below; the
 * shared DpConstraintSet lays them out. setContentView(int) inflates into that container, so init
 * must run first, and onCreate runs it through initialize. Navigation wrappers funnel into
 * launchActivityForResult, which starts a child for a result, or into navigateOrFinish, which
 * either starts a class with CLEAR_TOP or finishes with a result code. The activity also registers
 * itself with HttpUtils, hides the keyboard on outside taps and reports pause and resume to
 * MobclickAgent.
 */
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
import android.view.WindowManager;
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

public class ThemedActivity extends AppCompatActivity implements ThemeManager.ThemeContainer {
    public TKView rootView;
    public TKView contentContainer;
    public TKNavigationBar navigationBar;
    public TKBarButtonItem backButton;
    /**
     * Filled only by findTextFields, and null until that first call.
     */
    public List<TKTextField> textFields;
    /**
     * Holds the HudDialog from showLoading. dismissLoading casts it and clears it, so calling
     * dismissLoading without a prior showLoading throws NullPointerException.
     */
    public Cancelable loadingDialog;
    /**
     * Shared by init and setContentView; each use first clones the layout it is then applied to.
     */
    public DpConstraintSet constraintSet = new DpConstraintSet();

    /**
     * Depth-first walk that appends every TKTextField in child order. The whole group is skipped
     * if it is INVISIBLE, GONE or has no visible rect on screen, and hidden children are
     * skipped too. A TKTextField that is also a ViewGroup is both added and descended into.
     * textFields must be non-null first; findTextFields sets it.
     */
    public final void collectTextFields(ViewGroup viewGroup) {
        // getGlobalVisibleRect returns false when no part of the group is on screen, which prunes
        // clipped or scrolled-off subtrees.
        int visibility = viewGroup.getVisibility();
        if (visibility == View.INVISIBLE || visibility == View.GONE || !viewGroup.getGlobalVisibleRect(new Rect())) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        // Children are checked only for their own visibility; the on-screen rect test applies
        // again when a child group is walked.
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            int childVisibility = child.getVisibility();
            if (childVisibility != View.INVISIBLE && childVisibility != View.GONE) {
                if (child instanceof TKTextField) {
                    this.textFields.add((TKTextField) child);
                }
                if (child instanceof ViewGroup) {
                    collectTextFields((ViewGroup) child);
                }
            }
        }
    }

    /**
     * Hook called from onCreate after super.onCreate. The bundle is not passed to init, and a
     * subclass that overrides this gets no layout unless it calls init.
     */
    public void initialize(Bundle bundle) {
        init();
    }

    /**
     * Resets the list on each call, so the result holds only the fields visible now, in
     * depth-first order under contentContainer; the navigation bar is not searched.
     */
    public List<TKTextField> findTextFields() {
        this.textFields = new ArrayList<>();
        collectTextFields(this.contentContainer);
        return this.textFields;
    }

    public void openActivity(Class<? extends Activity> cls, Bundle bundle) {
        launchActivityForResult(cls, bundle, 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Hide the soft keyboard when a touch ends outside the focused EditText
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP is examined, so the decision rests on where the touch ends, not where
            // it started.
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                EditText editText = (EditText) currentFocus;
                int[] location = {0, 0};
                // Builds the field's bounds in window coordinates. The edges are exclusive: for a
                // field at left 100 with width 200, a touch at x 300 counts as outside.
                editText.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int height = editText.getHeight() + top;
                int width = editText.getWidth() + left;
                boolean touchInside = false;
                if (motionEvent.getX() > left && motionEvent.getX() < width && motionEvent.getY() > top && motionEvent.getY() < height) {
                    touchInside = true;
                }
                if (!touchInside) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        // If the service is null, the field keeps focus.
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        editText.clearFocus();
                    }
                }
            }
        }
        // Every path passes the event on, so the touch still reaches the view under it after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(motionEvent);
    }

    public void exitWithDefault() {
        finishWithDefaultResult(null);
    }

    /**
     * With a class, starts it with FLAG_ACTIVITY_CLEAR_TOP and this activity stays open. With
     * null, sets result code resultCode with the bundle as extras and finishes.
     */
    public final void navigateOrFinish(Class<? extends Activity> cls, Bundle bundle, int resultCode) {
        // When a class is started, the bundle goes both into the extras and into startActivity's
        // options parameter.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (cls != null) {
            intent.setClass(this, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent, bundle);
            return;
        }
        // Example: finishWithBundle(b) reaches here with resultCode 2, so the caller receives code
        // 2 with b's extras.
        setResult(resultCode, intent);
        finish();
    }

    public void hideBackButton() {
        // Needs init() to have run.
        this.backButton.setVisibility(View.GONE);
    }

    public void dismissLoading() {
        ((HudDialog) this.loadingDialog).dismiss();
        this.loadingDialog = null;
    }

    public void init() {
        // onResume sets this again, so the last resumed activity is the one held.
        HttpUtils.currentActivity = this;
        ImmersionBar.with(this).init();
        // The window pans instead of resizing when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.rootView = new TKView(this);
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This View overload is not overridden, so rootView becomes the window content; only
        // setContentView(int) is redirected into the container.
        setContentView(this.rootView);
        this.navigationBar = new TKNavigationBar(this);
        this.contentContainer = new TKView(this);
        this.rootView.addView(this.navigationBar);
        this.rootView.addView(this.contentContainer);
        this.backButton = new TKBarButtonItem(this);
        // A TouchUpInside on the back button calls onBackButtonTapped, which finishes with result
        // code 2.
        this.backButton.addEventHandler(this, this::onBackButtonTapped, ControlEvent.TouchUpInside);
        this.backButton.setImageForState(R.drawable.nav_back, ControlState.Normal);
        // The 44 by 44 item size is given in dp (the false flags), so DualUnitSizeFloat derives
        // the pixel size.
        this.navigationBar.addLeftItemWithMargin(this.backButton, 0, new DualUnitSizeFloat(44.0f, false, 44.0f, false));
        applyThemeStyleToView(this.navigationBar, "components.core.navigation.navigationBar");
        // The clone must come after both addView calls so the set covers both children; it also
        // records rootView's id for the centring overrides.
        this.constraintSet.clone(this.rootView);
        // Width 0, with left and right pinned to parent id 0, stretches the bar across the root.
        // The height of 80 goes through dpToPx.
        this.constraintSet.constrainWidthDp(this.navigationBar.getId(), 0, false);
        this.constraintSet.constrainHeightDp(this.navigationBar.getId(), 80, false);
        this.constraintSet.connectTop(this.navigationBar.getId(), 0, 0, false);
        this.constraintSet.connectLeft(this.navigationBar.getId(), 0, 0);
        this.constraintSet.connectRight(this.navigationBar.getId(), 0, 0);
        // The content gets width and height 0, so its size comes from its constraints: below the
        // bar, and the parent's left, right and bottom.
        this.constraintSet.constrainWidthDp(this.contentContainer.getId(), 0, false);
        this.constraintSet.constrainHeightDp(this.contentContainer.getId(), 0, false);
        this.constraintSet.connectTopToBottom(this.contentContainer.getId(), this.navigationBar.getId(), 0);
        this.constraintSet.connectLeft(this.contentContainer.getId(), 0, 0);
        this.constraintSet.connectRight(this.contentContainer.getId(), 0, 0);
        this.constraintSet.connectBottom(this.contentContainer.getId(), 0, 0, false);
        this.constraintSet.applyTo(this.rootView);
    }

    /**
     * Builds a HudDialog over contentContainer with a 2000 ms duration and cancelable set; a
     * second call overwrites the earlier handle in loadingDialog.
     */
    public void showLoading() {
        HudDialog.HudDialogBuilder hudDialogBuilder = new HudDialog.HudDialogBuilder(this.contentContainer);
        hudDialogBuilder.layoutId = R.layout.hud_loading;
        hudDialogBuilder.durationMillis = 2000;
        hudDialogBuilder.cancelable = true;
        this.loadingDialog = hudDialogBuilder.build();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // initialize runs after super.onCreate, so the window exists before init sets the content
        // view and the soft input mode.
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
        HttpUtils.currentActivity = this;
    }

    /**
     * Adds the layout inside contentContainer and pins it to all four sides, instead of replacing
     * the window content. Before init, contentContainer is null and this throws. If the inflater
     * service is null, nothing is added. The inflated root needs an id for the constraints to
     * reach it.
     */
    @Override
    public void setContentView(int layoutResId) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View content = layoutInflater.inflate(layoutResId, null);
            this.contentContainer.addView(content);
            this.constraintSet.clone(this.contentContainer);
            // Anchor 0 is the parent, which here is contentContainer, not rootView.
            this.constraintSet.resetConstraints(content.getId(), 0);
            this.constraintSet.applyTo(this.contentContainer);
        }
    }

    public void launchWithTransition(Class<? extends Activity> cls) {
        launchWithTransitionAndExtras(cls, null);
    }

    public void openActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        launchActivityForResult(cls, bundle, requestCode);
    }

    /**
     * The start-for-result wrappers all end here; the bundle becomes intent extras only when it is
     * non-null.
     */
    public final void launchActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * The 2 reaches navigateOrFinish as its resultCode, which is used only when cls is null and
     * the activity finishes.
     */
    public void navigateWithRequestCode(Class<? extends Activity> cls, Bundle bundle) {
        navigateTo(cls, bundle, 2);
    }

    public void navigateTo(Class<? extends Activity> cls, Bundle bundle, int resultCode) {
        navigateOrFinish(cls, bundle, resultCode);
    }

    public void launchWithTransitionAndExtras(Class<? extends Activity> cls, Bundle bundle) {
        launchWithTransitionForResult(cls, bundle, 1);
    }

    /**
     * The transition pair is applied straight after the start call, which is when
     * overridePendingTransition takes effect.
     */
    public void launchWithTransitionForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        launchActivityForResult(cls, bundle, requestCode);
        overridePendingTransition(R.anim.push_enter, R.anim.hold);
    }

    /**
     * Finishes with result code 2, but without the pop_exit transition that finishWithResult adds.
     */
    public void finishWithBundle(Bundle bundle) {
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

    /**
     * finish() runs right after the start call, so the child replaces this screen; fade_in is the
     * enter animation.
     */
    public void closeAndOpenForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        launchActivityForResult(cls, bundle, requestCode);
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
        finish();
    }

    public void finishWithDefaultResult(Bundle bundle) {
        finishWithResult(bundle, 2);
    }

    public void finishWithResult(Bundle bundle) { finishWithDefaultResult(bundle); }

    public void finishWithResult(Bundle bundle, int resultCode) {
        navigateOrFinish(null, bundle, resultCode);
        overridePendingTransition(R.anim.hold, R.anim.pop_exit);
    }

    public void hideNavigationBar(boolean hidden) {
        // hidden is ignored and the bar is always set to GONE.
        this.navigationBar.setVisibility(View.GONE);
    }

    /**
     * Back navigation finishes with result code 2 and no extras, with no exit transition.
     */
    public void goBack() {
        finishWithBundle(null);
    }

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // Overwrites the incoming override with the current configuration of the wrapped base
        // context, so that configuration is the one applied; a null override is passed through as
        // is.
        if (configuration != null) {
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
