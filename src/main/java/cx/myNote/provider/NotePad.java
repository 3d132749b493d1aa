package cx.myNote.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 备忘录数据库
 * 
 */
public final class NotePad {

	/**
	 * CONTENT_URI is built from this, so changing it changes every note uri.
	 */
	public static final String AUTHORITY = "cx.myNote.provider.NotePad";

	private NotePad() {
	}

	/**
	 * Columns from the Notes table. Using BaseColumns._ID keeps the table
	 * compatible with cursor adapters.
	 */
	public static final class Notes implements BaseColumns {

		private Notes() {
		}

		/**
		 * 备忘录uri
		 */
		public static final Uri CONTENT_URI = Uri
				.parse("content://" + AUTHORITY + "/notes");

		/**
		 * 默认排序 </P> TYPE: TEXT
		 */
		public static final String DEFAULT_SORT_ORDER = "created DESC";

		/**
		 * 类型：开启文件类型
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.note";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.note";

		/**
		 * 备忘录标题 </P> TYPE: TEXT
		 */
		public static final String TITLE = "title";

		/**
		 * The note itself </P> TYPE: TEXT
		 */
		public static final String NOTE = "content";

		/**
		 * The timestamp for when the note was created </P> TYPE: INTEGER
		 */
		public static final String CREATED_DATE = "created";

	}

}
