/*
 * Opens the app's SQLite history database and creates the visited_pages table on first use. The
 * constructor opens the database writable at once and keeps it in db, so callers read and write
 * through that field without opening it again.
 */
package app.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The visited pages, one row per link: title, link and the visit time ("yyyy MM dd HH mm ss SSS",
 * so it sorts as text). db is opened writable in the constructor; close() closes it.
 */
public final class HistoryDatabase extends SQLiteOpenHelper {
    private static final String NAME = "history.db";
    private static final int VERSION = 1;

    public final SQLiteDatabase db;

    public HistoryDatabase(Context context) {
        super(context, NAME, null, VERSION);
        // getWritableDatabase runs onCreate when the file is new, and throws if the database
        // cannot be opened.
        this.db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS visited_pages (title TEXT, link TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only one schema version exists so far.
    }
}
