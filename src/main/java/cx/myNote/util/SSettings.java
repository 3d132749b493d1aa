/*
 * Stores app settings as strings in one private SharedPreferences file and exposes typed getters
 * and setters over it. Every read goes through getSetting, which returns the string "true" for a
 * missing key, so boolean flags default to on, and numeric or text getters treat "true" as "never
 * set" and return a default. Every write goes through saveSettings, which commits synchronously.
 * Two getters are one-shot: they return the stored flag and then store "false", so they report
 * true only on their first call. One instance is created lazily and keeps the first Context passed
 * in.
 */
package cx.myNote.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Date;

public class SSettings {
	private static final String PREF = "pref";
	private static final String KEY_PAGER_ANIMATION_ON = "pager_animation_on";
	private static final String KEY_HIDE_TOP_BOTTOM = "hide_top_bottom";
	private static final String KEY_FIRST_IGNORED = "first_ignored";
	private static final String KEY_SHOW_DISABLE_INFO = "show_disable_info";
	private static final String KEY_SHOW_ENABLE_INFO = "show_enable_info";
	private static final String KEY_LAST_LAUNCH_TIME = "last_launch_time";
	private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
	private static final String KEY_CREATE_SHORTCUT = "create_short_cut";
	private static final String GOOGLE_CHANNEL = "Google";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_PASSWORD_EXTRA_FAILS = "password_extra_fails";
	private static final String FALSE = "false";
	private static final String TRUE = "true";
	private static final String KEY_THEME = "theme";
	public static final String THEME_LIGHT = "themeLight";
	public static final String THEME_DARK = "themeDark";
	public static final String THEME_LIGHT_ACTIONBAR_DARK = "themeLightDarkActionBar";
	private static final String KEY_LAST_VIEW_MORE_FREE = "last_view_more_free";
	
	private static final String KEY_LIST_ANIMATION_ON = "list_animation_on";
	
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	public static final long MORE_FREE_MAX_BETWEEN = 24 * 60 * 60 * 1000;
	
	/**
	 * Holds the Context from the first getInstance call; Contexts passed to later calls are
	 * ignored.
	 */
	private static SSettings mSettings;
	
	private Context mContext;
	
	private SSettings() {
	}
	
	private SSettings(Context context) {
		mContext = context;
	}

	public static SSettings getInstance(Context context) {
		if(mSettings == null) {
			mSettings = new SSettings(context);
		}
		return mSettings;
	}
	
	public boolean isListAnimationOn() {
		return TRUE.equals(getSetting(KEY_LIST_ANIMATION_ON));
	}
	
	public void toggleListAnimationState() {
		saveListAnimationState(!isListAnimationOn());
	}
	
	public void saveListAnimationState(boolean on) {
		saveSettings(KEY_LIST_ANIMATION_ON, on ? TRUE : FALSE);
	}
	
	public boolean isPagerAnimationOn() {
		return TRUE.equals(getSetting(KEY_PAGER_ANIMATION_ON));
	}
	
	public void togglePagerAnimationState() {
		savePagerAnimationState(!isPagerAnimationOn());
	}
	
	public void savePagerAnimationState(boolean on) {
		saveSettings(KEY_PAGER_ANIMATION_ON, on ? TRUE : FALSE);
	}
	
	public boolean isTopBottomCanHide() {
		return TRUE.equals(getSetting(KEY_HIDE_TOP_BOTTOM));
	}
	
	public void toggleTopBottomCanHideState() {
		saveTopBottomCanHideState(!isTopBottomCanHide());
	}
	
	public void saveTopBottomCanHideState(boolean on) {
		saveSettings(KEY_HIDE_TOP_BOTTOM, on ? TRUE : FALSE);
	}
	
	/**
	 * One-shot flag: the first call returns true because the missing key reads as "true", then
	 * "false" is stored, so every later call returns false.
	 */
	public boolean canFirstIngoreDialogShow() {
		boolean show = TRUE.equals(getSetting(KEY_FIRST_IGNORED));
		saveSettings(KEY_FIRST_IGNORED, FALSE);
		return show;
	}
	
	public boolean isShowDisableInfo() {
	    return TRUE.equals(getSetting(KEY_SHOW_DISABLE_INFO));
	}
	
	public void setShowDisableInfo(boolean show) {
		saveSettings(KEY_SHOW_DISABLE_INFO, show ? TRUE : FALSE);
	}
	
	public boolean isShowEnableInfo() {
	    return TRUE.equals(getSetting(KEY_SHOW_ENABLE_INFO));
	}
	
	public void setShowEnableInfo(boolean show) {
		saveSettings(KEY_SHOW_ENABLE_INFO, show ? TRUE : FALSE);
	}
	
	public long getLastLaunchTime() {
		String timeStr = getSetting(KEY_LAST_LAUNCH_TIME);
		// A missing key reads as "true" and yields 0; any other value is parsed as stored
		// milliseconds.
		return TRUE.equals(timeStr) ? 0 : Long.parseLong(timeStr);
	}
	
	/**
	 * One-shot like canFirstIngoreDialogShow: true on the first call only.
	 */
	public boolean createShortcut() {
		boolean show = TRUE.equals(getSetting(KEY_CREATE_SHORTCUT));
		saveSettings(KEY_CREATE_SHORTCUT, FALSE);
		return show;
	}
	
	public void setLastLaunchTime(long time) {
		saveSettings(KEY_LAST_LAUNCH_TIME, String.valueOf(time));
	}
	
	public boolean isFloatViewTurnOn() {
		return TRUE.equals(getSetting(KEY_FLOATVIEW_ON));
	}

	public void toggleFloatViewState() {
		saveFloatViewState(!isFloatViewTurnOn());
	}
	
	public void saveFloatViewState(boolean on) {
		saveSettings(KEY_FLOATVIEW_ON, on ? TRUE : FALSE);
	}
	
	private static final String KEY_FLOATVIEW_ON = "float_view_on";
	private static final String KEY_FLOATANIMATION_ON = "float_animation_on";
	public boolean isFloatAnimationOn() {
		return TRUE.equals(getSetting(KEY_FLOATANIMATION_ON));
	}

	public void toggleFloatAnimationState() {
		saveFloatAnimationState(!isFloatAnimationOn());
	}
	
	public void saveFloatAnimationState(boolean on) {
		saveSettings(KEY_FLOATANIMATION_ON, on ? TRUE : FALSE);
	}
	
	/**
	 * The key holds one of three states. Unset ("true") stores the current time and returns 0 for
	 * this call; "false", written by saveRated, returns -1; anything else is the stored timestamp.
	 * For example, the first call returns 0 and the second returns the time saved by the first.
	 */
	public long getFirstLaunchTime() {
		long l = 0;
		String timeStr = getSetting(KEY_FIRST_LAUNCH_TIME);
		if(TRUE.equals(timeStr)) {
			saveSettings(KEY_FIRST_LAUNCH_TIME, String.valueOf(new Date().getTime()));
			l = 0;
		} else if(FALSE.equals(timeStr)) {
			l = -1;
		} else {
			l = Long.parseLong(timeStr);
		}
		return l;
	}
	
	/**
	 * Resets the stored time to now, which restarts the wait before the rate prompt in Util shows
	 * again.
	 */
	public void saveFirstLaunchTime() {
		saveSettings(KEY_FIRST_LAUNCH_TIME, String.valueOf(new Date().getTime()));
	}
	
    /**
     * Stores "false" in the launch-time key, which getFirstLaunchTime then reports as -1.
     */
    public void saveRated() {
		saveSettings(KEY_FIRST_LAUNCH_TIME, FALSE);
	}
	
	public String getPassword() {
		// Returns null when no password has been stored.
		return TRUE.equals(getSetting(KEY_PASSWORD)) ? null : getSetting(KEY_PASSWORD);
	}
	
	public void setPassword(String pwd) {
		saveSettings(KEY_PASSWORD, pwd);
	}
	
	public int getPasswordExtraFails() {
		String fails = getSetting(KEY_PASSWORD_EXTRA_FAILS);
		// An unset count reads as 0.
		return TRUE.equals(fails) ? 0 : Integer.parseInt(fails);
	}
	
	public void setPasswordExtraFails(int fails) {
		saveSettings(KEY_PASSWORD_EXTRA_FAILS, String.valueOf(fails));
	}
	
	public String getTheme() {
		// An unset theme falls back to THEME_LIGHT; any other stored string is returned as is.
		return TRUE.equals(getSetting(KEY_THEME)) ? THEME_LIGHT : getSetting(KEY_THEME);
	}
	
	public void setTheme(String theme) {
		saveSettings(KEY_THEME, theme);
	}
	
	public boolean isBeyondMaxViewFree() {
		long last;
		if(TRUE.equals(getSetting(KEY_LAST_VIEW_MORE_FREE))) {
			last = 0;
		} else {
			last = Long.parseLong(getSetting(KEY_LAST_VIEW_MORE_FREE));
		}
		long now = new Date().getTime();
		// True when more than a day has passed since the saved time, or when the saved time lies
		// in the future. An unset value reads as 0, which also gives true. For example, last = now
		// − 90,000,000 gives 90,000,000 > 86,400,000, so true.
		return (now - last > MORE_FREE_MAX_BETWEEN) || (now - last < 0);
	}
	
	public void saveLastViewFree(long time) {
		saveSettings(KEY_LAST_VIEW_MORE_FREE, String.valueOf(time));
	}
	
	public boolean isIconHided() {
		ComponentName cName = new ComponentName("cx.myNote", "cx.myNote.EntryActivity");
		// The entry counts as hidden only when its component was explicitly disabled; the default
		// state is not DISABLED.
		return mContext.getPackageManager().getComponentEnabledSetting(cName)
				== PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	}
	
	private void saveSettings(String key, String value) {
		// commit() writes synchronously, so a getter called right after sees the new value.
		mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
			.edit().putString(key, value).commit();
	}
	
	private String getSetting(String key) {
		// The "true" default for missing keys is what every getter relies on to detect unset
		// values.
		return mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
				.getString(key, TRUE);
	}
}
