/*
 * Reads and writes notes through the content resolver at NotePad.Notes.CONTENT_URI, turning cursor
 * rows into NoteItem objects and NoteItem objects into ContentValues. One lazily created instance
 * keeps the first Context it is given, and BackUpUtil calls insertNote to restore rows.
 */
package cx.myNote.provider;

import android.content.Context;
import android.database.Cursor;

import cx.myNote.bean.NoteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * contentProvider 操作类
 *
 * 
 */
public class ProviderOperator {

	public static final String ORDER_BY_CRATE_DESC = "created DESC ";

	private Context mContext;
	private static ProviderOperator mProviderOperator;

	private ProviderOperator(Context context) {
		mContext = context;
	}

	public static ProviderOperator getInstance(Context context) {
		if (mProviderOperator == null) {
			mProviderOperator = new ProviderOperator(context);
		}
		return mProviderOperator;
	}

	/**
	 * 获得所有的备忘录
	 */
	public List<NoteItem> getAllNotes(String keyword, String sortOrder) {
		// Stays null when the query returns no cursor or no rows, so callers get null rather than
		// an empty list.
		List<NoteItem> noteList = null;
		Cursor cursor = mContext.getContentResolver().query(
				NotePad.Notes.CONTENT_URI, null, null, null, sortOrder);
		if (cursor != null && cursor.moveToFirst()) {
			noteList = new ArrayList<NoteItem>();
			do {
				NoteItem noteItem = new NoteItem();
				noteItem.id = cursor.getInt(cursor.getColumnIndex(NotePad.Notes._ID));
				noteItem.title = cursor.getString(cursor.getColumnIndex(NotePad.Notes.TITLE));
				noteItem.note = cursor.getString(cursor.getColumnIndex(NotePad.Notes.NOTE));
				noteItem.created = cursor.getLong(cursor.getColumnIndex(NotePad.Notes.CREATED_DATE));

				noteList.add(noteItem);
			} while (cursor.moveToNext());

			closeCursor(cursor);
		} else {
			closeCursor(cursor);
		}

		return noteList;
	}

	/**
	 * 插入相应的备忘录
	 */
	public void insertNote(NoteItem noteItem){
		if(noteItem!=null){
			mContext.getContentResolver().insert(NotePad.Notes.CONTENT_URI, noteItem.toContentValues());
		}
	}

	/**
	 * 修改对应的备忘录
	 */
	public void updateNote(NoteItem noteItem){
		if(noteItem!=null){
			// The row is matched by _id against the quoted id. Every field of the item is written,
			// so a null title or a zero created value overwrites what is stored.
			mContext.getContentResolver().update(NotePad.Notes.CONTENT_URI, noteItem.toContentValues(), NotePad.Notes._ID + " = '" + noteItem.id+"'", null);
		}
	}

	/**
	 * 删除相应的备忘录
	 */
	public void deleteNote(NoteItem noteItem){
		if(noteItem!=null){
			// Uses the same _id match as updateNote; a null item does nothing.
			mContext.getContentResolver().delete(NotePad.Notes.CONTENT_URI, NotePad.Notes._ID + " = '" + noteItem.id+"'", null);
		}
	}

	/**
	 * Safe to call with null or an already closed cursor, which is why both branches of
	 * getAllNotes can call it.
	 */
	private void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

}
