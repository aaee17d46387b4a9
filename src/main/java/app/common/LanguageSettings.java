/*
 * Holds the app's chosen locale, which defaults to English, in a lazily created process-wide
 * singleton. The instance also keeps a private SharedPreferences handle for "language_setting".
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class LanguageSettings {
    public final SharedPreferences preferences;
    public Locale locale = Locale.ENGLISH;
    public static volatile LanguageSettings instance;

    public LanguageSettings(Context initContext) {
        preferences = initContext.getSharedPreferences("language_setting", Context.MODE_PRIVATE);
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public static LanguageSettings getInstance(Context initContext) {
        if (instance == null) {
            synchronized (LanguageSettings.class) {
                // The second null check inside the lock stops two racing threads from both
                // constructing. Only the first caller's context is used, and later contexts are
                // ignored.
                if (instance == null) {
                    instance = new LanguageSettings(initContext);
                }
            }
        }
        return instance;
    }
}
