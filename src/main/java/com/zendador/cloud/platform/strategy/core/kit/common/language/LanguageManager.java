package com.zendador.cloud.platform.strategy.core.kit.common.language;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** The language the user chose in LanguageSettingsActivity, kept in the preferences. */
public class LanguageManager {

    /** The request code LanguageSettingsActivity is started with. */
    public static final int REQUEST_CODE = 4727;
    private static final String PREFERENCES = "language_settings";
    private static final String KEY = "language";

    public static boolean isLanguageRequestCode(int requestCode) {
        return requestCode == REQUEST_CODE;
    }

    static void saveLanguage(Context context, String language) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY, language).apply();
    }

    /** The context in the chosen language; the context itself while none was chosen. */
    public static Context attachBaseContext(Context context) {
        String language = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, null);
        if (language == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(configuration);
    }
}
