/*
 * Resolves the content language by matching the device's language code against the language codes
 * in the synced content, falling back to DEFAULT_LANGUAGE. The category, pack type and pack view
 * models call it each time they load.
 */
package com.telvevel.logocore.models.viewModels;

import com.telvevel.logocore.models.responses.ContentSyncResponse;

import java.util.Locale;

/**
 * The content languages. The content is shown in the device language when the content has it,
 * else in English.
 */
public class LanguagesViewModel {

    public static final String DEFAULT_LANGUAGE = "en";

    public static String getContentLanguage() {
        String device = Locale.getDefault().getLanguage();
        for (ContentSyncResponse.Language language : ContentSyncResponse.getCurrent().getLanguages()) {
            if (language.getCode().equals(device)) {
                return device;
            }
        }
        return DEFAULT_LANGUAGE;
    }
}
