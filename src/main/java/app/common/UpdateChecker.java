/*
 * Shows app-update prompts, sends unauthenticated users to the login page and reads the installed
 * version name. Both prompt buttons build an ACTION_VIEW intent for the download URL and start it
 * from HttpUtils.currentActivity. Two static flags are shared across calls: dialogShown limits the
 * optional prompt to one showing per process, and loginRedirected limits the login launch to one.
 * Neither flag is reset in this class.
 */
package app.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.http.api.HttpUtils;
import app.model.enums.UpgradeType;

import app.shared.ui.alert.AlertPresenter;

import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.managers.User.UserManager;
import com.gardevex.oampt.pages.Login.LoginPage;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateChecker {
    public static boolean dialogShown = false;
    public static AtomicBoolean loginRedirected = new AtomicBoolean(false);


    public static void showUpdateDialog(UpgradeType upgrade, String downloadUrl) {
        if (upgrade == UpgradeType.Latest) {
            return;
        }
        // The optional prompt offers Confirm and Cancel and appears only while dialogShown is
        // false. Because the flag is set after presenting without a lock, two concurrent calls
        // could both show it.
        if (upgrade == UpgradeType.NotNecessary && !dialogShown) {
            TKAlertView helpAlert = new TKAlertView(
                    HttpUtils.currentActivity,
                    "版本更新提示",
                    "检测到有新的版本可用，如需更新请点击“确认”下载");
            AlertPresenter.present(
                    new TKAlertView.AlertButton[]{
                            new TKAlertView.AlertButton("确认", TKAlertView.AlertActionStyle.Default, () -> {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(downloadUrl));
                                HttpUtils.currentActivity.startActivity(intent);
                            }),
                            new TKAlertView.AlertButton("取消", TKAlertView.AlertActionStyle.Cancel, null),
                    },
                    helpAlert
            );
            dialogShown = true;
        } else if (upgrade == UpgradeType.Force) {
            // The forced prompt is not gated by dialogShown, so every Force call presents it
            // again. It has only a Confirm button.
            TKAlertView helpAlert = new TKAlertView(
                    HttpUtils.currentActivity,
                    "版本更新提示",
                    "检测到有新的版本可用，如需更新请点击“确认”下载");
            TKAlertView.AlertButton button = new TKAlertView.AlertButton(
                    "确认",
                    TKAlertView.AlertActionStyle.Default,
                    () -> {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(downloadUrl));
                        HttpUtils.currentActivity.startActivity(intent);
                    }
            );
            // Unlike the optional prompt's buttons, this one has dismissOnTap set to false.
            button.dismissOnTap = false;
            AlertPresenter.present(
                    new TKAlertView.AlertButton[] {button},
                    helpAlert
            );
        }
    }

    public static boolean redirectToLoginIfNeeded() {
        if (UserManager.sharedManager().getCurrentUser() == null) {
            // compareAndSet lets exactly one caller launch LoginPage. Every later call with no
            // user still returns true but launches nothing.
            if (loginRedirected.compareAndSet(false, true)) {
                HttpUtils.currentActivity.launchWithTransition(LoginPage.class);
            }
            return true;
        }
        return false;
    }

    public static String getVersionName() {
        try {
            return HttpUtils.appContext.getPackageManager().getPackageInfo(HttpUtils.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A null return means the package manager could not find this app's own package.
            return null;
        }
    }
}
