/*
 * One method gives the locale to use for a given context.
 */
package shared.language.provider.api.locale;

import android.content.Context;

import java.util.Locale;

/**
 * Chooses the locale the app runs in; LocaleHelper asks it whenever it wraps or updates a context.
 */
public interface LocaleProvider {
    Locale resolveLocale(Context context);
}
