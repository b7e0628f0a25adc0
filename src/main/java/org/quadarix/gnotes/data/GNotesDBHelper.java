/*
 * Creates the app's SQLite database at version 1 with three tables, folders, notes and
 * attachments, linked by account id and by note id and sid.
 */
package org.quadarix.gnotes.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GNotesDBHelper extends SQLiteOpenHelper {

    public GNotesDBHelper(Context context) {
        super(context, "gnotes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER,"
                + " sid TEXT, name TEXT, type INTEGER, folder_order INTEGER, status INTEGER)");
        // reminder holds the alarm time in epoch millis and is 0 when none is set; created and
        // modified are epoch millis too.
        db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER,"
                + " sid TEXT, content TEXT, tags TEXT, reminder INTEGER DEFAULT 0, created INTEGER,"
                + " modified INTEGER)");
        // note_id refers to notes._id; to_upload and to_download default to 0, and addFile writes
        // to_upload as 1.
        db.execSQL("CREATE TABLE attachments (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " account_id INTEGER, note_id INTEGER, note_sid TEXT, sid TEXT, file_name TEXT,"
                + " local_path TEXT, size INTEGER, to_upload INTEGER DEFAULT 0,"
                + " to_download INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
