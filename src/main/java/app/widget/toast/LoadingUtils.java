/*
 * Keeps at most one LoadingDialog in a static field. Show and hide both do their work through
 * ThreadUtils.runOnUiThread, so the field is read and written only on the main thread. Toasts go
 * straight to ToastUtils.
 */
package app.widget.toast;

import app.http.api.HttpUtils;
import app.ui.progress.LoadingDialog;
import app.ui.screen.ThemedActivity;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * One app-wide loading spinner over the current screen, and short toasts. Every method may be
 * called from any thread; the work runs on the main thread.
 */
public class LoadingUtils {

    /**
     * Set by showLoading and cleared only by hideLoading; while it is set, showLoading does
     * nothing.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Shows the spinner over HttpUtils.currentActivity unless it is already showing.
     */
    public static void showLoading() {
        ThreadUtils.runOnUiThread(() -> {
            ThemedActivity activity = HttpUtils.currentActivity;
            // With no current activity, or one that is finishing, no dialog is created and the
            // field stays null.
            if (loadingDialog != null || activity == null || activity.isFinishing()) {
                return;
            }
            loadingDialog = new LoadingDialog(activity).show();
        });
    }

    /**
     * Hides the spinner; does nothing when none is showing.
     */
    public static void hideLoading() {
        ThreadUtils.runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.cancel();
                // Cleared so that the next showLoading builds a new dialog, over whichever
                // activity is current then.
                loadingDialog = null;
            }
        });
    }

    public static void showMessage(String message) {
        ToastUtils.showShort(message);
    }
}
