/*
 * Application object that sets up locale handling, analytics and push messaging when the process
 * starts. attachBaseContext and onConfigurationChanged record the system locale in
 * LanguageSettings and route the context through LocaleHelper, and onCreate installs a
 * LocaleProvider that maps the saved language choice to a Locale. Push registration stores the
 * device token in HttpUtils.cachedToken, after which uploadUserDevice sends it to "/user/update"
 * when a user is signed in. Each incoming push message also posts a CacheEntryB event on the
 * default EventBus.
 */
package com.gardevex.oampt.platform;

import android.app.Notification;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import app.model.entity.CacheEntryB;
import app.http.api.HttpUtils;
import app.http.api.task.TaskApi;
import app.model.enums.PlatformType;
import app.common.LanguageSettings;
import shared.language.provider.api.locale.LocaleProvider;
import app.base.util.res.LocaleHelper;

import com.gardevex.oampt.http.models.User.UserUpdate.UserUpdateReq;
import com.gardevex.oampt.http.models.User.UserUpdate.UserUpdateRes;
import com.gardevex.oampt.managers.User.UserManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class OamptApplication extends MultiDexApplication {

    @Override
    public void attachBaseContext(Context base) {
        // Runs before onCreate. On Android 7.0 and later the first entry of the default LocaleList
        // is recorded, otherwise Locale.getDefault(), and then the base context is wrapped.
        LanguageSettings.getInstance(base).setLocale(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N? LocaleList.getDefault().get(0):Locale.getDefault());
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records the locale from the new configuration when the system language changes, then
        // reapplies locale handling to the application context.
        LanguageSettings.getInstance(getApplicationContext()).setLocale(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N? newConfig.getLocales().get(0):newConfig.locale);
        Context context = getApplicationContext();
        LocaleHelper.wrapContext(context);
        LocaleHelper.applyLocale(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored statically on HttpUtils for later calls made in this process.
        HttpUtils.appContext = this.getApplicationContext();

        UMConfigure.init(this,"YOUR_UMENG_APP_KEY",
                "android", UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setNotificaitonOnForeground(true);

        pushAgent.setMessageHandler(new UmengMessageHandler(){
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                EventBus.getDefault()
                        .post(new CacheEntryB());
                return super.getNotification(context, uMessage);
            }
        });

        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i("deviceToken",deviceToken);

                // Cached before the upload because uploadUserDevice reads the token from
                // HttpUtils.cachedToken rather than taking it as an argument.
                HttpUtils.cachedToken = deviceToken;
                updateDeviceToken(OamptApplication.this);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        LocaleHelper.localeProvider = new LocaleProvider() {
            @Override
            public Locale resolveLocale(Context context) {
                // A stored "language_select" of 0 (also the default when unset) or any unlisted
                // value follows HttpUtils.getLocale, 1 gives Locale.CHINA and 2 gives
                // Locale.JAPANESE. For example, a stored 5 falls to the default branch.
                int languageIndex = LanguageSettings.getInstance(context).preferences.getInt("language_select", 0);
                switch (languageIndex) {
                    case 0:
                        return HttpUtils.getLocale(context);

                    case 1:
                        return Locale.CHINA;

                    case 2:
                        return Locale.JAPANESE;

                    default:
                        return HttpUtils.getLocale(context);
                }
            }
        };
        // Applied after the provider is installed, so the saved language choice takes effect at
        // startup.
        LocaleHelper.applyLocale(this);
    }

    /**
     * Static entry point used by the push registration callback.
     */
    public static void updateDeviceToken(OamptApplication application) {
        application.uploadUserDevice();
    }

    public final void uploadUserDevice() {
        // With no current user the upload is skipped, and the token stays cached in HttpUtils.
        if (UserManager.sharedManager().getCurrentUser() == null) {
            return;
        }

        UserUpdateReq req = new UserUpdateReq();
        req.setDevice(PlatformType.Android);
        req.setDeviceToken(HttpUtils.cachedToken);

        TaskApi api = new TaskApi();
        // Sends the Android device type and the cached token to "/user/update"; this method does
        // not inspect the result.
        api.request("/user/update", false, req, UserUpdateRes.class, null, null, null);
    }
}
