/*
 * Opens note_pad.db. On first creation it makes the notes table that NotePadProvider reads and
 * writes, and a one-column password table. getPwd reads only the first password row. PasswordTest
 * builds its own DBOptions to write a row there directly.
 */
package cx.myNote.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the notes behind NotePadProvider, and the password that an earlier version
 * kept, which this version only reads.
 */
public class DBOptions extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "note_pad.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Public because NotePadProvider names this table in every call.
	 */
	public static final String TABLE_NOTES = "notes";
	private static final String TABLE_PASSWORD = "password";
	private static final String PWD = "pwd";

	public DBOptions(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NOTES + " (" + NotePad.Notes._ID
				+ " INTEGER PRIMARY KEY," + NotePad.Notes.TITLE + " TEXT,"
				+ NotePad.Notes.NOTE + " TEXT," + NotePad.Notes.CREATED_DATE
				+ " INTEGER);");
		// Created empty. PasswordTest inserts a row here to bring up the old-password panel.
		db.execSQL("CREATE TABLE " + TABLE_PASSWORD + " (" + PWD + " TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The earlier version's password, or null when it kept none. Closes the database after.
	 */
	public String getPwd() {
		String pwd = null;
		Cursor cursor = getReadableDatabase().query(TABLE_PASSWORD,
				new String[] { PWD }, null, null, null, null, null);
		// Only the first row counts. With an empty table, pwd stays null.
		if (cursor.moveToFirst()) {
			pwd = cursor.getString(0);
		}
		cursor.close();
		// After this close, the next getReadableDatabase call opens the file again.
		close();
		return pwd;
	}
}
