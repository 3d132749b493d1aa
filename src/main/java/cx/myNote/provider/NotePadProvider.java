/*
 * Maps every content URI onto the single notes table. The URI is ignored, except that insert
 * appends the new row id to it. Each call opens the database on demand through DBOptions, and
 * selection and arguments pass straight to SQLite.
 */
package cx.myNote.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The notes of NotePad.Notes.CONTENT_URI, kept in DBOptions' notes table.
 */
public class NotePadProvider extends ContentProvider {

	private DBOptions mDBOptions;

	@Override
	public boolean onCreate() {
		// Only builds the helper. The database file is opened on the first query or write.
		mDBOptions = new DBOptions(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return mDBOptions.getReadableDatabase().query(DBOptions.TABLE_NOTES,
				projection, selection, selectionArgs, null, null,
				TextUtils.isEmpty(sortOrder) ? NotePad.Notes.DEFAULT_SORT_ORDER : sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// One type for every URI, since the provider never tells a single note apart from the
		// list.
		return NotePad.Notes.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mDBOptions.getWritableDatabase().insert(DBOptions.TABLE_NOTES, null, values);
		// SQLiteDatabase.insert returns -1 when the row is not written, and that value is appended
		// as it is.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDBOptions.getWritableDatabase().delete(DBOptions.TABLE_NOTES, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return mDBOptions.getWritableDatabase().update(DBOptions.TABLE_NOTES, values, selection,
				selectionArgs);
	}
}
