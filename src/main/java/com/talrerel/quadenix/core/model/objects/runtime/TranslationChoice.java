package com.talrerel.quadenix.core.model.objects.runtime;

import com.talrerel.quadenix.core.model.objects.server.TranslationAvailableLanguage;

import java.io.Serializable;
import java.util.List;

/**
 * The languages a catalog's texts are read in: the app's language when the catalog has it, then
 * the catalog's default language, then the untranslated text.
 */
public class TranslationChoice implements Serializable {
    private final String preferredLanguage;
    private final String fallbackLanguage;

    public TranslationChoice(String preferredLanguage, String fallbackLanguage) {
        this.preferredLanguage = preferredLanguage;
        this.fallbackLanguage = fallbackLanguage;
    }

    /**
     * @param availableLanguages the languages the catalog is translated in
     * @param defaultLanguage    the catalog's default language code, or null
     * @param appLanguage        the app's language code ("" when unknown)
     */
    public static TranslationChoice chooseTranslations(List<TranslationAvailableLanguage> availableLanguages,
                                                       String defaultLanguage, String appLanguage) {
        String preferred = null;
        String fallback = null;
        for (TranslationAvailableLanguage language : availableLanguages) {
            String code = language.code();
            if (code == null) {
                continue;
            }
            if (preferred == null && code.equalsIgnoreCase(appLanguage)) {
                preferred = code;
            }
            if (fallback == null && code.equalsIgnoreCase(defaultLanguage)) {
                fallback = code;
            }
        }
        // The fallback only matters when it differs from the preferred language.
        if (fallback != null && fallback.equals(preferred)) {
            fallback = null;
        }
        return new TranslationChoice(preferred, fallback);
    }

    public boolean hasPreferredLanguage() {
        return preferredLanguage != null;
    }

    public String preferredLanguage() {
        return preferredLanguage;
    }

    public boolean hasFallbackLanguage() {
        return fallbackLanguage != null;
    }

    public String fallbackLanguage() {
        return fallbackLanguage;
    }
}
