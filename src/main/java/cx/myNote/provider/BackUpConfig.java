/*
 * Builds backup file paths as the external storage root plus /SnsUI/XNote/backup/ plus the given
 * name with .xnote appended, so BackUpConfig("backup") maps to
 * <root>/SnsUI/XNote/backup/backup.xnote. SDCARD_PATH is read once, when the class loads.
 */
package cx.myNote.provider;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 备份文件操作类
 *
 */
public class BackUpConfig {

	private static final String BACKUP_PATH = "/SnsUI/XNote/backup/";
	private static final String END = ".xnote";

	public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	private String mFileName;

	public BackUpConfig() {
		mFileName = BackUpUtil.BACKUP_FILE_NAME + END;
	}

	public BackUpConfig(String fileName) {
		mFileName = fileName + END;
	}

	public File getPath(){
		return new File(SDCARD_PATH + BACKUP_PATH);
	}

	public File getFile(){
		Log.d("BackUpConfig", "path : " + SDCARD_PATH + BACKUP_PATH + mFileName);
		return new File(SDCARD_PATH + BACKUP_PATH + mFileName);
	}
}
