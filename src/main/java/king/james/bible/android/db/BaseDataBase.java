package king.james.bible.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and runs the queries of its subclasses. init must be called once,
 * with the application's Context, before getDataBase.
 */
public class BaseDataBase {
    private static final String DATABASE_NAME = "book.db";
    private static final int DATABASE_VERSION = 1;
    private static SQLiteOpenHelper mOpenHelper;

    public static void init(Context context) {
        mOpenHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE cchapters (_id INTEGER PRIMARY KEY, parent_id INTEGER, title TEXT, short_title TEXT, mode INTEGER, rank INTEGER)");
                db.execSQL("CREATE TABLE comments (_id INTEGER PRIMARY KEY, chapter_id INTEGER, title TEXT, text TEXT, rank INTEGER)");
                db.execSQL("CREATE TABLE book_span (_id INTEGER PRIMARY KEY AUTOINCREMENT, comment_id INTEGER, chapter_id INTEGER, chapter_root_id INTEGER, position INTEGER, date INTEGER, start_position INTEGER, end_position INTEGER, text TEXT, type_str TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The helper reopens the database when a caller has closed the last handle.
     */
    public static SQLiteDatabase getDataBase() {
        return mOpenHelper.getWritableDatabase();
    }

    /**
     * Returns the cursor on its first row, or null, with the cursor closed, when the query yields
     * no rows or fails.
     */
    protected static Cursor rawQuery(SQLiteDatabase db, String query, String[] args) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, args);
            if (cursor.moveToFirst()) {
                return cursor;
            }
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }
}
