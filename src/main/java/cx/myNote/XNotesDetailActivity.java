/*
 * Shows notes as swipeable pages. In add mode there is one page, built around a new NoteItem
 * stamped with the current time. Otherwise every note loaded from ProviderOperator gets a page, in
 * the order the caller passed. Page i of the pager is always mFragments.get(i), so prev, next,
 * share, delete and save all act on the fragment at the pager's current index. Prev and next are
 * enabled from the page position by onPageSelected, and fragments call onFragmentEnterEdit and
 * onFragmentExitEdit as their editor gains or loses focus. NoteDeleteReceiver rebuilds every page
 * when a deletion is broadcast, and finish() lets each page save pending edits first.
 */
package cx.myNote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import cx.myNote.bean.NoteItem;
import cx.myNote.provider.ProviderOperator;
import cx.myNote.util.Util;
import cx.myNote.view.SViewPager;

import java.util.ArrayList;
import java.util.List;

public class XNotesDetailActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	public static final String EXT_TYPE = "ext_type";
	public static final String EXT_POSITION = "ext_position";
	public static final String EXT_ORDER = "ext_order";
	/**
	 * Values for EXT_TYPE, also handed to each fragment, where they choose insert or update/delete
	 * when saving.
	 */
	public static final int TYPE_ADD = 1;
	public static final int TYPE_VIEW_ALL = 2;
	private static final String NOTES_DETAIL = "notes_detail";

	private SViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private int mType;
	private int mPosition;
	/**
	 * Notes behind the pages; set from the provider in view-all mode and again on each delete
	 * broadcast.
	 */
	private List<NoteItem> mItems;
	/**
	 * One fragment per page, indexed by pager position; the adapter, button handlers, save action
	 * and finish() all read it.
	 */
	private List<XNotesDetailFragment> mFragments;
	/**
	 * Sort order passed straight to getAllNotes; null when the extra is absent.
	 */
	private String mOrder;

	private NoteDeleteReceiver mNoteDeleteReceiver;

	private View mBottom;
	private View mPrev;
	private View mShare;
	private View mDelete;
	private View mNext;

	private AdView mBanner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_detail);
		Display dis = getWindow().getWindowManager().getDefaultDisplay();
		App.mScreenHeight = dis.getHeight();
		App.mScreenWidth = dis.getWidth();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Missing extras fall back to view-all mode on page 0.
		mType = this.getIntent().getIntExtra(EXT_TYPE, TYPE_VIEW_ALL);
		mPosition = this.getIntent().getIntExtra(EXT_POSITION, 0);
		mOrder = this.getIntent().getStringExtra(EXT_ORDER);
		initViews();
		// Paired with unRegistNoteDelete in onDestroy.
		registNoteDelete();
	}

	private void initViews() {
		mViewPager = (SViewPager) findViewById(R.id.view_pager);
		// Keeps one page on each side of the current page alive.
		mViewPager.setOffscreenPageLimit(1);

		mBottom = findViewById(R.id.detail_bottom);
		mPrev = findViewById(R.id.prev);
		mShare = findViewById(R.id.share);
		mDelete = findViewById(R.id.delete);
		mNext = findViewById(R.id.next);

		mPrev.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mNext.setOnClickListener(this);

		initFragments();

		mBanner = (AdView) findViewById(R.id.banner);

		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder().build();

		// Load ads into Banner Ads
		mBanner.loadAd(adRequest);
	}

	private void initFragments() {
		mFragments = new ArrayList<XNotesDetailFragment>();
		// Add mode shows one blank note; the fragment inserts it only if non-blank text is there
		// when it saves.
		if (mType == TYPE_ADD) {
			XNotesDetailFragment f = new XNotesDetailFragment();
			NoteItem item = new NoteItem();
			item.created = System.currentTimeMillis();
			f.setNoteItem(mType, item);
			mFragments.add(f);
		} else {
			mItems = ProviderOperator.getInstance(this).getAllNotes(null, mOrder);
			// A null or empty result leaves mFragments empty, so the adapter reports no pages.
			if (mItems != null && mItems.size() > 0) {
				for (NoteItem item : mItems) {
					Log.d("cx", "item : " + item.note + " item " + item);
					XNotesDetailFragment f = new XNotesDetailFragment();
					f.setNoteItem(mType, item);
					mFragments.add(f);
				}
			}
		}
		mPagerAdapter = new NotesDetailFragmentAdapter(getSupportFragmentManager());

		for (int i = 0; i < mFragments.size(); i++) {
			mViewPager.setObjectForPosition(mFragments.get(i), i);
		}
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(mPosition);
		// Called directly because the pager fires no selection when the start page is 0; for any
		// other start page the button update just runs twice.
		onPageSelected(mPosition);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Log.d("cx", "arg0 : " + position + "  mPrev " + mPrev);
		// The single-page case is tested first, so one page at position 0 disables both buttons.
		// For example, with 3 pages, position 0 gives prev off and next on, position 2 gives prev
		// on and next off, and position 1 enables both.
		if (mFragments.size() == 1) {
			if (mPrev != null) {
				mPrev.setEnabled(false);
				mNext.setEnabled(false);
			}
		} else if (position == 0) {
			if (mPrev != null) {
				mPrev.setEnabled(false);
				mNext.setEnabled(true);
			}
		} else if (mFragments.size() - 1 == position) {
			if (mPrev != null) {
				mPrev.setEnabled(true);
				mNext.setEnabled(false);
			}
		} else {
			if (mPrev != null) {
				mPrev.setEnabled(true);
				mNext.setEnabled(true);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is added without an id, so onOptionsItemSelected recognises it by comparing its
		// title with the save string.
		menu.add(R.string.save).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		} else if (this.getString(R.string.save).equals(item.getTitle().toString())) {
			mFragments.get(mViewPager.getCurrentItem()).onSaveClicked(this);
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void finish() {
		// Every page may save unsaved edits before closing, whether finish comes from the up
		// arrow, the add-mode save or the receiver emptying the list.
		if (mFragments != null && mFragments.size() > 0) {
			for (XNotesDetailFragment f : mFragments) {
				f.onActivityFinish();
			}
		}
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics and banner are paused here and resumed in onResume, keeping the two in step.
		MobclickAgent.onPause(this);
		mBanner.pause();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mBanner.resume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.prev:
				// Steps one page; onPageSelected disables the button at either end.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
				break;
			case R.id.share:
				shareNote(mFragments.get(mViewPager.getCurrentItem()).getNote());
				break;
			case R.id.delete:
				Log.d("cx", "mViewPager.getCurrentItem() :  " + mViewPager.getCurrentItem());
				// Nothing here changes mFragments; the pages are rebuilt only when
				// NoteDeleteReceiver receives ACTION_NOTE_DELETED.
				Util.deleteNote(this, mFragments.get(mViewPager.getCurrentItem()).getNote(), true);
				break;
			case R.id.next:
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				break;
		}
	}

	public void onFragmentEnterEdit() {
		// Paging is switched off through SViewPager while a note is edited, and the bottom bar is
		// hidden; onFragmentExitEdit undoes both.
		mViewPager.setScanScroll(false);
		mBottom.setVisibility(View.GONE);
	}

	public void onFragmentExitEdit() {
		mViewPager.setScanScroll(true);
		mBottom.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the note text with its title as subject. Null or empty text sends nothing, and if no
	 * app takes the intent a toast is shown instead.
	 */
	private void shareNote(NoteItem item) {
		String text = item.note;
		if (text != null && text.length() > 0) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, item.title);
			sendIntent.setType("text/plain");
			try {
				startActivity(sendIntent);
			} catch (Exception e) {
				Toast.makeText(this, this.getString(R.string.not_app_to_send), Toast.LENGTH_LONG).show();
			}
		}
	}

	private void registNoteDelete() {
		this.mNoteDeleteReceiver = new NoteDeleteReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Util.ACTION_NOTE_DELETED);
		this.registerReceiver(this.mNoteDeleteReceiver, intentFilter);
	}

	private void unRegistNoteDelete() {
		// Errors from unregistering, such as a receiver that was never registered, are ignored.
		try {
			this.unregisterReceiver(this.mNoteDeleteReceiver);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		this.unRegistNoteDelete();
		super.onDestroy();
		mBanner.destroy();
	}

	/**
	 * Reloads all notes on each delete broadcast and replaces every page. It then keeps the pager
	 * at or just below the old index, or finishes the activity once no notes remain.
	 */
	class NoteDeleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Read before the rebuild. For example, removing the last of 5 notes at index 4 leaves
			// 4 pages, so the pager moves to the new last page, index 3.
			int index = mViewPager.getCurrentItem();
			mItems = ProviderOperator.getInstance(XNotesDetailActivity.this).getAllNotes(null, mOrder);
			// The old pages leave the fragment manager, else the new adapter finds them under their
			// positions' tags and shows the deleted note again.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (XNotesDetailFragment f : mFragments) {
				// Only fragments already added to a manager are removed; pages never shown have
				// none.
				if (f.getFragmentManager() != null) {
					transaction.remove(f);
				}
			}
			// Allowing state loss lets the removal go through even if the broadcast arrives after
			// state was saved.
			transaction.commitAllowingStateLoss();
			mFragments.clear();
			// On an empty reload the old adapter stays, but its count reads the now empty
			// mFragments, and the check below finishes the activity.
			if (mItems != null && mItems.size() > 0) {
				for (NoteItem item : mItems) {
					Log.d("cx", "item : " + item.note + " item " + item);
					XNotesDetailFragment f = new XNotesDetailFragment();
					f.setNoteItem(mType, item);
					mFragments.add(f);
				}
				mViewPager.clear();
				mPagerAdapter = new NotesDetailFragmentAdapter(getSupportFragmentManager());
				for (int i = 0; i < mFragments.size(); i++) {
					mViewPager.setObjectForPosition(mFragments.get(i), i);
				}
				mViewPager.setAdapter(mPagerAdapter);
			}
			if (mFragments.size() == 0) {
				XNotesDetailActivity.this.finish();
			} else {
				mViewPager.setCurrentItem(Math.min(index, mFragments.size() - 1));
				// The pager reports no selection when it stays on page 0, so the buttons are set here.
				onPageSelected(mViewPager.getCurrentItem());
			}
		}
	}

	/**
	 * Serves pages straight from mFragments, so a rebuilt list is shown through a new adapter, as
	 * NoteDeleteReceiver does; the count is 0 while mFragments is null.
	 */
	class NotesDetailFragmentAdapter extends FragmentPagerAdapter {

		public NotesDetailFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments == null ? 0 : mFragments.size();
		}
	}
}
