package com.talrerel.quadenix.core.model.objects.server;

/**
 * A language a translated row is given in.
 */
public class TranslationAvailableLanguage {
    private final String code;
    private final Long langId;
    private final Long translationId;

    /**
     * @param code The language's code ("fr", "en"), null when unknown
     * @param langId The language's id
     * @param translationId The id of the translation in this language
     */
    public TranslationAvailableLanguage(String code, Long langId, Long translationId) {
        this.code = code;
        this.langId = langId;
        this.translationId = translationId;
    }

    public String code() {
        return code;
    }

    public Long langId() {
        return langId;
    }

    public Long translationId() {
        return translationId;
    }
}
