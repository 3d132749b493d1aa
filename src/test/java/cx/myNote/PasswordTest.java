/*
 * Drives EntryActivity through its on-screen keypad. The tests cover first-run setup with
 * confirmation, unlocking, unlocking by an ext_pwd extra with its failure limit, the old database
 * password, and changing the password. Keys are found by their button labels. The unlock view's
 * label text shows which step the screen is in. The stored password is read through SSettings.
 */
package cx.myNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cx.myNote.provider.DBOptions;
import cx.myNote.util.SSettings;

public class PasswordTest extends FreshAppCase {

	private EntryActivity start(Intent intent) {
		return Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
	}

	/** Presses the keypad's keys, one character a key; '<' is delete and '!' the action button. */
	private static void press(EntryActivity activity, String keys) {
		for (char c : keys.toCharArray()) {
			// '<' maps to DEL and '!' to OK. Any other character is its own label.
			String label = c == '<' ? "DEL" : c == '!' ? "OK" : String.valueOf(c);
			key(activity.findViewById(R.id.unlock_view), label).performClick();
		}
	}

	/**
	 * Depth-first search for the first Button whose text equals the label. It returns null when
	 * none matches, so an unknown key throws at performClick.
	 */
	private static View key(View view, String label) {
		if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = key(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String title(EntryActivity activity) {
		return ((com.snsui.lib.ui.SnsUIPaawordUnlockView) activity.findViewById(R.id.unlock_view))
				.getEnterPaasswordLable().getText().toString();
	}

	private void assertOpensGrid(EntryActivity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(XNotesListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstRunSetsPasswordTypedTwice() {
		EntryActivity activity = start(null);
		assertEquals(context.getString(R.string.password_title_set_type1), title(activity));
		// OK on empty input shows the empty title. OK on 123 gives the length error, and the typed
		// 123 stays, so adding 4 and OK moves on to the confirmation step.
		press(activity, "!");
		assertEquals(context.getString(R.string.password_title_empty), title(activity));
		press(activity, "123!");
		assertEquals(context.getString(R.string.password_title_lenght_error), title(activity));
		press(activity, "4!");
		assertEquals(context.getString(R.string.password_title_set_type2), title(activity));
		press(activity, "!");
		assertEquals(context.getString(R.string.password_title_empty), title(activity));
		// Nothing is stored until both entries match.
		assertNull(SSettings.getInstance(context).getPassword());
		press(activity, "5678!");
		assertEquals(context.getString(R.string.password_title_set_not_same), title(activity));
		assertNull(SSettings.getInstance(context).getPassword());
		// Four deletes clear 5678 before the matching 1234 is typed.
		press(activity, "<<<<1234!");
		assertEquals("1234", SSettings.getInstance(context).getPassword());
		assertOpensGrid(activity);
	}

	@Test
	public void unlockChecksTheFourthDigit() {
		SSettings.getInstance(context).setPassword("1234");
		EntryActivity activity = start(null);
		assertEquals(context.getString(R.string.password_title_normal), title(activity));
		// Unlock needs no OK: the fourth digit is checked at once. A wrong 5 shows the error, and
		// deleting it and typing 4 unlocks.
		press(activity, "1235");
		assertEquals(context.getString(R.string.password_title_error), title(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
		press(activity, "<4");
		assertOpensGrid(activity);
	}

	@Test
	public void unlockByIntentNeedsTheRightPassword() {
		SSettings.getInstance(context).setPassword("1234");
		EntryActivity wrong = start(new Intent().putExtra("ext_pwd", "9999"));
		assertFalse(wrong.isFinishing());
		assertOpensGrid(start(new Intent().putExtra("ext_pwd", "1234")));
		// After MAX_PWD_EXTRA_FAILS wrong extras, even the right extra no longer unlocks. Typing
		// the password still does, and after that the extra works again.
		for (int i = 0; i < EntryActivity.MAX_PWD_EXTRA_FAILS; i++) {
			// 999 + i gives distinct wrong passwords: 9990, 9991 and so on.
			start(new Intent().putExtra("ext_pwd", "999" + i));
		}
		EntryActivity locked = start(new Intent().putExtra("ext_pwd", "1234"));
		assertFalse(locked.isFinishing());
		press(locked, "1234");
		assertOpensGrid(locked);
		assertOpensGrid(start(new Intent().putExtra("ext_pwd", "1234")));
	}

	@Test
	public void oldPasswordMustBeAnsweredFirst() {
		ContentValues values = new ContentValues();
		values.put("pwd", "4321");
		// A row in the password table makes the screen show the old-password panel first.
		new DBOptions(context).getWritableDatabase().insert("password", null, values);
		EntryActivity activity = start(null);
		View panel = activity.findViewById(R.id.change_old_pwd);
		EditText input = (EditText) activity.findViewById(R.id.change_old_pwd_input);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(activity, R.id.change_old_pwd_btn);
		// An empty or wrong answer shows a toast. The right one hides the panel and moves on to
		// setting a new password.
		assertEquals(context.getString(R.string.password_title_empty), toast());
		input.setText("1111");
		click(activity, R.id.change_old_pwd_btn);
		assertEquals(context.getString(R.string.password_title_error), toast());
		input.setText("4321");
		click(activity, R.id.change_old_pwd_btn);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(context.getString(R.string.password_title_set_type1), title(activity));
	}

	@Test
	public void changePasswordAsksTheOldOneFirst() {
		SSettings.getInstance(context).setPassword("1234");
		EntryActivity activity = start(new Intent().putExtra(EntryActivity.EXT_CHANGE, true));
		assertEquals(context.getString(R.string.password_title_change), title(activity));
		press(activity, "1111!");
		assertEquals(context.getString(R.string.password_title_error), title(activity));
		press(activity, "<<<<1234!");
		assertEquals(context.getString(R.string.password_title_new_pwd), title(activity));
		// The new password is typed twice. Change mode then finishes without starting the grid.
		press(activity, "5678!5678!");
		assertEquals("5678", SSettings.getInstance(context).getPassword());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
