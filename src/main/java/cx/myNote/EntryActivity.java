/*
 * Gates the notes list behind a four-digit keypad password, and also sets a first password or
 * changes an existing one. onCreate picks one of three modes from the intent and from whether
 * SSettings already holds a password. Each keypad change lands in afterPasswordChanged, which
 * stores the text in mNowInput, and onDoneClicked then checks it against the current mode. Setup
 * and change both ask for the new code twice, holding the first entry in mFirstPwd until a
 * matching second entry is saved. Reaching the list always goes through enterMainActivity, which
 * clears the stored count of failed intent passwords.
 */
package cx.myNote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.snsui.lib.ui.SnsUIPaawordUnlockView;

import cx.myNote.provider.DBOptions;
import cx.myNote.util.SSettings;

/**
 * Receives keypad callbacks from SnsUIPaawordUnlockView; only afterPasswordChanged and
 * onActionClicked act on them.
 */
public class EntryActivity extends Activity implements SnsUIPaawordUnlockView.PasswordViewListener {

	/**
	 * Boolean extra that enterMainActivity copies unchanged into the intent for
	 * XNotesListActivity.
	 */
	public static final String EXT_FROM_KEYPAD = "from_keypad";
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_SETUP = 2;
	public static final int TYPE_CHANGE = 3;
	/**
	 * Boolean extra that, when true, forces TYPE_CHANGE whatever is stored; MenuBaseActivity sets
	 * it from the reset-password menu item.
	 */
	public static final String EXT_CHANGE = "change";
	/**
	 * Cap on wrong ext_pwd extras; once the stored count reaches 5, even a correct extra no longer
	 * skips the keypad.
	 */
	static final int MAX_PWD_EXTRA_FAILS = 5;

	private int mCurrentType = TYPE_NORMAL;
	/**
	 * First of the two entries of a new password; null until that first entry is accepted.
	 */
	private String mFirstPwd;
	/**
	 * In change mode, true once the current password has been typed correctly, which moves the
	 * flow on to entering the new one.
	 */
	private boolean mOldPwdCorrect;
	private TextView mTitle;

	SnsUIPaawordUnlockView mSnsUIPaawordUnlockView;

	/**
	 * Latest keypad text, replaced on every afterPasswordChanged call.
	 */
	String mNowInput = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mSnsUIPaawordUnlockView = (SnsUIPaawordUnlockView) findViewById(R.id.unlock_view);
		mSnsUIPaawordUnlockView.setPasswordMode(true);
		mSnsUIPaawordUnlockView.setPasswordViewListener(this);
		mTitle = mSnsUIPaawordUnlockView.getEnterPaasswordLable();

		boolean change = getIntent().getBooleanExtra(EXT_CHANGE, false);
		if (change) {
			mCurrentType = TYPE_CHANGE;
		} else {
			// No stored password means setup mode; if DBOptions still holds a password, that one
			// must first be confirmed through the old-password panel.
			if (SSettings.getInstance(EntryActivity.this).getPassword() == null) {
				mCurrentType = TYPE_SETUP;
				String oldPwd = new DBOptions(this).getPwd();
				if (oldPwd != null
						&& SSettings.getInstance(EntryActivity.this)
								.getPassword() == null) {
					showOldPwd();

				}
			} else {
				// a matching password passed in the intent skips the keypad, until
				// MAX_PWD_EXTRA_FAILS wrong ones; then only the keypad opens it again
				mCurrentType = TYPE_NORMAL;
				if (getIntent() != null) {
					String passwordPer = getIntent().getStringExtra("ext_pwd");
					// Example: with fails at 4 a matching extra opens the list, while a wrong one
					// stores 5, so no extra works again until enterMainActivity resets the count.
					int fails = SSettings.getInstance(EntryActivity.this).getPasswordExtraFails();

					if (fails < MAX_PWD_EXTRA_FAILS && SSettings.getInstance(EntryActivity.this)
							.getPassword().equals(passwordPer)) {
						enterMainActivity();
						finish();
					} else if (passwordPer != null) {
						SSettings.getInstance(EntryActivity.this).setPasswordExtraFails(fails + 1);
					}

				}
			}
		}
		// Sets the opening prompt for the chosen mode; the prompts for later steps are set by
		// onDoneClicked.
		initTitle();
	}

	private void initTitle() {
		switch (mCurrentType) {
		case TYPE_NORMAL:
			mTitle.setText(R.string.password_title_normal);
			break;
		case TYPE_SETUP:
			mTitle.setText(R.string.password_title_set_type1);
			break;
		case TYPE_CHANGE:
			mTitle.setText(R.string.password_title_change);
			break;
		default:

			break;
		}
	}

	/**
	 * Length is checked first: empty input and input that is not four characters only show an
	 * error, so every mode below sees exactly four characters.
	 */
	private void onDoneClicked() {

		if (mNowInput.length() == 0) {
			mTitle.setText(R.string.password_title_empty);
			changeTitleBgError();
		} else if (mNowInput.length() != 4) {
			mTitle.setText(R.string.password_title_lenght_error);
			changeTitleBgError();
		} else {
			switch (mCurrentType) {
			case TYPE_NORMAL:
				if (mNowInput.equals(SSettings.getInstance(EntryActivity.this)
						.getPassword())) {
					enterMainActivity();
				} else {
					mTitle.setText(R.string.password_title_error);
					changeTitleBgError();
				}
				break;
			case TYPE_SETUP:
				// The first entry is kept and the keypad cleared for confirmation; after a
				// mismatch mFirstPwd is kept, so only the confirmation has to be retried.
				if (mFirstPwd == null) {
					mFirstPwd = mNowInput;
					mTitle.setText(R.string.password_title_set_type2);
					mSnsUIPaawordUnlockView.resetPassword();
				} else {
					if (mFirstPwd.equals(mNowInput)) {
						SSettings.getInstance(EntryActivity.this).setPassword(
								mFirstPwd);
						enterMainActivity();
					} else {
						mTitle.setText(R.string.password_title_set_not_same);
						changeTitleBgError();
					}
				}

				break;
			case TYPE_CHANGE:
				// Change runs in three steps: verify the current password, then enter and confirm
				// the new one. On success it only finishes, going back to the caller instead of
				// opening the list.
				if (!mOldPwdCorrect) {
					if (mNowInput.equals(SSettings.getInstance(
							EntryActivity.this).getPassword())) {
						mOldPwdCorrect = true;
						mTitle.setText(R.string.password_title_new_pwd);
						mSnsUIPaawordUnlockView.resetPassword();
					} else {
						mTitle.setText(R.string.password_title_error);
						changeTitleBgError();
					}
				} else {
					if (mFirstPwd == null) {
						mFirstPwd = mNowInput;
						mTitle.setText(R.string.password_title_set_type2);
						mSnsUIPaawordUnlockView.resetPassword();
					} else {
						if (mFirstPwd.equals(mNowInput)) {
							SSettings.getInstance(EntryActivity.this)
									.setPassword(mFirstPwd);
							finish();
						} else {
							mTitle.setText(R.string.password_title_set_not_same);
							changeTitleBgError();
						}
					}

				}
				break;
			default:
				break;

			}
		}

	}

	private void changeTitleBgNormal() {
		mTitle.setBackgroundResource(R.drawable.ez_password_unlock_title);
	}

	private void changeTitleBgError() {
		mTitle.setBackgroundResource(R.drawable.ez_password_unlock_title_err);
	}

	/**
	 * Resetting the extra-fail count here means any successful unlock, by keypad or by extra,
	 * makes intent passwords work again.
	 */
	private void enterMainActivity() {
		SSettings.getInstance(EntryActivity.this).setPasswordExtraFails(0);
		Intent intent = new Intent();
		intent.setClass(EntryActivity.this, XNotesListActivity.class);
		if (getIntent() != null) {
			intent.putExtra(EXT_FROM_KEYPAD, getIntent().getBooleanExtra(
					EXT_FROM_KEYPAD, false));
		}
		startActivity(intent);
		finish();
	}

	/**
	 * In normal mode the fourth character submits at once; setup and change wait for the action
	 * button. Any edit also clears the error background.
	 */
	@Override
	public void afterPasswordChanged(String pwd) {
		mNowInput = pwd;
		changeTitleBgNormal();
		if (mCurrentType == TYPE_NORMAL && pwd != null
				&& pwd.trim().length() == 4) {
			onDoneClicked();
		}
	}

	@Override
	public void onActionClicked() {
		onDoneClicked();
	}

	@Override
	public void onDeleteClick() {

	}

	@Override
	public void onFingerUp(String pwd) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows a panel that must be answered with the password kept in DBOptions; a match hides the
	 * panel and the keyboard, while blank or wrong input only shows a toast.
	 */
	private void showOldPwd() {
		findViewById(R.id.change_old_pwd).setVisibility(View.VISIBLE);
		findViewById(R.id.change_old_pwd_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EditText editText = (EditText) findViewById(R.id.change_old_pwd_input);
						Editable inputed = editText.getText();
						if (inputed == null || "".equals(inputed.toString())) {
							Toast.makeText(EntryActivity.this,
									R.string.password_title_empty,
									Toast.LENGTH_SHORT).show();
						} else {
							String oldPwd = new DBOptions(EntryActivity.this).getPwd();
							// The input is trimmed before comparing; the stored value is not.
							if (oldPwd.equals(inputed.toString().trim())) {
								findViewById(R.id.change_old_pwd)
										.setVisibility(View.GONE);
								hideKeyboard();

							} else {
								Toast.makeText(EntryActivity.this,
										R.string.password_title_error,
										Toast.LENGTH_SHORT).show();
							}

						}

					}
				});
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.change_old_pwd_input)
				.getWindowToken(), 0);
	}

}
