/*
 * Base for the Robolectric tests. Before each test it sets the static singletons back to null, so
 * they are rebuilt on this test's context, and it points the backup path at this test's external
 * storage. It also offers helpers to add notes, find the grid, press views and action items,
 * answer dialogs and read toasts. Each action helper idles the main looper afterwards, so posted
 * work has finished before the test asserts.
 */
package cx.myNote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cx.myNote.bean.NoteItem;
import cx.myNote.provider.BackUpConfig;
import cx.myNote.provider.BackUpUtil;
import cx.myNote.provider.ProviderOperator;
import cx.myNote.util.SSettings;

import java.lang.reflect.Field;

/**
 * Runs every test as a fresh process would: the singletons that keep their first context are
 * cleared, and the backup path follows this test's external storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FreshAppCase {

	protected Context context;

	@Before
	public void freshProcess() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Reflection sets each named static field to null. Renaming one of these fields makes
		// every test fail here.
		clear(SSettings.class, "mSettings");
		clear(ProviderOperator.class, "mProviderOperator");
		clear(BackUpUtil.class, "mBackUpUtil");
		// SDCARD_PATH is static, so without this it would keep the path from an earlier test's
		// environment.
		BackUpConfig.SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	protected NoteItem addNote(String text, long created) {
		NoteItem item = new NoteItem();
		item.note = text;
		item.title = text;
		item.created = created;
		// Writes straight through ProviderOperator, so a screen that is already showing sees the
		// note only after it refreshes.
		ProviderOperator.getInstance(context).insertNote(item);
		return item;
	}

	/** The grid lies in the sliding menu's content layer, above the menu. */
	protected static GridView findGrid(XNotesListActivity activity) {
		// Child 1 of the sliding menu is the content layer, and the grid is its first child.
		return (GridView) ((ViewGroup) activity.getSlidingMenu().getChildAt(1)).getChildAt(0);
	}

	protected static void idle() {
		// Runs everything already posted to the main looper, so handlers started by a click have
		// finished.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Picks an action bar item as the phone does; the detail tells its Save item by title. */
	protected static void select(Activity activity, int id, String title) {
		RoboMenuItem item = new RoboMenuItem(id);
		item.setTitle(title);
		// Goes through onMenuItemSelected, as the framework does, instead of calling
		// onOptionsItemSelected directly.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		idle();
	}

	protected static AlertDialog dialog() {
		// Null when no dialog has been shown in this test.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void answer(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
