/*
 * Base ConstraintLayout for the app's views, holding state flags, a BackgroundDrawer that paints
 * the background, a constraint set for subclasses and a loading HUD. It also starts activities for
 * a result through a ThemedFragment added to the current activity without a container. That
 * fragment is added on demand and reports back here, and it is removed before the result goes to
 * handleActivityResult or onAuxiliaryResumed, which subclasses override. showLoading and
 * dismissLoading share the loadingDialog, loadingContainer and loadingView fields.
 */
package com.gardevex.oampt.components.core.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import app.http.api.HttpUtils;
import app.background.BackgroundDrawer;
import app.ui.layout.DpConstraintSet;
import app.ui.layout.DualUnitRect;
import app.ui.screen.ThemedActivity;
import app.ui.screen.ThemedFragment;
import app.loading.hud.Cancelable;
import app.loading.hud.HudDialog;

import com.gardevex.oampt.managers.Theme.ThemeManager;
import com.gardevex.oampt.R;

public class TKView extends ConstraintLayout implements ThemeManager.ThemeContainer, ThemedFragment.ResultCallback {

    
    
    
    /**
     * Set true on attach; nothing in this class sets it back to false.
     */
    public boolean attached; // 是否已经attachedToWindow
    
    
    
    
    ///////////////////////
    //       THEME       //
    ///////////////////////
    
    @Override
    public void applyThemeStyleToView(Object anObject, String theme) {
        ThemeManager.ThemeContainer.super.applyThemeStyleToView(anObject, theme);
    }
    
    
    
    
    ///////////////////////
    //       ACTION      //
    ///////////////////////
    
    public void onAuxiliaryResumed() {}
    
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {}
    
    
    
    
    ///////////////////////
    //      METHODS      //
    ///////////////////////
    
    
    public void dismissLoading() {
        // Null means no HUD is showing, so a repeat call, or a call before showLoading, does
        // nothing.
        Cancelable loading = this.loadingDialog;
        if (loading == null) return;
        
        ((HudDialog) loading).dismiss();
        
        // Clearing these fields lets the next showLoading build a new container; the container
        // exists only if showLoading ran while this view had no parent.
        this.loadingDialog = null;
        if (this.loadingContainer != null) {
            if (this.loadingView != null) {
                this.loadingContainer.removeView(this.loadingView);
            }
            this.removeView(this.loadingContainer);
        }
        this.loadingContainer = null;
        this.loadingView = null;
    }
    
    
    public void goBack() {
        HttpUtils.currentActivity.goBack();
    }
    
    
    public void showLoading() {
        TKView targetView;
        // Without a parent, the HUD is hosted on a full-size white container added as this view's
        // own child, covering its content; with a parent, it is hosted on this view directly.
        if (this.getParent() == null) {
            this.loadingContainer = new TKView(this.getContext());
            this.loadingView = new TKView(this.getContext());
            this.loadingContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.loadingView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.loadingContainer.setBackgroundColor(0xffffffff);
            this.loadingContainer.addView(this.loadingView);
            this.addView(this.loadingContainer);
            targetView = this.loadingView;
        }
        else {
            targetView = this;
        }
        
        HudDialog.HudDialogBuilder builder = new HudDialog.HudDialogBuilder(targetView);
        builder.layoutId = R.layout.hud_loading;
        builder.durationMillis = 2000;
        builder.cancelable = true;
        // Overwrites any earlier loadingDialog without dismissing it, so pair each showLoading
        // with one dismissLoading.
        this.loadingDialog = builder.build();
    }
    
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
    }
    
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.layer.suppressNextUpdate();
    }
    
    
    
    
    
    ///////////////////////////
    //     AUXILIARY PAGE    //
    ///////////////////////////
    
    public ThemedFragment auxiliaryFragment;
    
    public FragmentManager fragmentManager;
    
    /**
     * Creates the fragment lazily and registers this view as its listener, so results arrive
     * through onChildActivityResult and onChildFragmentResult.
     */
    private ThemedFragment getAuxiliaryFragment() {
        if (this.auxiliaryFragment == null) {
            this.auxiliaryFragment = new ThemedFragment();
            this.auxiliaryFragment.setResultListener(this);
        }
        return this.auxiliaryFragment;
    }
    
    /**
     * The transition override has to follow the start call to affect the activity that call
     * launches.
     */
    public void startActivityForResultWithTransition(Intent intent, int requestCode) {
        startAuxiliaryActivityForResult(intent, requestCode);
        HttpUtils.currentActivity.overridePendingTransition(R.anim.push_enter, R.anim.hold);
    }
    
    public void startAuxiliaryActivityForResult(Intent intent, int requestCode) {
        this.ensureAuxiliaryFragment();
        this.getAuxiliaryFragment().startActivityForResult(intent, requestCode);
    }
    
    /**
     * Must run before getAuxiliaryFragment is first called: the check reads the field that
     * getAuxiliaryFragment also fills, and the add would then be skipped.
     */
    public final void ensureAuxiliaryFragment() {
        if (this.auxiliaryFragment != null) return;
        
        this.fragmentManager = HttpUtils.currentActivity.getSupportFragmentManager();
        this.fragmentManager.beginTransaction()
                            .add(this.getAuxiliaryFragment(), "AUXILIARY_FRAGMENT_TAG")
                            .commit();
        // Runs the add at once instead of on a later main-loop pass, so the fragment is attached
        // before startActivityForResult is called on it.
        this.fragmentManager.executePendingTransactions();
    }
    
    public final void removeAuxiliaryFragment() {
        // fragmentManager is set only by ensureAuxiliaryFragment, so null means no fragment was
        // added and a repeat call returns early.
        if (this.fragmentManager == null) return;
        
        this.fragmentManager.beginTransaction()
                            .remove(this.getAuxiliaryFragment())
                            .commit();
        // Nulling both fields lets the next start add a fresh fragment.
        this.auxiliaryFragment = null;
        this.fragmentManager = null;
    }
    
    public void startPage(Class<? extends ThemedActivity> classRef, Bundle bundle) {
        // Adds the fragment before the page starts, so this view is already registered as the
        // listener for a later result.
        this.ensureAuxiliaryFragment();
        HttpUtils.currentActivity.startPage(classRef, bundle);
    }
    
    
    
    
    
    ///////////////////////////
    //     FRAGMENT LIFE     //
    ///////////////////////////
    
    @Override
    public void onChildActivityResult(ThemedFragment fragment, int requestCode, int resultCode, Intent data) {
        // Removes the fragment before handling, so a start made inside handleActivityResult adds a
        // fresh one.
        this.removeAuxiliaryFragment();
        this.handleActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onChildFragmentResult(ThemedFragment fragment, Bundle bundle) {
        this.removeAuxiliaryFragment();
        this.onAuxiliaryResumed();
    }
    
    
    
    
    
    ///////////////////////
    //       INFO        //
    ///////////////////////
    
    // Views.
    public TKView loadingContainer;
    public TKView loadingView;
    
    /**
     * Shared working set: subclasses clone the current layout into it, change it and apply it, as
     * TKVideoPlayer does.
     */
    public DpConstraintSet constraintSet = new DpConstraintSet();
    public Cancelable loadingDialog;
    
    // View States.
    public boolean selected;
    public boolean enabled;
    
    public boolean highlighted;
    public boolean hidden;
    
    public BackgroundDrawer layer;
    
    
    
    ///////////////////////
    //       NORMAL      //
    ///////////////////////
    
    public TKView(Context context) {
        this(context, null);
    }
    
    public TKView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    // Auto-generate a view id when none is set.
    public TKView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    
        // Initialize flags.
        this.selected = false;
        this.enabled = true;
    
        this.highlighted = false;
        this.hidden = false;
    
        this.layer = new BackgroundDrawer(this);
        
        // -1 is View.NO_ID, so an id set from XML attributes is kept.
        if (this.getId() == -1) {
            this.setId(View.generateViewId());
        }
    }
    
    
    
    
    
    ///////////////////////
    //        RECT       //
    ///////////////////////
    
    public boolean isHidden() {
        return this.hidden;
    }
    
    public int getBackgroundColor() {
        return this.layer.backgroundColor;
    }
    
    /**
     * The origin is the view's own top-left, not its position in the parent; width and height are
     * the current layout size, 0 before the first layout.
     */
    public DualUnitRect getBounds() {
        return new DualUnitRect(
            0, true,
            0, true,
            this.getWidth(), true,
            this.getHeight(), true
        );
    }
    
    public boolean getEnabled() {
        return enabled;
    }
    
    public boolean getHighlighted() {
        return highlighted;
    }
    
    public BackgroundDrawer getLayer() {
        return layer;
    }
    
    @Override
    public boolean isSelected() {
        return this.selected;
    }
    
    
    
    
    
    ///////////////////////
    //        SETS       //
    ///////////////////////
    
    @Override
    public void setBackgroundColor(int color) {
        // The color is kept on the drawer, and any gradient is cleared so that the drawer repaints
        // with the solid color.
        BackgroundDrawer layer = this.layer;
        layer.backgroundColor = color;
        layer.gradientColors = null;
        layer.applyBackground(0);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Only stores the flag; View's own enabled state and touch handling are left unchanged,
        // since super is not called.
        this.enabled = enabled;
    }
    
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // 8 is View.GONE and 0 is View.VISIBLE, so a hidden view also takes no layout space.
        this.setVisibility(hidden ? 8 : 0);
    }
    
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
    
    @Override
    public void setSelected(boolean selected) {
        // isSelected reads this flag, while View's own selected state stays unchanged.
        this.selected = selected;
    }
    
}
