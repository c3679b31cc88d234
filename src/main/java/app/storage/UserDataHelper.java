/*
 * SQLiteOpenHelper for the user_data database at version 1; on first open it creates the history
 * and favorite tables that PhraseRepository uses. Both tables share one layout: an autoincrement
 * id, two texts with their languages, and a unique text pair whose conflict replaces the older
 * row. onUpgrade does nothing, so raising DATABASE_VERSION leaves the existing schema unchanged.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDataHelper extends SQLiteOpenHelper {
    public static int DATABASE_VERSION = 1;

    public UserDataHelper(Context context) {
        super(context, "user_data", null, DATABASE_VERSION);
    }

    /**
     * Public and static so any open database can get the schema; running it a second time fails
     * because the tables and indexes already exist.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (" +
                "id integer primary key autoincrement   NOT NULL, " +
                "text1        TEXT    NOT NULL, " +
                "text2       TEXT    NOT NULL, " +
                "lang1       TEXT    NOT NULL, " +
                "lang2       TEXT    NOT NULL, " +
                "UNIQUE(text1, text2) ON CONFLICT REPLACE" +
                ");");
        db.execSQL("CREATE TABLE favorite (" +
                "id integer primary key autoincrement   NOT NULL, " +
                "text1        TEXT    NOT NULL, " +
                "text2       TEXT    NOT NULL, " +
                "lang1       TEXT    NOT NULL, " +
                "lang2       TEXT    NOT NULL, " +
                "UNIQUE(text1, text2) ON CONFLICT REPLACE" +
                ");");
        db.execSQL("CREATE INDEX IX_002 ON history (id);");
        db.execSQL("CREATE INDEX IX_003 ON favorite (id);");
        db.execSQL("CREATE INDEX IX_004 ON history (text1);");
        db.execSQL("CREATE INDEX IX_005 ON history (text2);");
        db.execSQL("CREATE INDEX IX_006 ON favorite (text1);");
        db.execSQL("CREATE INDEX IX_007 ON favorite (text2);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
