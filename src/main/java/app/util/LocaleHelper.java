/*
 * Sets the app's UI language from the saved speaking-locale preference. applySavedLocale opens the
 * "CallNameAnnouncer" preferences once into a static field and maps the saved code to a language
 * tag. It then passes that tag to setLocale, which updates the Resources configuration of the
 * given context.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import kotlin.text.StringsKt;

import java.util.Locale;

public final class LocaleHelper {
    /**
     * Cached after the first applySavedLocale call and reused afterwards.
     */
    public static SharedPreferences prefs;

    public static final void applySavedLocale(Context context) {
        String str;
        if (prefs == null) {
            prefs = context.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
        }
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            str = sharedPreferences.getString("speakingLocale", "us");
        } else {
            str = null;
        }
        Log.d("languageTesting", "lang : " + str);
        // Map the saved speaking locale to a UI language, falling back to English
        if (StringsKt.equals(str, "ja", true)) {
            str = "ja";
        } else if (StringsKt.equals(str, "zh", true)) {
            str = "zh";
        } else if (StringsKt.equals(str, "de", true)) {
            str = "de";
        } else if (!StringsKt.equals(str, "fr", true)) {
            str = StringsKt.equals(str, "us", true) ? "en" : StringsKt.equals(str, "it", true) ? "it" : StringsKt.equals(str, "hi", true) ? "hi" : StringsKt.equals(str, "ur", true) ? "ur" : StringsKt.equals(str, "pt", true) ? "pt" : StringsKt.equals(str, "tr", true) ? "tr" : StringsKt.equals(str, "ru", true) ? "ru" : "en";
        }
        setLocale(context, str);
    }

    public static final void setLocale(Context context, String str) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Locale locale = Locale.ROOT;
        // Locale.ROOT keeps lowercasing independent of the device locale, so for example an "I"
        // does not become a dotless i.
        String lowerCase = str.toLowerCase(locale);
        configuration.setLocale(new Locale(lowerCase));
        // Only the Resources of the given context are updated.
        resources.updateConfiguration(configuration, displayMetrics);
    }
}
