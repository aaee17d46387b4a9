/*
 * Resolves the app's display locale and applies it to contexts and resources, and also wraps
 * several Android utility calls for colours, view sizes, media folders, the carrier name and
 * content URIs. The locale comes from localeProvider when the application has set it, otherwise
 * from LanguageSettings. resolveLocale feeds two paths: wrapContext builds a new configured
 * context for attachBaseContext, while applyLocale changes the process default and updates
 * existing Resources in place. The URI helpers read a file path from the _data column and return
 * null instead of throwing, logging the caller's code so failures can be told apart.
 */
package app.base.util.res;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.common.LanguageSettings;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.internal.Primitives;

import java.io.File;
import java.util.Collection;
import java.util.Locale;

import shared.language.provider.api.locale.LocaleProvider;

/**
 * Static helpers for the app's locale, resources, colours, view sizes, media folders and
 * content URIs.
 */
public class LocaleHelper {

    /**
     * Set by the application in onCreate; until then the locale kept in LanguageSettings is used.
     */
    public static LocaleProvider localeProvider;

    /**
     * The single source of the locale for wrapContext and applyLocale, so both always agree on the
     * same choice.
     */
    public static Locale resolveLocale(Context context) {
        if (localeProvider != null) {
            return localeProvider.resolveLocale(context);
        }
        // Fallback for calls made before the application sets localeProvider.
        return LanguageSettings.getInstance(context).locale;
    }

    /**
     * Returns a context whose configuration carries the resolved locale, for attachBaseContext.
     */
    public static Context wrapContext(Context context) {
        // A copy is configured, so the Configuration held by the context's Resources is left
        // unchanged; only the returned context sees the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(resolveLocale(context));
        return context.createConfigurationContext(configuration);
    }

    /**
     * Makes the resolved locale the default and writes it into the resources of the context and
     * of the application.
     */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context) {
        // Resolved once, so the default, the context's resources and the application's resources
        // all get the same Locale.
        Locale locale = resolveLocale(context);
        // Makes Locale.getDefault follow the app locale, which affects locale-sensitive formatting
        // that does not take a Context.
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        // Skipped when there is no application context or when it shares the same Resources, so
        // the same object is not updated twice.
        if (appContext != null && appContext.getResources() != context.getResources()) {
            updateResources(appContext.getResources(), locale);
        }
    }

    /**
     * updateConfiguration is deprecated on newer platforms but still rewrites an existing
     * Resources object, which createConfigurationContext cannot do.
     */
    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        // This is the live Configuration of resources, so setLocale changes it in place before
        // updateConfiguration applies it.
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * colorId is a colour resource id, resolved through the app's resources.
     */
    public static int getColor(int colorId) {
        return ColorUtils.getColor(colorId);
    }

    /**
     * Replaces the alpha of color with alpha (0 to 1), e.g. black with 0.5 gives 0x80000000.
     */
    public static int withAlpha(int color, float alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * The measured width, measuring the view first when it has not been measured yet.
     */
    public static int getViewWidth(View view) {
        int width = view.getMeasuredWidth();
        // getMeasuredWidth is 0 before the first layout pass, so only a positive value is trusted.
        // A view that truly measures to 0 is measured again on every call.
        return width > 0 ? width : SizeUtils.getMeasuredWidth(view);
    }

    /**
     * The measured height, measuring the view first when it has not been measured yet.
     */
    public static int getViewHeight(View view) {
        int height = view.getMeasuredHeight();
        // Same rule as getViewWidth: only a positive measured height skips the extra measure.
        return height > 0 ? height : SizeUtils.getMeasuredHeight(view);
    }

    /**
     * The full display height in pixels, system bars included.
     */
    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    /**
     * A null collection counts as empty, so callers can skip their own null check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }

    /**
     * The wrapper type for a primitive class, otherwise the class itself.
     */
    public static <T> Class<T> wrap(Class<T> type) {
        // For example, int.class gives Integer.class and String.class is returned unchanged.
        return Primitives.wrap(type);
    }

    /**
     * Camera photos go to the app's external Pictures folder, which the FileProvider shares.
     */
    public static File getPhotoDirectory() {
        return Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Recorded videos go to the app's external Movies folder, which the FileProvider shares.
     */
    public static File getOutputDir() {
        return Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    /**
     * Audio recordings go to the app's cache folder.
     */
    public static File getCacheDir() {
        return Utils.getApp().getCacheDir();
    }

    /**
     * The name of the mobile network operator, "" when there is no telephony service.
     */
    public static String getCarrierName() {
        return NetworkUtils.getNetworkOperatorName();
    }

    /**
     * With no selection every row under uri qualifies, and queryFileFromUri reads only the first.
     */
    public static File getFileFromUri(Uri uri, String code) {
        return queryFileFromUri(uri, null, null, code);
    }

    /**
     * Reads the file path from the _data column of the rows selected under uri. Returns null, and
     * logs code, when there is no row or no path.
     */
    public static File queryFileFromUri(Uri uri, String selection, String[] selectionArgs, String code) {
        // Declared outside the try so the finally block can close the cursor on every return path.
        Cursor cursor = null;
        try {
            // Only the _data column is requested, since nothing else is read.
            cursor = Utils.getApp().getContentResolver().query(
                    uri, new String[]{"_data"}, selection, selectionArgs, null);
            // The resolver returns null when no provider answers for uri.
            if (cursor == null) {
                Log.d("UriUtils", uri.toString() + " parse failed(cursor is null). -> " + code);
                return null;
            }
            // moveToFirst is false for an empty result, which falls through to the no-path log.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_data");
                // getColumnIndex gives -1 when the provider has no _data column.
                if (columnIndex > -1) {
                    String path = cursor.getString(columnIndex);
                    // An empty or null path is treated the same as a missing row.
                    if (!TextUtils.isEmpty(path)) {
                        return new File(path);
                    }
                }
            }
            // Reached for an empty result, a missing column or an empty path.
            Log.d("UriUtils", uri.toString() + " parse failed(no path). -> " + code);
            return null;
        } catch (Exception e) {
            // Any exception from the provider, such as a permission or argument error, turns into
            // a null result instead of reaching the caller.
            Log.d("UriUtils", uri.toString() + " parse failed. " + e + " -> " + code);
            return null;
        } finally {
            if (cursor != null) {
                // Runs after every return, so neither the early returns nor the catch leave the
                // cursor open.
                cursor.close();
            }
        }
    }
}
