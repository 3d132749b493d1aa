/*
 * Backs notes up to, and restores them from, a separate SQLite file on external storage whose path
 * comes from BackUpConfig. initDatabase creates the folder, the file and the notes table. The
 * handle db is opened as a side effect of tabIsExist, which initDatabase calls, so doBackUp and
 * doRestore call initDatabase first and close db when done. A backup replaces the file's rows with
 * the given list; a restore reads rows newest first and inserts each one through ProviderOperator.
 */
package cx.myNote.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cx.myNote.bean.NoteItem;

import java.io.IOException;
import java.util.List;

/**
 * 本地数据备份与还原
 * 
 */
public class BackUpUtil {

	private static final String TAG = "BackUpUtil";
	private static BackUpUtil mBackUpUtil;
	public static final String BACKUP_FILE_NAME = "backup";

	// SD卡路径
	BackUpConfig mConfig;

	Context mContext;
	/**
	 * Assigned only inside tabIsExist, so it stays null until initDatabase has run.
	 */
	private SQLiteDatabase db;

	private BackUpUtil(Context context) {
		mContext = context;
	}

	public static BackUpUtil getInstance(Context context) {
		if (mBackUpUtil == null) {
			mBackUpUtil = new BackUpUtil(context);
		}
		return mBackUpUtil;
	}

	/**
	 * The order matters: the folder must exist before the file, and the file before
	 * openOrCreateDatabase opens it inside tabIsExist.
	 */
	public void initDatabase(String fileName) {
		mConfig = new BackUpConfig(fileName);
		// 判断文件夹是否存在,如果不存在则新建文件夹
		if (!mConfig.getPath().exists()) {
			mConfig.getPath().mkdirs();
			Log.i(TAG, "create a database folder");
		}

		// 判断文件是否存在
		if (!mConfig.getFile().exists()) {
			try {
				mConfig.getFile().createNewFile();
				Log.i(TAG, "create a new database file");
			} catch (IOException e) {
				Log.i(TAG, e.toString());
			}
		}
		try {
			// 判断表是否存在
			if (!tabIsExist("notes")) {
				db.execSQL("CREATE TABLE notes (" + "_id INTEGER PRIMARY KEY,"
						+ "title TEXT," + "content TEXT," + "created INTEGER"
						+ ");");
				Log.i(TAG, "create a table notes");
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	// 判断table是否存在
	public boolean tabIsExist(String tabname) {
		boolean result = false;
		if (tabname == null) {
			return false;
		}
		Cursor cursor = null;
		// Reopens the file on every call and replaces any earlier handle in db.
		db = SQLiteDatabase.openOrCreateDatabase(mConfig.getFile(), null);
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			cursor = db.rawQuery(sql, new String[]{tabname.trim()});
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 备份到SD目录下
	 */
	public boolean doBackUp(List<NoteItem> noteList, String fileName) {
		initDatabase(fileName);
		if (db == null || !db.isOpen()) {
			return false;
		}
		// Old rows are cleared first so rows from an earlier backup don't remain; the deleted
		// count is only logged.
		int deleteCount = deleteAllData();
		int sucCount = 0;
		for (NoteItem item : noteList) {
			// insert returns -1 on failure, so only rows actually written are counted; items with
			// a positive id keep it as _id.
			if (db.insert("notes", null, item.toContentValues()) > -1) {
				sucCount++;
			}
		}
		Log.d(TAG, "deleteCount : " + deleteCount + "  total: "
				+ noteList.size() + " sucCount : " + sucCount);
		db.close();
		// True only if every item was inserted; an empty list gives 0 == 0, so true.
		return sucCount == noteList.size();
	}

	/**
	 * 清空表中所有数据
	 * 
	 */
	private int deleteAllData() {
		return db.delete("notes", null, null);
	}

	/**
	 * 从备份文件查询数据并恢复到手机原本的数据库
	 */
	public boolean doRestore(String fileName) {
		int total = 0;
		int sucCount = 0;
		initDatabase(fileName);
		if (db == null || !db.isOpen()) {
			return false;
		}
		Cursor cursor = db.query("notes", null, null, null, null, null,
				"created DESC ");
		if (cursor != null && cursor.moveToFirst()) {
			total = cursor.getCount();
			do {

				// _id is not copied, so the item keeps id 0 and toContentValues leaves _ID out of
				// the insert.
				NoteItem noteItem = new NoteItem();
				noteItem.title = cursor.getString(cursor.getColumnIndex("title"));
				noteItem.note = cursor.getString(cursor.getColumnIndex("content"));
				noteItem.created = cursor.getLong(cursor.getColumnIndex("created"));
				ProviderOperator.getInstance(mContext).insertNote(noteItem);
				sucCount++;
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		db.close();

		Log.d(TAG, " doRestore total: "
				+ total + " sucCount : " + sucCount);

		return total == sucCount;
	}

}
