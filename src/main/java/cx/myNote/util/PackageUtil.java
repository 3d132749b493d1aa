package cx.myNote.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import cx.myNote.App;
import cx.myNote.R;

import java.io.File;
import java.util.List;

public class PackageUtil {

	/**
	 * Returns null instead of throwing when no package has this name; flags 0 asks for no optional
	 * fields, and callers treat null as "not installed".
	 */
	public static PackageInfo getPackageInfo(Context context, String pName) {

		PackageManager pmgr = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pmgr.getPackageInfo(pName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info;
	}

	public static boolean isPackageEnabled(Context context, String pName) {
		PackageInfo pInfo = getPackageInfo(context, pName);
		if (pInfo == null)
			return false;
		// A package that is installed but disabled returns false here, the same as a missing one,
		// so use isPackageInstalled to tell the two apart.
		return pInfo.applicationInfo.enabled;
	}

	public static boolean isPackageInstalled(Context context, String pName) {
		return getPackageInfo(context, pName) != null;
	}

	public static String getSourceDir(Context context, String pName) {
		PackageInfo pInfo = getPackageInfo(context, pName);
		return pInfo == null ? "" : pInfo.applicationInfo.sourceDir;
	}

	public static long getAppInstalledTime(Context context, String pName) {
		PackageInfo pInfo = getPackageInfo(context, pName);
		// The value is the last-modified time of the APK file in milliseconds, not a recorded
		// install date; 0 means the package was not found.
		return pInfo == null ? 0 : new File(pInfo.applicationInfo.sourceDir)
				.lastModified();
	}

	/**
	 * Returns null, after printing the stack trace, when the package is missing, so callers must
	 * check before using the label.
	 */
	public static String getApplicationName(Context context, String pName) {
		PackageManager pmgr = context.getPackageManager();
		String s = null;
		try {
			s = pmgr.getApplicationLabel(pmgr.getApplicationInfo(pName, 0))
					.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return s;
	}

	public static Drawable getIcon(Context context, String pName) {
		PackageManager pmgr = context.getPackageManager();
		Drawable drawable = null;

		try {
			// Any exception, not only a missing package, yields null.
			drawable = pmgr.getApplicationIcon(pName);
		} catch (Exception e) {
		}

		return drawable;
	}

	public static void startApp(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		// Null when the package is missing or has no launcher activity; the toast covers both
		// cases.
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if (intent == null) {
			Toast.makeText(context, context.getString(R.string.no_activity_launch),
					Toast.LENGTH_LONG).show();
		} else {
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as a service, start the
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
					| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			if (intent != null) {
				MobclickAgent.onEvent(context, ActionUtil.ACTION_LAUNCH_APP);
				// Starting is skipped when the target already owns the top task; if getTopPackage
				// returns null, equals(null) is false and the app is started.
				if(!packageName.equals(getTopPackage(context))) {
					context.startActivity(intent);
					// overridePendingTransition exists only on Activity, so other contexts get the
					// default animation.
					if (context instanceof Activity) {
						((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			}
		}
	}
	
	/**
	 * Same flow as startApp but logs the float-launch event, plus a second event when the target
	 * is this app itself.
	 */
	public static void startAppFromFloat(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if (intent == null) {
			Toast.makeText(context, context.getString(R.string.no_activity_launch),
					Toast.LENGTH_LONG).show();
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
					| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			if (intent != null) {
				MobclickAgent.onEvent(context, ActionUtil.ACTION_LAUNCH_FLOAT_APP);
				if(App.getInstance().getPackageName().equals(packageName)) {
					MobclickAgent.onEvent(context, ActionUtil.ACTION_LAUNCH_FROM_FLOAT);
				}
				if(!packageName.equals(getTopPackage(context))) {
					context.startActivity(intent);
					if (context instanceof Activity) {
						((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			}
		}
	}

	/**
	 * Reads the package of the top activity in the most recent task; getRunningTasks(1) asks for
	 * at most one entry.
	 */
	private static String getTopPackage(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        // The list is empty when this process has no visible task, e.g. from the float service.
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            return null;
        }
        LogUtil.d("cx", "=============== " + runningTaskInfos.get(0).topActivity.getPackageName());
        return runningTaskInfos.get(0).topActivity.getPackageName();
    }

	public static boolean isSystemApp(Context context, String packageName) {
		boolean isSystem = false;
		PackageInfo info = getPackageInfo(context, packageName);
		if(info != null) {
			// FLAG_SYSTEM is a single bit, so the AND mask ignores every other flag; a missing
			// package counts as non-system.
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				isSystem = true;
			}
		}
		return isSystem;
	}
	
	public static boolean isFactoryApp(Context context, String packageName) {
		boolean isFactory = false;
		try {
			// Compares only the first signature of this package with the first signature of the
			// "android" platform package, so a match means both share a signing key; a missing
			// package prints a stack trace and returns false.
			PackageInfo sys = context.getPackageManager().getPackageInfo("android", PackageManager.GET_SIGNATURES);
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if(packageInfo != null && sys != null 
				&& packageInfo.signatures != null && sys.signatures[0].equals(packageInfo.signatures[0])) {
				isFactory = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.d("cx", "  isFactory " + isFactory);
		return isFactory;
	}
	
	public static void uninstallUserApp(Activity context, String packageName) {
		// The event is logged before the system screen opens, so it counts uninstall requests, not
		// completed uninstalls.
		MobclickAgent.onEvent(context, ActionUtil.ACTION_UNINSTALL_USER);
		// The package: URI tells ACTION_DELETE which app to remove; the system then shows its own
		// confirmation screen.
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		// setFlags replaces any existing flags, then addFlags adds CLEAR_TOP, so both end up set.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	public static void startDetailInPlay(Context context)  {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + App.getInstance().getPackageName()));
		boolean success = false;
		try {
			context.startActivity(intent);
			success = true;
		} catch (Exception e) {
		}
		if(!success) {
			Toast.makeText(context, R.string.no_google_play, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same as startDetailInPlay, but for any given package name.
	 */
	public static void startPkgInPlay(Context context, String pname)  {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + pname));
		boolean success = false;
		try {
			context.startActivity(intent);
			success = true;
		} catch (Exception e) {
		}
		if(!success) {
			Toast.makeText(context, R.string.no_google_play, Toast.LENGTH_SHORT).show();
		}
	}
}
