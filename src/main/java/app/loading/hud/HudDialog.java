/*
 * Shows a modal loading overlay inside a view tree instead of in a window. HudDialogBuilder
 * collects the target, layout, fade duration and cancel flag, and build creates the HudDialog and
 * shows it. The constructor prepares the overlay and its listeners, show attaches the overlay and
 * fades it in, and dismiss detaches it; cancelable overlays call dismiss themselves. The overlay
 * is created once per HudDialog, so each instance is shown only once.
 */
package app.loading.hud;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A loading HUD laid over a view: the layout layoutId is inflated, centred in a full-size overlay
 * that takes all touches, and faded in over durationMillis. A cancelable HUD also closes on a tap
 * beside it or on the back key. dismiss removes it.
 */
public class HudDialog implements Cancelable {

    public static class HudDialogBuilder {
        public final View target;
        public int layoutId;
        /**
         * Passed to setDuration for the fade-in; 0 makes the HUD appear at once.
         */
        public int durationMillis;
        public boolean cancelable;

        /**
         * target is the view to cover; when it is not a ViewGroup its parent is covered.
         */
        public HudDialogBuilder(View target) {
            this.target = target;
        }

        /**
         * Creates the HUD and shows it at once.
         */
        public HudDialog build() {
            HudDialog hudDialog = new HudDialog(this);
            hudDialog.show();
            return hudDialog;
        }
    }

    public final HudDialogBuilder builder;
    public final FrameLayout overlay;

    public HudDialog(HudDialogBuilder builder) {
        this.builder = builder;
        Context context = builder.target.getContext();
        this.overlay = new FrameLayout(context);
        // Inflated against overlay with attach set to false, so the layout's own sizes become
        // FrameLayout params without adding the view yet.
        View hudView = LayoutInflater.from(context).inflate(builder.layoutId, this.overlay, false);
        // Keeps the inflated width and height and only adds centring.
        FrameLayout.LayoutParams hudParams = new FrameLayout.LayoutParams(hudView.getLayoutParams());
        hudParams.gravity = Gravity.CENTER;
        // Taps on the HUD itself are swallowed; taps beside it reach the overlay.
        hudView.setClickable(true);
        this.overlay.addView(hudView, hudParams);
        // Clickable even when not cancelable, so touches never reach the views beneath the
        // overlay.
        this.overlay.setClickable(true);
        if (builder.cancelable) {
            this.overlay.setOnClickListener(v -> dismiss());
            // Focus in touch mode lets the overlay receive the back key; show requests that focus.
            this.overlay.setFocusableInTouchMode(true);
            this.overlay.setOnKeyListener((v, keyCode, event) -> {
                // Dismisses only on key release; other keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    return true;
                }
                return false;
            });
        }
    }

    public void show() {
        View target = this.builder.target;
        // A non-ViewGroup target cannot hold children, so its parent is covered instead.
        ViewGroup host = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        host.addView(this.overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Alpha is set to 0 first so the fade always starts from invisible.
        this.overlay.setAlpha(0f);
        this.overlay.animate().alpha(1f).setDuration(this.builder.durationMillis).start();
        if (this.builder.cancelable) {
            this.overlay.requestFocus();
        }
    }

    /**
     * Removes the HUD; does nothing when it is already gone.
     */
    public void dismiss() {
        // Stops a running fade-in before the overlay is detached.
        this.overlay.animate().cancel();
        ViewGroup parent = (ViewGroup) this.overlay.getParent();
        // The parent is null after the first dismiss, so repeated calls do nothing.
        if (parent != null) {
            parent.removeView(this.overlay);
        }
    }
}
