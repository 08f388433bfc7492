package com.dalverix.android.common.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's language: either "auto" (follow the system) or a chosen locale, kept in its own
 * preferences file. attach wraps a base context so its resources use the app language.
 */
public class LanguagesManager {

    private static final String PREFS = "language_setting";
    private static final String KEY_LANGUAGE = "key_language";
    private static final String KEY_COUNTRY = "key_country";
    private static final String KEY_IS_START = "key_is_start";

    private LanguagesManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True while no language was chosen, so the system language is used. */
    public static boolean isAuto(Context context) {
        return TextUtils.isEmpty(prefs(context).getString(KEY_LANGUAGE, ""));
    }

    /** The system's current locale. */
    public static Locale getSystemLanguage() {
        Configuration config = Resources.getSystem().getConfiguration();
        if (config.getLocales() != null && !config.getLocales().isEmpty()) {
            return config.getLocales().get(0);
        }
        return Locale.getDefault();
    }

    /** The chosen locale, or the system's when none was chosen. */
    public static Locale getAppLanguage(Context context) {
        SharedPreferences sp = prefs(context);
        String language = sp.getString(KEY_LANGUAGE, "");
        if (TextUtils.isEmpty(language)) {
            return getSystemLanguage();
        }
        return new Locale(language, sp.getString(KEY_COUNTRY, ""));
    }

    /** Chooses locale as the app language; returns true when it differs from the current one. */
    public static boolean setAppLanguage(Context context, Locale locale) {
        if (locale == null) {
            return false;
        }
        boolean changed = isAuto(context) || !locale.equals(getAppLanguage(context));
        prefs(context).edit()
                .putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_COUNTRY, locale.getCountry())
                .apply();
        updateResources(context, locale);
        return changed;
    }

    /** Goes back to following the system language. */
    public static boolean setSystemLanguage(Context context) {
        boolean changed = !isAuto(context);
        prefs(context).edit().remove(KEY_LANGUAGE).remove(KEY_COUNTRY).apply();
        updateResources(context, getSystemLanguage());
        return changed;
    }

    /** Same language code. */
    public static boolean equalsLanguage(Locale a, Locale b) {
        return a != null && b != null && a.getLanguage().equals(b.getLanguage());
    }

    /** Same language and country. */
    public static boolean equalsCountry(Locale a, Locale b) {
        return equalsLanguage(a, b) && a.getCountry().equals(b.getCountry());
    }

    /** The string id in the app language. */
    public static String getLanguageString(Context context, int id) {
        return getLanguageResources(context, getAppLanguage(context)).getString(id);
    }

    /** Resources of context in the given locale. */
    public static Resources getLanguageResources(Context context, Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        setLocale(config, locale);
        return context.createConfigurationContext(config).getResources();
    }

    /** A context whose resources use the app language (for attachBaseContext). */
    public static Context attach(Context context) {
        if (context == null) {
            return null;
        }
        Locale locale = getAppLanguage(context);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        setLocale(config, locale);
        return context.createConfigurationContext(config);
    }

    /** True once the app has been started before (the language was set up then). */
    public static boolean getIsStart(Context context) {
        return prefs(context).getBoolean(KEY_IS_START, false);
    }

    public static void setIsStart(Context context) {
        prefs(context).edit().putBoolean(KEY_IS_START, true).apply();
    }

    private static void setLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        setLocale(config, locale);
        Locale.setDefault(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
