/*
 * Shows every note in a two-column grid and sends taps to XNotesDetailActivity. onCreate builds
 * the grid in code, turns on the home button, and runs the rate prompt and shortcut helpers.
 * onResume reloads all notes through ProviderOperator and installs a fresh NotesAdapter, so
 * changes made in screens opened from here appear on return. The adapter only reads mItems, which
 * refreshData replaces as a whole. A tapped cell passes its position and the same sort order, so
 * the detail screen can page through the same list.
 */
package cx.myNote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import cx.myNote.bean.NoteItem;
import cx.myNote.provider.ProviderOperator;
import cx.myNote.util.AnimationUtil;
import cx.myNote.util.SSettings;
import cx.myNote.util.Util;

import java.util.Date;
import java.util.List;

/**
 * The notes grid, newest first. Its home button opens the settings menu of MenuBaseActivity.
 */
public class XNotesListActivity extends MenuBaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Item id of the Add action. NotesTest selects the action by this same value, 1.
	 */
	private static final int MENU_ADD = 1;
	/**
	 * Each cell starts its animation this much later than the one before it.
	 */
	private static final long ANIMATION_STAGGER = 100;

	private GridView mGridView;
	/**
	 * Null when there are no notes. refreshData replaces it and never changes it in place.
	 */
	private List<NoteItem> mItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGridView = new GridView(this);
		mGridView.setNumColumns(2);
		mGridView.setOnItemClickListener(this);
		setContentView(mGridView);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Util.showRateDialog(this);
		try {
			Util.createAppShotcut(this);
		} catch (InterruptedException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate picks up notes added, edited or deleted in the
		// detail screen.
		refreshData();
	}

	@Override
	public void refreshData() {
		mItems = ProviderOperator.getInstance(this).getAllNotes(null,
				ProviderOperator.ORDER_BY_CRATE_DESC);
		// A new adapter on every refresh makes the grid rebuild its cells from the new list.
		mGridView.setAdapter(new NotesAdapter());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADD, 0, R.string.add).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// toggle comes from MenuBaseActivity. A second press closes what the first opened, as
			// MenuTest checks.
			toggle();
		} else if (item.getItemId() == MENU_ADD) {
			Intent intent = new Intent(this, XNotesDetailActivity.class);
			intent.putExtra(XNotesDetailActivity.EXT_TYPE, XNotesDetailActivity.TYPE_ADD);
			startActivity(intent);
		} else {
			// Other ids go to the superclass, which then decides the return value.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, XNotesDetailActivity.class);
		intent.putExtra(XNotesDetailActivity.EXT_TYPE, XNotesDetailActivity.TYPE_VIEW_ALL);
		intent.putExtra(XNotesDetailActivity.EXT_POSITION, position);
		// The detail screen loads the list again itself. The position points to the right note
		// only while it uses this same order, so EXT_ORDER must match the order used in
		// refreshData.
		intent.putExtra(XNotesDetailActivity.EXT_ORDER, ProviderOperator.ORDER_BY_CRATE_DESC);
		startActivity(intent);
	}

	class NotesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// getAllNotes gives null when there is no note.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The note's row id, so the grid's item ids follow the database rows.
			return mItems.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cell = convertView;
			// Only freshly inflated cells animate. A recycled convertView skips the animation.
			if (cell == null) {
				cell = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent,
						false);
				if (SSettings.getInstance(XNotesListActivity.this).isListAnimationOn()) {
					// The delay grows with the position. For example, cell 0 starts at 0, cell 1
					// after 100 and cell 3 after 3 × 100 = 300.
					AnimationUtil.getInstance().scaleAnimate(cell, true,
							position * ANIMATION_STAGGER);
				}
			}
			NoteItem item = mItems.get(position);
			TextView title = (TextView) cell.findViewById(android.R.id.text1);
			// Cells of one height keep the grid's rows apart.
			title.setLines(2);
			title.setText(item.title);
			((TextView) cell.findViewById(android.R.id.text2)).setText(new Date(item.created)
					.toLocaleString());
			return cell;
		}
	}
}
