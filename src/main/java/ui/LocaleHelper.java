/*
 * Saves, applies and looks up the app's language. setLanguage stores a code in the default shared
 * preferences, applies it and recreates the activity, and setLocale reapplies the stored code at
 * start-up. Applying a code changes both the JVM default locale and the resources' configuration,
 * and getSelectedIndex matches that default locale against the languages the config lists.
 */
package ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.config.ConfigManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's language. The language the user picked in the settings is kept in the default shared
 * preferences and applied to the app's resources at start-up; without a pick the device's locale
 * stays in force.
 */
public class LocaleHelper {

    private static final String PREF_LANGUAGE = "app_language";

    /**
     * One language offered in the settings, as the config lists it.
     */
    public static class Language {
        private final String code;
        private final String name;
        private final int iconResId;

        public Language(String code, String name, int iconResId) {
            this.code = code;
            this.name = name;
            this.iconResId = iconResId;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

    /**
     * @return the effective locale in the form "en_US" ("en" when it has no region)
     */
    public static String getLocale() {
        // Reads Locale.getDefault, so after apply it reflects the saved language rather than the
        // device setting.
        return Locale.getDefault().toString();
    }

    /**
     * Applies the saved language, if the user picked one, to the default locale and the app's
     * resources.
     */
    public static void setLocale(Context context) {
        // Null means the user never picked a language, and the device locale is left alone.
        String code = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LANGUAGE, null);
        if (code != null) {
            apply(context, code);
        }
    }

    /**
     * @return the position of the current language in the configured languages, or 0 when it is not
     * among them
     */
    public static int getSelectedIndex() {
        ArrayList<Language> languages = ConfigManager.getInstance().getLocalizationLanguages();
        if (languages == null) {
            return 0;
        }
        // Exact matches win first, then a language-only match: with current pt_PT and configured
        // ["en", "pt_BR"], the first pass finds nothing and the second returns index 1.
        Locale current = Locale.getDefault();
        for (int i = 0; i < languages.size(); i++) {
            if (toLocale(languages.get(i).getCode()).equals(current)) {
                return i;
            }
        }
        for (int i = 0; i < languages.size(); i++) {
            if (toLocale(languages.get(i).getCode()).getLanguage().equals(current.getLanguage())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Saves the language, applies it and recreates the activity so that its texts change.
     */
    public static void setLanguage(FragmentActivity activity, String code) {
        if (activity == null || code == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(PREF_LANGUAGE, code).apply();
        apply(activity, code);
        // Recreating the activity reloads its texts through the resources that were just updated.
        activity.recreate();
    }

    private static void apply(Context context, String code) {
        Locale locale = toLocale(code);
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        // The application context's resources are updated too, so strings fetched through it
        // follow the new language.
        if (context.getApplicationContext() != null && context.getApplicationContext() != context) {
            update(context.getApplicationContext().getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        // Works on a copy so the resources' own Configuration object is not changed before
        // updateConfiguration applies the new one.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * "pt_BR", "pt-BR" and "pt" are all accepted.
     */
    private static Locale toLocale(String code) {
        // "pt_BR" and "pt-BR" both split into ["pt", "BR"]; any part after the second is ignored.
        String[] parts = code.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
