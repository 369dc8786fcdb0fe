/*
 * Opens the SQLite file offlinechord.db at schema version 1, creating the single table
 * content_table on first use; the tests count its rows to check offline saves and deletes.
 */
package ixletec.chord.gitar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The offline chord database: content_table holds the saved chord sheets.
 */
public class DataBaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "offlinechord.db";
    private static final int DATABASE_VERSION = 1;

    public DataBaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The id autoincrements, so ids keep rising. onCreate runs only when the database file
        // does not exist yet.
        db.execSQL("CREATE TABLE content_table (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " subject TEXT, content TEXT, url TEXT, category TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
