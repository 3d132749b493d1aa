/*
 * Debug logging switched by a file. The first call checks for a log file in the app's files
 * directory and caches the result, so adding or removing that file later takes effect only after
 * the process restarts.
 */
package cx.myNote.util;

import android.util.Log;

import cx.myNote.App;

import java.io.File;

public class LogUtil {

	private static final int LOG_STATE_UNKOWN = -1;
	private static final int LOG_STATE_ON = 1;
	private static final int LOG_STATE_OFF = 2;

	private static int mLogState = LOG_STATE_UNKOWN;

	public static void d(String tag, String msg) {
		if (mLogState == LOG_STATE_UNKOWN) {
			// 日志开关：files 目录下存在 log 文件时才输出
			File logFile = new File(App.getInstance().getFilesDir() + "/log");
			if (logFile.exists()) {
				mLogState = LOG_STATE_ON;
			} else {
				mLogState = LOG_STATE_OFF;
			}
		}

		if (mLogState == LOG_STATE_ON) {
			Log.d(tag, msg);
		}
	}
}
