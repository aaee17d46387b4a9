/*
 * Static helpers for the HTTP layer, grouped by job: blank and join checks on strings, classifying
 * HTTP methods by name, date formatting, rebuilding a path-and-query string, typed
 * shared-preference access, building file URIs and converting dp to pixels. Process-wide state
 * lives in public static fields that any caller may read or assign. The preference helpers read
 * appContext, so it must be set before either of them runs. Each date call creates its own
 * SimpleDateFormat, and no helper keeps state apart from these fields.
 */
package app.http.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import app.common.LanguageSettings;
import app.http.api.notice.NoticeApi;
import app.http.api.profile.ProfileApi;
import app.ui.screen.ThemedActivity;

import com.blankj.utilcode.util.Utils;

import org.repackage.com.vivo.identifier.IdentifierIdClient;

import okhttp3.HttpUrl;

import java.io.File;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

public class HttpUtils {

    /**
     * getPreference and putPreference both call getSharedPreferences on this field, so it must be
     * assigned before either is used.
     */
    public static Context appContext;

    /**
     * The screen in front; ThemedActivity sets it in init and onResume.
     */
    public static ThemedActivity currentActivity;

    public static String cachedToken;

    public static boolean debugEnabled;

    public static boolean loggingEnabled;

    /**
     * Returns null when helper.a() is false; otherwise returns whatever helper.b() yields. The
     * client is looked up from the given context on every call.
     */
    public static String getOaid(Context context) {
        IdentifierIdClient helper = IdentifierIdClient.a(context);
        if (!helper.a()){
            return null;
        }
        // b() reads the cached OAID; when it is null it queries it and registers the observer once.
        String oaid = helper.b();
        return oaid;
    }

    /**
     * Only null or zero length counts as empty, so a string of spaces is not empty here, unlike
     * isBlank.
     */
    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * True for null, for zero length, or when every char passes Character.isWhitespace. For
     * example "  \t" is blank, while " a " is not because the loop returns false at 'a'.
     */
    public static boolean isBlank(final CharSequence cs) {
        final int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(final CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * A null or empty varargs array returns true, but a single null element returns false because
     * isBlank(null) is true. For example isNoneBlank("a", " ") is false.
     */
    public static boolean isNoneBlank(final CharSequence... css) {
        if (css == null || Array.getLength(css) == 0) {
            return true;
        }
        for (final CharSequence cs : css) {
            if (isBlank(cs)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null iterable gives null, an empty one gives "", and a single element gives its toString
     * with null mapped to "". With more elements, a null element adds no text but still gets its
     * separator, so [a, null, b] with "," gives "a,,b". A null separator joins with nothing.
     */
    public static String joinValues(final Iterable<?> iterable, final String separator) {
        if (iterable == null) {
            return null;
        }
        final Iterator<?> iterator = iterable.iterator();
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        final Object first = iterator.next();
        if (!iterator.hasNext()) {
            final String result = Objects.toString(first, "");
            return result;
        }
        final StringBuilder buf = new StringBuilder(256);
        if (first != null) {
            buf.append(first);
        }

        while (iterator.hasNext()) {
            if (separator != null) {
                buf.append(separator);
            }
            final Object obj = iterator.next();
            if (obj != null) {
                buf.append(obj);
            }
        }
        return buf.toString();
    }

    /**
     * The match is case-sensitive, so "get" counts as not GET. A null method throws
     * NullPointerException because equals is called on it.
     */
    public static boolean isNotGetOrHead(String method){
        return !method.equals("GET") && !method.equals("HEAD");
    }

    /**
     * With isRepeat and count 3, index 0 maps to 2, index 4 maps to 0, and indices 1 to 3 map to 0
     * to 2. Without isRepeat the index comes back unchanged.
     */
    public static int wrapIndex(boolean isRepeat, int i, int count){
        if (!isRepeat){
            return i;
        }
        return i==0? count - 1: i == count + 1 ? 0: i - 1;
    }

    public static Locale getLocale(Context context){
        return LanguageSettings.getInstance(context).locale;
    }

    public static boolean isNotBodyMethod(String method){
        return !isBodyMethod(method);
    }

    /**
     * Exact, case-sensitive match against five verbs, so DELETE and MOVE count here too. Any other
     * verb, such as OPTIONS, makes isNotBodyMethod true.
     */
    public static boolean isBodyMethod(String method){
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
    }

    /**
     * A new SimpleDateFormat is built per call with the default locale and time zone. A malformed
     * pattern throws IllegalArgumentException.
     */
    public static String formatDate(Date date, String formatter){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter);
        return simpleDateFormat.format(date);
    }

    /**
     * A null timestamp returns null. Otherwise the epoch milliseconds are wrapped in a Date and
     * formatted in the default time zone.
     */
    public static String formatTimestamp(Long timestamp, String formatter){
        if (timestamp == null){
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter);
        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * Same as formatTimestamp: a null timestamp returns null.
     */
    public static String formatDate(Long timestamp, String formatter){
        return formatTimestamp(timestamp, formatter);
    }

    public static String buildUrl(HttpUrl request){
        String route = request.encodedPath();
        String query = request.encodedQuery();
        if (query != null){
            route += "?" + query;
        }
        return route;
    }

    public static ProfileApi newRequestBuilder(){
        return new ProfileApi();
    }

    public static NoticeApi newResponseBuilder(){
        return new NoticeApi();
    }

    /**
     * The requested class picks the typed getter. Missing keys return null, -1, false, -1f or -1L,
     * so a stored -1 reads the same as an absent key. Any other class falls back to getString.
     * Asking for a type other than the one stored throws ClassCastException from
     * SharedPreferences.
     */
    public static Object getPreference(String key, Class type){
        SharedPreferences preferences = appContext.getSharedPreferences("oampt_shared_preferences",
                Context.MODE_PRIVATE);
        //如果保存为String对象，则取出对应类型的参数
        if (type.equals(String.class)) {
            return preferences.getString(key, null);
            //如果保存的是Integer对象
        } else if (type.equals(Integer.class)) {
            return preferences.getInt(key, -1);
            //如果保存的是Boolean对象
        } else if (type.equals(Boolean.class)) {
            return preferences.getBoolean(key, false);
            //如果保存的是Float对象
        } else if (type.equals(Float.class)) {
            return preferences.getFloat(key, -1);
            //如果保存的是Long对象
        } else if (type.equals(Long.class)) {
            return preferences.getLong(key, -1);
        }
        return preferences.getString(key, null);
    }

    /**
     * The runtime type of value picks the putter. Any other type is stored as its toString, so it
     * reads back only as a String. A null value reaches value.toString() and throws
     * NullPointerException. commit writes synchronously on the calling thread.
     */
    public static void putPreference(String key, Object value){
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("oampt_shared_preferences",
                Context.MODE_PRIVATE);
        //得到编辑器,编辑项目
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (value instanceof String) {
            edit.putString(key, (String)value);
            //如果需要存储的是Integer类型
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer)value);
            //如果需要保存的时候Boolean类型
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean)value);
            //如果是Float类型
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float)value);
            //保存长整型
        } else if (value instanceof Long) {
            edit.putLong(key, (Long)value);
        } else {
            edit.putString(key, value.toString());
        }
        //提交保存
        edit.commit();
    }

    /**
     * From Android N on, the URI comes from FileProvider with the authority set to package name +
     * ".fileprovider", which must match a provider the app declares. Older versions get a plain
     * file URI.
     */
    public static Uri getFileUri(File file){
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(Utils.getApp(),
                    Utils.getApp().getPackageName() + ".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * Uses the system display metrics rather than a context's, so 10 dp at density 2.0 returns
     * 20.0f.
     */
    public static float dpToPx(float dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
