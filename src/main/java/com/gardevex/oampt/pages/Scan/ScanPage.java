/*
 * Full-screen barcode/QR scanner whose camera, decoding and torch are driven by a CaptureHelper
 * built in initialize. Each Activity lifecycle step and touch event is forwarded to that helper.
 * The page ends in one of three ways: a decoded string returned as "SCAN_RESULT", a skip reason
 * chosen in a dialog returned as "unscannedReason", or the close button. The skip button shows
 * only when the "CAN_SKIP" extra is true, which is the default when absent.
 */
package com.gardevex.oampt.pages.Scan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import app.shared.ui.alert.AlertPresenter;
import app.common.util.display.DensityUtils;
import app.support.utils.permission.PermissionRequest;
import com.blankj.utilcode.util.ReflectUtils;
import app.model.enums.UnscannedReason;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;

import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.View.TKView;

public class ScanPage extends ThemedActivity implements OnCaptureCallback {

    /**
     * Created in initialize and used by every lifecycle override, so it must be set before those
     * run.
     */
    public CaptureHelper captureHelper;

    @Override
    public void initialize(Bundle savedInstanceState) {
        this.init();

        this.navigationBar.setHidden(true);

        Intent intentExtra = this.getIntent();
        // Defaults to true, so callers must pass false explicitly to hide the skip button.
        boolean canSkip = intentExtra.getBooleanExtra("CAN_SKIP", true);

        /**********************************
         * Initialization
         **********************************/
        String[] requiredPermissions = new String[] { Manifest.permission_group.CAMERA };
        new PermissionRequest(requiredPermissions).request();

        /**********************************
         * View
         **********************************/
        SurfaceView preview = new SurfaceView(this);
        ViewfinderView viewfinder = new ViewfinderView(this);
        TKButton torchButton = new TKButton(this);
        // An invisible 1-high strip centred vertically in the container. It gives the torch button
        // a fixed anchor below the screen's middle.
        TKView hiddenView = new TKView(this);
        hiddenView.setHidden(true);
        TKButton skipButton = new TKButton(this);
        TKButton closeButton = new TKButton(this);

        /**********************************
         * Behavior
         **********************************/
        skipButton.setTitleColor(Color.WHITE, ControlState.Normal);
        skipButton.setTitle("跳过", ControlState.Normal);
        skipButton.setFont(DimensionValue.regular(15.0F));
        skipButton.getLayer().setCornerRadius(3.0F);
        skipButton.getLayer().setBorderWidth(1);
        skipButton.getLayer().setBorderColor(Color.WHITE);
        skipButton.setBackgroundColor(Color.TRANSPARENT);
        skipButton.addTarget(skipButton, this::showSkipDialog, ControlEvent.TouchUpInside);
        skipButton.setHidden(!canSkip);

        closeButton.setImage(R.drawable.close, ControlState.Normal);
        closeButton.addTarget(this, this::onCloseClicked, ControlEvent.TouchUpInside);

        preview.setId(View.generateViewId());
        viewfinder.setId(View.generateViewId());
        this.captureHelper = new CaptureHelper(this, preview, viewfinder, torchButton);
        this.captureHelper.setOnCaptureCallback(this);
        // Passes the ratio to the helper's framing rectangle. The viewfinder's drawn frame is also
        // forced below to 250dp square.
        this.captureHelper.framingRectRatio(0.625f);

        /**********************************
         * View Hierarchy
         **********************************/
        this.contentContainer.addView(preview);
        this.contentContainer.addView(viewfinder);
        this.contentContainer.addView(torchButton);
        this.contentContainer.addView(skipButton);
        this.contentContainer.addView(closeButton);
        this.contentContainer.addView(hiddenView);

        /**********************************
         * Style
         **********************************/
        this.constraintSet.clone(this.contentContainer);

        this.constraintSet.setWidth(preview.getId(), 0, false);
        this.constraintSet.setHeight(preview.getId(), 0, false);
        this.constraintSet.constrainEdges(preview.getId(), 0);

        // These writes set the viewfinder's fields by name through reflection. If the library
        // renames a field, the failure happens at runtime, not at compile time.
        ReflectUtils.reflect(viewfinder).field("cornerColor", ThemeColors.accentColor);
        ReflectUtils.reflect(viewfinder).field("laserColor", ThemeColors.accentColor);
        ReflectUtils.reflect(viewfinder).field("frameWidth", DensityUtils.dpToPx(250.0F));
        ReflectUtils.reflect(viewfinder).field("frameHeight", DensityUtils.dpToPx(250.0F));
        this.constraintSet.setWidth(viewfinder.getId(), 0, false);
        this.constraintSet.setHeight(viewfinder.getId(), 0, false);
        this.constraintSet.constrainEdges(viewfinder.getId(), 0);

        this.constraintSet.setWidth(hiddenView.getId(), 0, false);
        this.constraintSet.setHeight(hiddenView.getId(), 1, true);
        this.constraintSet.centerVertically(hiddenView.getId(), 0);
        this.constraintSet.leftToLeft(hiddenView.getId(), 0, 0);
        this.constraintSet.rightToRight(hiddenView.getId(), 0, 0);

        torchButton.setImage(R.drawable.flash_off, ControlState.Normal);
        torchButton.setImage(R.drawable.flash_on, ControlState.Selected);
        this.constraintSet.setHeight(torchButton.getId(), 50, false);
        this.constraintSet.setWidth(torchButton.getId(), 50, false);
        // Puts the torch 205 below the centre strip, which keeps it under the 250dp scanning frame
        // drawn around the middle.
        this.constraintSet.topToBottom(torchButton.getId(), hiddenView.getId(), 205);
        this.constraintSet.centerHorizontally(torchButton.getId(), 0);

        this.constraintSet.setWidth(skipButton.getId(), 65, false);
        this.constraintSet.setHeight(skipButton.getId(), 28, false);
        this.constraintSet.rightToRight(skipButton.getId(), /* ConstraintSet.PARENT_ID */ 0, 18);
        // Centring on the close button keeps both top controls on one row. Only the close button
        // has a real top offset (54).
        this.constraintSet.centerVertically(skipButton.getId(), closeButton.getId());

        this.constraintSet.setWidth(closeButton.getId(), 44, false);
        this.constraintSet.setHeight(closeButton.getId(), 44, false);
        this.constraintSet.leftToLeft(closeButton.getId(), 0, 18);
        this.constraintSet.topToTop(closeButton.getId(), /* ConstraintSet.PARENT_ID */ 0, 54, false);

        this.constraintSet.applyTo(this.contentContainer);
    }

    public final void showSkipDialog(Object sender) {
        // Each reason button finishes the page with its UnscannedReason. The cancel button has no
        // action and just dismisses the dialog.
        TKAlertView alert = new TKAlertView(this, "跳过扫码", "请选择跳过原因");

        AlertPresenter.present(new TKAlertView.AlertButton[] {
                new TKAlertView.AlertButton(UnscannedReason.LOST.getName(), TKAlertView.AlertActionStyle.Default, () -> this.finishWithReason(UnscannedReason.LOST)),
                new TKAlertView.AlertButton(UnscannedReason.DAMAGED.getName(), TKAlertView.AlertActionStyle.Default, () -> this.finishWithReason(UnscannedReason.DAMAGED)),
                new TKAlertView.AlertButton(UnscannedReason.UNNECESSARY.getName(), TKAlertView.AlertActionStyle.Default, () -> this.finishWithReason(UnscannedReason.UNNECESSARY)),
                new TKAlertView.AlertButton("取消", TKAlertView.AlertActionStyle.Cancel, null)
        }, alert);
    }

    public final void finishWithReason(UnscannedReason reason) {
        Bundle newBundle = new Bundle();
        // A null reason returns without finishing, so the scanner stays open.
        if (reason == null) return;
        newBundle.putSerializable("unscannedReason", reason);

        this.finishWithDefaultResult(newBundle);
    }

    @Override
    public void finish() {
        super.finish();

        Bundle newBundle = new Bundle();
        Intent intentExtra = this.getIntent();
        intentExtra.putExtras(newBundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // captureHelper is dereferenced right after super.onCreate, so this depends on initialize
        // having already assigned it during that call; otherwise this line throws.
        this.captureHelper.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.captureHelper.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.captureHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.captureHelper.onResume();
    }

    @Override
    public boolean onResultCallback(String result) {
        // A null decode result returns true without finishing, so the page stays open.
        if (result == null) return true;

        Bundle newBundle = new Bundle();
        newBundle.putString("SCAN_RESULT", result);

        // A non-null result finishes immediately with the text under "SCAN_RESULT", so one decode
        // ends the page.
        this.finishWithDefaultResult(newBundle);

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every touch first, and the activity's own handling still decides the
        // return value.
        this.captureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void onCloseClicked(Object sender) {
        // Closing goes through exitWithDefault and carries neither a scan result nor a skip
        // reason.
        this.exitWithDefault();
    }
}
