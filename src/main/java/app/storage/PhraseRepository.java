/*
 * Singleton store for translated text pairs over the writable user_data database, with matching
 * search, add, remove and clear operations on the history and favorite tables. Rows come back as
 * HistoryEntry objects carrying the row id, which the remove methods later use to delete them.
 * Adds use replace semantics, so saving a pair already present swaps in a new row instead of a
 * duplicate.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.HistoryEntry;
import app.model.LanguageText;
import app.model.SortOption;

import java.util.ArrayList;
import java.util.List;

public class PhraseRepository {
    private static PhraseRepository instance;
    private final SQLiteDatabase database;

    private PhraseRepository(Context context) {
        this.database = new UserDataHelper(context).getWritableDatabase();
    }

    public static PhraseRepository getInstance(Context context) {
        if (instance == null)
            instance = new PhraseRepository(context);
        return instance;
    }

    /**
     * The history flag picks the table, the search matches as a substring of either text column,
     * and the order's SQL fragment follows the WHERE clause.
     */
    public List<HistoryEntry> search(SortOption.SortOrder order, String search, boolean history) {
        List<HistoryEntry> results = new ArrayList<>();
        String table;
        if (history)
            table = "history";
        else
            table = "favorite";
        String sql = "SELECT id, text1, lang1, text2, lang2 FROM " + table + " WHERE text1 like ?"
                + " OR text2 like ?"
                + " " + order.getSql();
        // "Haus" becomes %Haus%, which matches "Hausaufgabe"; an empty search gives %% and returns
        // every row.
        String pattern = "%" + search + "%";

        Cursor cursor = this.database.rawQuery(sql, new String[]{pattern, pattern});
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            results.add(new HistoryEntry(
                    cursor.getInt(0),
                    new LanguageText(cursor.getString(1), cursor.getString(2)),
                    new LanguageText(cursor.getString(3), cursor.getString(4))));
            cursor.moveToNext();
        }
        cursor.close();
        return results;
    }

    public void clearFavorites() {
        // Autoincrement ids start at 1, so this condition matches every row.
        this.database.execSQL("DELETE FROM favorite where id >-1");
    }

    public void addFavorite(HistoryEntry historyEntry) {
        ContentValues values = new ContentValues();
        values.put("text1", historyEntry.getFirst().getText());
        values.put("lang1", historyEntry.getFirst().getLang());
        values.put("text2", historyEntry.getSecond().getText());
        values.put("lang2", historyEntry.getSecond().getLang());
        // With the table's UNIQUE(text1, text2) replace rule, an existing row with the same pair
        // is deleted and a new row with a fresh id is inserted.
        this.database.insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorites(List<HistoryEntry> list) {
        for (HistoryEntry historyEntry : list) {
            // Deletes by the id read in search; an id that no longer exists deletes nothing.
            this.database.delete("favorite", "id = " + historyEntry.getId(), null);
        }
    }

    public void clearHistory() {
        this.database.execSQL("DELETE FROM history where id >-1");
    }

    public void addHistory(HistoryEntry historyEntry) {
        ContentValues values = new ContentValues();
        values.put("text1", historyEntry.getFirst().getText());
        values.put("lang1", historyEntry.getFirst().getLang());
        values.put("text2", historyEntry.getSecond().getText());
        values.put("lang2", historyEntry.getSecond().getLang());
        this.database.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeHistory(List<HistoryEntry> list) {
        for (HistoryEntry historyEntry : list) {
            this.database.delete("history", "id = " + historyEntry.getId(), null);
        }
    }
}
