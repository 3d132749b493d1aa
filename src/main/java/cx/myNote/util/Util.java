/*
 * Collects app-wide helpers: a storage check, the channel read from manifest meta-data, a timed
 * rate prompt, theme selection from the saved setting, a one-time launcher shortcut, and note
 * deletion with optional confirmation. Persistent state lives in SSettings; the rate dialog reads
 * the launch time stored there and writes it back through saveRated or saveFirstLaunchTime
 * depending on the button pressed. Note deletion goes through ProviderOperator and then broadcasts
 * ACTION_NOTE_DELETED so receivers learn of it.
 */
package cx.myNote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import cx.myNote.EntryActivity;
import cx.myNote.R;
import cx.myNote.bean.NoteItem;
import cx.myNote.provider.ProviderOperator;

import java.util.Date;

public class Util {
	/**
	 * Broadcast action sent after each note deletion in deleteNote.
	 */
	public static final String ACTION_NOTE_DELETED = "cx.myNote.ACTION_NOTE_DELETED";
	public static boolean isSDCardAvailable() {
		boolean sdcardAvailable = false;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdcardAvailable = true;
		}
		return sdcardAvailable;
	}
	
	public static String getChannel(Context context) {
		String channel = null;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// If the meta-data bundle or the key is absent, the exception is swallowed and null is
			// returned.
			Object b = ai.metaData.get("UMENG_CHANNEL");
			channel = b.toString();
		} catch (Exception e) {
		}
		return channel;
	}
	
	public static void showRateDialog(final Activity activity) {
	    long rateFlag = SSettings.getInstance(activity).getFirstLaunchTime();
	    // 0 means the launch time was only just recorded by this call, and -1 means the user
	    // already rated; neither case shows the dialog.
	    if(rateFlag == 0 || rateFlag == -1) {
	    	return;
	    }
	    long now = new Date().getTime();
	    // Shows the prompt once more than three hours (10,800,000 ms) have passed since the stored
	    // time, or if that time lies in the future. Cancel resets the time to now, so the prompt
	    // comes back three hours later; OK stores the rated state and it never shows again.
	    if(now - rateFlag > 3 * 60 * 60 * 1000 || (now - rateFlag < 0)) {
            new AlertDialog.Builder(activity).setTitle(R.string.dialog_title)
        	.setMessage(R.string.rate_dialog_msg)
        	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				PackageUtil.startDetailInPlay(activity);
    				SSettings.getInstance(activity).saveRated();
    			}
    		})
        	.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				SSettings.getInstance(activity).saveFirstLaunchTime();
    			}
    		}).show();
	    }
	}
	
	/**
	 * Must run before the content view is set for the theme to apply; unknown or unset values fall
	 * back to the light theme.
	 */
	public static void setTheme(SherlockActivity activity) {
		String theme = SSettings.getInstance(activity).getTheme();
		if(SSettings.THEME_DARK.equals(theme)) {
			activity.setTheme(R.style.Theme_Sherlock);
		} else if(SSettings.THEME_LIGHT_ACTIONBAR_DARK.equals(theme)) {
			activity.setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		} else {
			activity.setTheme(R.style.Theme_Sherlock_Light);
		}
	}
	
	/**
	 * Same mapping as the SherlockActivity overload.
	 */
	public static void setTheme(SherlockFragmentActivity activity) {
		String theme = SSettings.getInstance(activity).getTheme();
		if(SSettings.THEME_DARK.equals(theme)) {
			activity.setTheme(R.style.Theme_Sherlock);
		} else if(SSettings.THEME_LIGHT_ACTIONBAR_DARK.equals(theme)) {
			activity.setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		} else {
			activity.setTheme(R.style.Theme_Sherlock_Light);
		}
	}
	
	/**
	 * Shows the popup centered on rootView once that view is attached to a window; while its
	 * window token is still null, it posts a fresh handler that retries after 100 ms.
	 */
	static class LoadingHandler extends Handler {
		PopupWindow progress;
		View rootView;

		public LoadingHandler(PopupWindow progress, View rootView) {
			this.progress = progress;
			this.rootView = rootView;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (rootView.getWindowToken() == null) {
				new LoadingHandler(progress, rootView).sendEmptyMessageDelayed(0, 100);
			} else if (!progress.isShowing()) {
				progress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			}
		}
	}
	public static void createAppShotcut(Context context) throws InterruptedException {
		// Runs only on the first call, because createShortcut() stores "false" after reading the
		// flag.
		if(SSettings.getInstance(context).createShortcut()) {
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
					context, R.drawable.ic_launcher); // 获取快捷键的图标
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);// 快捷方式的图标
			shortcut.putExtra("duplicate", false); // 不允许重复创建
			Intent intent2 = new Intent(Intent.ACTION_MAIN);
			intent2.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent2.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			intent2.addCategory(Intent.CATEGORY_LAUNCHER);
			intent2.setClass(context, EntryActivity.class);

			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);// 快捷方式的动作
			context.sendBroadcast(shortcut);// 发送广播。
		}
	}
	
	/**
	 * With showDialog false the note is deleted at once; otherwise deletion and the broadcast
	 * happen only when OK is tapped, and cancel does nothing.
	 */
	public static void deleteNote(final Context context, final NoteItem item, boolean showDialog) {
		if (!showDialog) {
			ProviderOperator.getInstance(context).deleteNote(item);
			context.sendBroadcast(new Intent(ACTION_NOTE_DELETED));
			return;
		}
		new AlertDialog.Builder(context).setTitle(R.string.dialog_title)
	    	.setMessage(R.string.dialog_delete_msg)
	    	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ProviderOperator.getInstance(context).deleteNote(item);
					context.sendBroadcast(new Intent(ACTION_NOTE_DELETED));
				}
			})
	    	.setNegativeButton(android.R.string.cancel, null).create().show();
	}
}
