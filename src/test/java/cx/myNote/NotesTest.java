/*
 * Covers the note flow from end to end: the grid's order and refresh, cell animation, adding,
 * paging with prev and next, saving with a title taken from the text, deleting and sharing. Notes
 * are seeded with addNote and read back through ProviderOperator, newest first. The detail screen
 * is built from the very intent the grid started, so position and order reach it as they do in the
 * app.
 */
package cx.myNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cx.myNote.bean.NoteItem;
import cx.myNote.provider.ProviderOperator;
import cx.myNote.util.SSettings;

import java.util.List;

public class NotesTest extends FreshAppCase {

	/**
	 * Must equal XNotesListActivity's private MENU_ADD.
	 */
	private static final int MENU_ADD = 1;

	private List<NoteItem> notes() {
		return ProviderOperator.getInstance(context).getAllNotes(null,
				ProviderOperator.ORDER_BY_CRATE_DESC);
	}

	private static NoteItem cell(GridView grid, int position) {
		return (NoteItem) grid.getAdapter().getItem(position);
	}

	private XNotesDetailActivity openCell(int position) {
		XNotesListActivity list = Robolectric.buildActivity(XNotesListActivity.class).setup().get();
		GridView grid = findGrid(list);
		// The click reaches the grid's listener with the cell's position. onItemClick ignores the
		// id argument.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(XNotesDetailActivity.class, intent).setup().get();
	}

	/** The note editor of the page that the pager shows. */
	private static EditText editor(XNotesDetailActivity detail) {
		// FragmentPagerAdapter tags each page with android:switcher, the pager id and the item id.
		// This helper treats the item id as the page position.
		String tag = "android:switcher:" + R.id.view_pager + ":" + page(detail);
		return (EditText) detail.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.note);
	}

	private static int page(XNotesDetailActivity detail) {
		return ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem();
	}

	@Test
	public void gridShowsNotesNewestFirstAndRefreshesOnReturn() {
		ActivityController<XNotesListActivity> controller = Robolectric
				.buildActivity(XNotesListActivity.class).setup();
		GridView grid = findGrid(controller.get());
		// With no notes, getAllNotes gives null rather than an empty list, and the adapter counts
		// that as 0.
		assertNull(notes());
		assertEquals(0, grid.getAdapter().getCount());
		// Added out of order. Sorting by created time gives new (3000), middle (2000), old (1000).
		addNote("old", 1000);
		addNote("new", 3000);
		addNote("middle", 2000);
		// Pausing and then resuming calls refreshData, so the grid is looked up again.
		controller.pause().resume();
		grid = findGrid(controller.get());
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("new", cell(grid, 0).note);
		assertEquals("middle", cell(grid, 1).note);
		assertEquals("old", cell(grid, 2).note);
	}

	@Test
	public void gridCellsAnimateInOnlyWhileTheAnimationIsOn() {
		addNote("a", 1000);
		addNote("b", 2000);
		GridView grid = findGrid(Robolectric.buildActivity(XNotesListActivity.class).setup().get());
		// Cell 1 waits 100 before its scale animation, so right after setup its scale is still 0.
		// With animation off it stays at 1.
		assertEquals(0f, grid.getChildAt(1).getScaleX(), 0f);
		SSettings.getInstance(context).saveListAnimationState(false);
		grid = findGrid(Robolectric.buildActivity(XNotesListActivity.class).setup().get());
		assertEquals(1f, grid.getChildAt(1).getScaleX(), 0f);
	}

	@Test
	public void addStoresOnlyNonBlankText() {
		XNotesListActivity list = Robolectric.buildActivity(XNotesListActivity.class).setup().get();
		select(list, MENU_ADD, null);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(XNotesDetailActivity.TYPE_ADD, intent.getIntExtra(XNotesDetailActivity.EXT_TYPE, 0));
		XNotesDetailActivity blank = Robolectric.buildActivity(XNotesDetailActivity.class, intent).setup().get();
		// Text of only spaces is not stored when back leaves the editor.
		editor(blank).setText("   ");
		blank.onBackPressed();
		assertNull(notes());
		XNotesDetailActivity added = Robolectric.buildActivity(XNotesDetailActivity.class, intent).setup().get();
		editor(added).setText("hello");
		// The detail screen finds Save by its title, so the id 0 does not matter here.
		select(added, 0, context.getString(R.string.save));
		assertTrue(added.isFinishing());
		assertEquals("hello", notes().get(0).note);
	}

	@Test
	public void tappingCellOpensItsNoteAndPrevNextStopAtTheEnds() {
		// Newest first: a at 0, b at 1, c at 2, so cell 1 opens b.
		addNote("c", 1000);
		addNote("b", 2000);
		addNote("a", 3000);
		XNotesDetailActivity detail = openCell(1);
		assertEquals(1, page(detail));
		assertEquals("b", editor(detail).getText().toString());
		assertTrue(detail.findViewById(R.id.prev).isEnabled());
		click(detail, R.id.next);
		assertEquals("c", editor(detail).getText().toString());
		// On the last page next is disabled. Two prev clicks reach page 0, which disables prev.
		assertFalse(detail.findViewById(R.id.next).isEnabled());
		click(detail, R.id.prev);
		click(detail, R.id.prev);
		assertEquals(0, page(detail));
		assertFalse(detail.findViewById(R.id.prev).isEnabled());
		assertTrue(detail.findViewById(R.id.next).isEnabled());
	}

	@Test
	public void singlePageDisablesPrevAndNext() {
		addNote("only", 1000);
		XNotesDetailActivity detail = openCell(0);
		assertFalse(detail.findViewById(R.id.prev).isEnabled());
		assertFalse(detail.findViewById(R.id.next).isEnabled());
	}

	@Test
	public void editSavesTitleOfEightyCharsAndBlankDeletes() {
		addNote("first", 1000);
		addNote("second", 2000);
		XNotesDetailActivity detail = openCell(0);
		StringBuilder text = new StringBuilder();
		// One hundred digits, 0 to 9 repeated ten times. The title keeps the first 80.
		for (int i = 0; i < 100; i++) {
			text.append(i % 10);
		}
		editor(detail).setText(text);
		select(detail, 0, context.getString(R.string.save));
		assertEquals(context.getString(R.string.toast_note_saved), toast());
		assertEquals(text.toString(), notes().get(0).note);
		assertEquals(text.substring(0, 80), notes().get(0).title);
		// Saving a single space deletes the note at position 0, which is second, leaving first.
		editor(detail).setText(" ");
		select(detail, 0, context.getString(R.string.save));
		assertEquals(1, notes().size());
		assertEquals("first", notes().get(0).note);
	}

	@Test
	public void unsavedEditIsStoredWhenTheDetailCloses() {
		addNote("before", 1000);
		ActivityController<XNotesDetailActivity> controller = Robolectric
				.buildActivity(XNotesDetailActivity.class).setup();
		editor(controller.get()).setText("after");
		controller.get().finish();
		controller.pause().stop().destroy();
		assertEquals("after", notes().get(0).note);
	}

	@Test
	public void deleteAsksThenRebuildsThePagerOrCloses() {
		addNote("keep", 1000);
		addNote("gone", 2000);
		XNotesDetailActivity detail = openCell(0);
		click(detail, R.id.delete);
		// Cancelling leaves both notes.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, notes().size());
		click(detail, R.id.delete);
		// Deleting gone leaves one note. The pager is rebuilt on keep and the screen stays open.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("keep", notes().get(0).note);
		assertEquals("keep", editor(detail).getText().toString());
		assertFalse(detail.isFinishing());
		click(detail, R.id.delete);
		// Deleting the last note closes the screen, and getAllNotes gives null again.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNull(notes());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void shareSendsPlainTextOrToastsWhenNoAppTakesIt() {
		addNote("shared text", 1000);
		XNotesDetailActivity detail = openCell(0);
		click(detail, R.id.share);
		Intent sent = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("shared text", sent.getStringExtra(Intent.EXTRA_TEXT));
		// With no app able to take ACTION_SEND, share shows a toast instead.
		shadowOf(detail.getApplication()).checkActivities(true);
		click(detail, R.id.share);
		assertEquals(context.getString(R.string.not_app_to_send), toast());
	}
}
