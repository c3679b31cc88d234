package app.model;

/**
 * A text with its language tag. History and favorites keep languageMode ("0" or "1") as the tag of
 * the source text and leave the translation's tag empty.
 */
public class LanguageText {

    private String text;
    private String lang;

    /**
     * The fields are set only here and there is no setter, so a text or its tag changes only by
     * building a new object. lang may be empty.
     */
    public LanguageText(String text, String lang) {
        this.text = text;
        this.lang = lang;
    }

    public String getText() {
        return text;
    }

    public String getLang() {
        return lang;
    }

    /**
     * The same tag as getLang().
     */
    public String getLanguage() {
        return getLang();
    }
}
