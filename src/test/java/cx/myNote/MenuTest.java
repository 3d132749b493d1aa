/*
 * Drives each line of the grid's sliding settings menu and checks what it stores, shows or starts.
 * The lines covered are theme, grid animation, password change, hiding the launcher icon through a
 * plug-in, backup and restore to external storage, about and rating. It also checks the delayed
 * rate prompt and the one-time shortcut. Every test builds a new XNotesListActivity with setup(),
 * so onCreate's rate prompt and shortcut code run each time. State carries from one screen to the
 * next only through SSettings, the database and the package manager.
 */
package cx.myNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.snsui.lib.recommend.RecommendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import cx.myNote.provider.BackUpConfig;
import cx.myNote.provider.ProviderOperator;
import cx.myNote.util.PackageUtil;
import cx.myNote.util.SSettings;

public class MenuTest extends FreshAppCase {

	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	private static final long HOUR = 60 * 60 * 1000;

	private XNotesListActivity grid() {
		return Robolectric.buildActivity(XNotesListActivity.class).setup().get();
	}

	private String text(XNotesListActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * A drag at a fixed y of 300, with all three events sharing one time stamp. The test opens the
	 * menu by moving right from 50 to 250 and closes it by moving left from 300 to 100.
	 */
	private static void swipe(SlidingMenu menu, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 300, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/** Waits for the backup or restore thread, then lets its message reach the grid. */
	private void awaitToastAfter(String before) throws InterruptedException {
		// Polls at most 100 times, 50 ms apart, so for about five seconds at most. It stops once
		// the latest toast differs from before. Passing null waits for the test's first toast.
		for (int i = 0; i < 100 && java.util.Objects.equals(toast(), before); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	@Test
	public void homeButtonAndSwipeOpenAndCloseTheMenu() {
		XNotesListActivity activity = grid();
		SlidingMenu menu = activity.getSlidingMenu();
		// The menu starts closed, so its about line is not on screen.
		assertFalse(activity.findViewById(R.id.tv_about).isShown());
		select(activity, android.R.id.home, null);
		assertTrue(menu.isMenuShowing());
		assertTrue(activity.findViewById(R.id.tv_about).isShown());
		select(activity, android.R.id.home, null);
		assertFalse(menu.isMenuShowing());
		swipe(menu, 50, 250);
		assertTrue(menu.isMenuShowing());
		swipe(menu, 300, 100);
		assertFalse(menu.isMenuShowing());
	}

	@Test
	public void themeIsStoredAndAppliedToScreensOpenedAfter() {
		XNotesListActivity activity = grid();
		click(activity, R.id.tv_theme);
		// Index 1 of the themes array is the one SSettings stores as THEME_DARK. The toast names
		// it from the same array.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(SSettings.THEME_DARK, SSettings.getInstance(context).getTheme());
		assertEquals(context.getString(R.string.toast_theme_setted,
				context.getResources().getStringArray(R.array.themes)[1]), toast());
		XNotesDetailActivity detail = Robolectric.buildActivity(XNotesDetailActivity.class).setup().get();
		// Screens created after the choice report Theme_Sherlock as their theme.
		assertEquals(R.style.Theme_Sherlock, (int) shadowOf(detail).callGetThemeResId());
		assertEquals(R.style.Theme_Sherlock, (int) shadowOf(grid()).callGetThemeResId());
		click(activity, R.id.tv_recommend);
		Intent recommend = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), recommend.getComponent().getClassName());
		// The recommend screen receives the chosen index, 1, in ext_theme.
		assertEquals(1, recommend.getIntExtra("ext_theme", 0));
		// Only checks that clicking the free line does not throw.
		click(activity, R.id.tv_free);
	}

	@Test
	public void animationLineTogglesAndShowsItsState() {
		XNotesListActivity activity = grid();
		String on = context.getString(R.string.on);
		String off = context.getString(R.string.off);
		// The label formats on or off into menu_grid_animation. Animation starts on.
		assertEquals(context.getString(R.string.menu_grid_animation, on), text(activity, R.id.tv_animation));
		click(activity, R.id.tv_animation);
		assertFalse(SSettings.getInstance(context).isListAnimationOn());
		assertEquals(context.getString(R.string.menu_grid_animation, off), text(activity, R.id.tv_animation));
	}

	@Test
	public void resetPasswordLineOpensTheChange() {
		XNotesListActivity activity = grid();
		click(activity, R.id.tv_reset_pwd);
		Intent change = shadowOf(activity).getNextStartedActivity();
		assertEquals(EntryActivity.class.getName(), change.getComponent().getClassName());
		// EXT_CHANGE set to true opens EntryActivity in change mode, which PasswordTest covers.
		assertTrue(change.getBooleanExtra(EntryActivity.EXT_CHANGE, false));
	}

	@Test
	public void hideIconReEnablesOrAsksOrOffersThePlugIn() {
		PackageManager pm = context.getPackageManager();
		ComponentName entry = new ComponentName(context, EntryActivity.class);
		XNotesListActivity activity = grid();
		// With no plug-in installed, the line offers to get it, and the positive answer opens the
		// plug-in's store page.
		click(activity, R.id.tv_hide_icon);
		assertEquals(context.getString(R.string.dialog_get_plugin_msg),
				shadowOf(dialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.snsui.calculator2",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Once the plug-in package is registered, the same click asks to hide the icon instead.
		// Yes starts the plug-in's Calculator activity and finishes the grid.
		PackageInfo plugIn = new PackageInfo();
		plugIn.packageName = "com.snsui.calculator2";
		shadowOf(pm).installPackage(plugIn);
		click(activity, R.id.tv_hide_icon);
		assertEquals(context.getString(R.string.dialog_ask_hide_entry_msg),
				shadowOf(dialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("com.snsui.calculator2.Calculator",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// With EntryActivity disabled, the line reads on. One click enables it again, shows a
		// toast, and the label turns to off.
		pm.setComponentEnabledSetting(entry, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		activity = grid();
		assertEquals(context.getString(R.string.menu_hide_icon, context.getString(R.string.on)),
				text(activity, R.id.tv_hide_icon));
		click(activity, R.id.tv_hide_icon);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(entry));
		assertEquals(context.getString(R.string.restore_entry_hiden), toast());
		assertEquals(context.getString(R.string.menu_hide_icon, context.getString(R.string.off)),
				text(activity, R.id.tv_hide_icon));
	}

	@Test
	public void backupNeedsAnSdCardAndNotes() {
		XNotesListActivity activity = grid();
		// External storage is not mounted yet, so backup stops at the no-SD dialog.
		click(activity, R.id.tv_backup);
		assertEquals(context.getString(R.string.msg_no_sd), shadowOf(dialog()).getMessage().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(activity, R.id.tv_backup);
		// With storage mounted but no notes, backup only shows a toast. Restore finds no file and
		// names the path it looked for.
		assertEquals(context.getString(R.string.toast_no_note_to_backup), toast());
		click(activity, R.id.tv_restore);
		assertEquals(context.getString(R.string.toast_no_note_to_restore,
				new BackUpConfig("backup").getFile().toString()), toast());
	}

	@Test
	public void backupThenRestoreAddsTheNotesBesideTheOthers() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Added before the grid opens, so the grid's first load includes it.
		addNote("saved", 1000);
		XNotesListActivity activity = grid();
		click(activity, R.id.tv_backup);
		answer(DialogInterface.BUTTON_POSITIVE);
		// null means: wait for the test's first toast, which is the backup result.
		awaitToastAfter(null);
		// The file lies under the external storage root that FreshAppCase put into BackUpConfig.
		String file = Environment.getExternalStorageDirectory() + "/SnsUI/XNote/backup/backup.xnote";
		assertEquals(context.getString(R.string.toast_backup_done, file), toast());
		addNote("later", 2000);
		click(activity, R.id.tv_restore);
		answer(DialogInterface.BUTTON_POSITIVE);
		// Passing the current toast waits until the restore's own toast replaces it.
		awaitToastAfter(toast());
		assertEquals(context.getString(R.string.toast_restore_done), toast());
		// Restore adds rather than replaces: saved and later were present, and the backup adds
		// saved again, giving 3.
		assertEquals(3, ProviderOperator.getInstance(context).getAllNotes(null, null).size());
		// The grid already counts 3, with no onResume called by the test.
		assertEquals(3, findGrid(activity).getAdapter().getCount());
	}

	@Test
	public void backupAndRestoreFailWhenTheFileCannotBeOpened() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A directory at the backup file's own path makes both writing the backup and reading it
		// back fail.
		new BackUpConfig("backup").getFile().mkdirs();
		addNote("saved", 1000);
		XNotesListActivity activity = grid();
		click(activity, R.id.tv_backup);
		answer(DialogInterface.BUTTON_POSITIVE);
		awaitToastAfter(null);
		assertEquals(context.getString(R.string.toast_backup_failed), toast());
		click(activity, R.id.tv_restore);
		answer(DialogInterface.BUTTON_POSITIVE);
		awaitToastAfter(toast());
		assertEquals(context.getString(R.string.toast_restore_failed), toast());
	}

	@Test
	public void packageUtilStartsAnAppAndTheUninstall() {
		XNotesListActivity activity = grid();
		// Starting this app's own package resolves to its launcher activity, EntryActivity.
		PackageUtil.startApp(activity, "cx.myNote");
		assertEquals(EntryActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		PackageUtil.uninstallUserApp(activity, "com.snsui.calculator2");
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.snsui.calculator2", uninstall.getDataString());
		// uninstallUserApp sends ACTION_DELETE with a package: URI and both flags set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, uninstall.getFlags());
	}

	@Test
	public void aboutShowsTheVersionAndRateOpensTheStore() {
		XNotesListActivity activity = grid();
		click(activity, R.id.tv_about);
		// The about message formats the package version, here 1.0.
		assertEquals(context.getString(R.string.dialog_about_msg, "1.0"),
				shadowOf(dialog()).getMessage().toString());
		click(activity, R.id.tv_rate);
		assertEquals("market://details?id=cx.myNote",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// With checkActivities on, a start that no activity can take fails, so the second rate
		// click shows the no_google_play toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(activity, R.id.tv_rate);
		assertEquals(context.getString(R.string.no_google_play), toast());
	}

	@Test
	public void ratePromptWaitsThreeHoursAfterFirstLaunch() {
		grid();
		// The first launch shows no prompt but records a positive first launch time.
		assertNull(dialog());
		long first = SSettings.getInstance(context).getFirstLaunchTime();
		assertTrue(first > 0);
		grid();
		assertNull(dialog());
		// Moving the stored time back 4 hours passes the 3-hour wait, so the next grid shows the
		// prompt.
		context.getSharedPreferences("pref", 0).edit()
				.putString("first_launch_time", String.valueOf(first - 4 * HOUR)).commit();
		grid();
		assertEquals(context.getString(R.string.rate_dialog_msg), shadowOf(dialog()).getMessage().toString());
		// Declining sets the first launch time to now or later, so the wait starts over.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(SSettings.getInstance(context).getFirstLaunchTime() >= first);
		context.getSharedPreferences("pref", 0).edit()
				.putString("first_launch_time", String.valueOf(first - 4 * HOUR)).commit();
		XNotesListActivity activity = grid();
		// The time is moved back again, so this grid shows the prompt. Accepting opens the store
		// page and stores -1 as the first launch time.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=cx.myNote",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(-1, SSettings.getInstance(context).getFirstLaunchTime());
	}

	@Test
	public void shortcutIsCreatedOnTheFirstStartOnly() {
		// Two starts but only one INSTALL_SHORTCUT broadcast: the second start sends none.
		grid();
		grid();
		int shortcuts = 0;
		for (Intent sent : shadowOf((android.app.Application) context).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcuts++;
				assertEquals(context.getString(R.string.app_name),
						sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			}
		}
		assertEquals(1, shortcuts);
	}
}
