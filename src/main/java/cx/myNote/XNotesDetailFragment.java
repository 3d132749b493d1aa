/*
 * Shows one note's date and text in an editor and writes changes back through ProviderOperator. A
 * text watcher sets mChanged, and a save runs only when it is set: on the host's save action in
 * view-all mode, or when the host's finish() calls onActivityFinish. Editor focus changes call the
 * host activity to lock paging and hide its bottom bar, and set the editor's bottom margin to
 * match. setNoteItem has to be called before the view is created; otherwise the page toasts a load
 * failure and finishes the host.
 */
package cx.myNote;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import cx.myNote.bean.NoteItem;
import cx.myNote.provider.ProviderOperator;

import java.util.Date;

public class XNotesDetailFragment extends SherlockFragment implements
		View.OnClickListener {
	/**
	 * Application context unless the context constructor is used; only saveNote reads it, for
	 * ProviderOperator.
	 */
	Context mContext;
	private TextView mDate;
	private EditText mNotes;

	private int mType;
	private NoteItem mItem;

	private ViewGroup mRoot;

	private boolean mChanged = false;
	
	/**
	 * Titles are the first 80 characters of the note text.
	 */
	private static final int MAX_TITLE_LENGTH = 80;

	public XNotesDetailFragment() {
		initContext(App.getInstance().getApplicationContext());
	}

	public XNotesDetailFragment(Context context) {
		initContext(context);
	}

	/**
	 * Must run before onCreateView; the type picks insert or update/delete in saveNote.
	 */
	public void setNoteItem(int type, NoteItem item) {
		mType = type;
		mItem = item;
		Log.d("cx", "=====" + mItem.note + " item " + item + "  mItem  " + mItem);
	}

	private void initContext(Context context) {
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = (ViewGroup) inflater.inflate(R.layout.notes_detail_item, null);
		mDate = (TextView) mRoot.findViewById(R.id.date);
		mNotes = (EditText) mRoot.findViewById(R.id.note);
		if (mItem != null) {
			mDate.setText(new Date(mItem.created).toLocaleString());
			mNotes.setText(mItem.note);
			Log.d("cx", "----------------" + mItem.note + " item " + mItem);
			// Added after the text is filled in, so loading the note does not mark it changed.
			mNotes.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					mChanged = true;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}

			});
			mNotes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Gaining focus locks paging and drops the bottom margin to 0 while the bar is
					// hidden. Losing focus restores both and closes the keyboard.
					if (getActivity() != null) {
						XNotesDetailActivity activity = (XNotesDetailActivity) getActivity();
						if (hasFocus) {
							activity.onFragmentEnterEdit();
							onBottomHide();
						} else {
							activity.onFragmentExitEdit();
							hideSoftKeyboard();
							onBottomShow();
						}

					}
				}
			});
			// A blank note, as in add mode, opens with the editor focused, which enters edit mode
			// through the listener above.
			if (mItem.note == null || "".equals(mItem.note)) {
				mNotes.requestFocus();
			}
		} else {
			// Without an item there is nothing to show, so the page reports failure and closes the
			// host.
			Toast.makeText(App.getInstance().getApplicationContext(),
					R.string.load_note_faild, Toast.LENGTH_SHORT).show();
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
		return mRoot;
	}

	private void saveNote() {
		// The timestamp is refreshed on every save. The title comes from the text: a 120-character
		// note keeps its first 80 characters, a 10-character note keeps all 10, and empty text
		// gives an empty title.
		mItem.created = System.currentTimeMillis();
		mItem.note = mNotes.getText().toString();
		if(mItem.note != null && mItem.note.length() > 0){
			mItem.title = mItem.note.substring(0,Math.min(mItem.note.length(), MAX_TITLE_LENGTH));
		}else{
			mItem.title = "";
		}
		// Whitespace-only text is never inserted in add mode. In view-all mode it deletes the
		// stored note, and any other text updates it.
		if (mType == XNotesDetailActivity.TYPE_ADD) {
			if (mItem.note != null && !"".equals(mItem.note.trim())) {
				ProviderOperator.getInstance(mContext).insertNote(mItem);
			}
		} else if (mType == XNotesDetailActivity.TYPE_VIEW_ALL) {
			if (mItem.note == null || "".equals(mItem.note.trim())) {
				ProviderOperator.getInstance(mContext).deleteNote(mItem);
			} else {
				ProviderOperator.getInstance(mContext).updateNote(mItem);
			}
		}
	}

	public void onSaveClicked(FragmentActivity activity) {
		// If the date view can take focus, the editor loses it and its focus listener leaves edit
		// mode.
		mDate.requestFocus();
		if (mType == XNotesDetailActivity.TYPE_ADD) {
			// Add mode saves through the host's finish(), which calls onActivityFinish. View-all
			// mode saves only when something changed, yet shows the saved toast either way.
			activity.finish();
		} else if (mType == XNotesDetailActivity.TYPE_VIEW_ALL) {
			if (mChanged) {
				saveNote();
			}
			Toast.makeText(activity, R.string.toast_note_saved, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(mNotes.getWindowToken(), 0);
	}

	private void onBottomShow() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNotes
				.getLayoutParams();
		// Restores the bottom-bar height as margin once the bar is visible again.
		params.bottomMargin = this.getResources().getDimensionPixelSize(
				R.dimen.detail_bottom_height);
		mNotes.setLayoutParams(params);
	}

	private void onBottomHide() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNotes
				.getLayoutParams();
		params.bottomMargin = 0;
		mNotes.setLayoutParams(params);
	}

	/**
	 * Called by the host's finish() for every page.
	 */
	public void onActivityFinish() {
		if (mChanged) {
			saveNote();
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	public NoteItem getNote() {
		return mItem;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("cx", "========onDetach===========" + mChanged);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("cx", "========onDestroy===========");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("cx", "========onDestroyView===========");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("cx", "========onPause===========");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("cx", "========onStop===========");
	}
}
