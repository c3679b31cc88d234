package app.model;

import java.io.Serializable;

/**
 * Serializable so it can be passed in an Intent or Bundle; both fields are set once and never
 * changed.
 */
public class WordItem implements Serializable {

    private String text;
    private String translation;

    public WordItem(String text, String translation) {
        this.text = text;
        this.translation = translation;
    }

    public String getTranslation() {
        return translation;
    }

    public String getText() {
        return text;
    }
}
