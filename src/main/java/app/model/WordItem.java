/*
 * Serializable value holding a word's text and a language string, set once in the constructor and
 * exposed only through getters.
 */
package app.model;

import java.io.Serializable;

public class WordItem implements Serializable {

    private String text;
    private String lang;

    public WordItem(String text, String lang) {
        this.text = text;
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }

    public String getText() {
        return text;
    }
}
