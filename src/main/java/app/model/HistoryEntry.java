package app.model;

/**
 * One history or favorite row: the source text and its translation. Entries that are not stored
 * yet have no id (-1).
 */
public class HistoryEntry {

    private int id;
    private LanguageText first;
    private LanguageText second;

    /**
     * An entry built this way has id -1 until it is stored and read back.
     */
    public HistoryEntry(LanguageText first, LanguageText second) {
        this(-1, first, second);
    }

    /**
     * Nothing here checks first or second for null. getSource and getTranslation return them
     * exactly as given.
     */
    public HistoryEntry(int id, LanguageText first, LanguageText second) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    public int getId() {
        return id;
    }

    public LanguageText getFirst() {
        return first;
    }

    public LanguageText getSecond() {
        return second;
    }

    /**
     * The source text, the same as getFirst().
     */
    public LanguageText getSource() {
        return getFirst();
    }

    /**
     * The translation, the same as getSecond().
     */
    public LanguageText getTranslation() {
        return getSecond();
    }
}
