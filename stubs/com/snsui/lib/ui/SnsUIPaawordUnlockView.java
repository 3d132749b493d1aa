/*
 * Stand-in for SnsUI's password keypad, which no package registry serves: a title label, the
 * digits typed so far (masked in password mode), and buttons 0-9, delete and an action button,
 * built in code.
 */
package com.snsui.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnsUIPaawordUnlockView extends LinearLayout implements View.OnClickListener {

	public interface PasswordViewListener {
		void afterPasswordChanged(String pwd);

		void onActionClicked();

		void onDeleteClick();

		void onFingerUp(String pwd);
	}

	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "DEL",
			"0", "OK" };
	private static final String DELETE = "DEL";
	private static final String ACTION = "OK";

	private final TextView mLabel;
	private final TextView mInput;
	private String mPassword = "";
	private boolean mPasswordMode;
	private PasswordViewListener mListener;

	public SnsUIPaawordUnlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mLabel = addText(18);
		mInput = addText(32);
		LinearLayout row = null;
		for (int i = 0; i < KEYS.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			}
			Button key = new Button(context);
			key.setText(KEYS[i]);
			key.setOnClickListener(this);
			row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	private TextView addText(int size) {
		TextView text = new TextView(getContext());
		text.setTextSize(size);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 16, 0, 16);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return text;
	}

	public TextView getEnterPaasswordLable() {
		return mLabel;
	}

	public void setPasswordMode(boolean passwordMode) {
		mPasswordMode = passwordMode;
		showInput();
	}

	public void setPasswordViewListener(PasswordViewListener listener) {
		mListener = listener;
	}

	public void resetPassword() {
		mPassword = "";
		showInput();
		if (mListener != null) {
			mListener.afterPasswordChanged(mPassword);
		}
	}

	private void showInput() {
		mInput.setText(mPasswordMode ? mPassword.replaceAll(".", "\u2022") : mPassword);
	}

	@Override
	public void onClick(View v) {
		String key = ((Button) v).getText().toString();
		if (ACTION.equals(key)) {
			mListener.onActionClicked();
		} else {
			if (DELETE.equals(key)) {
				mPassword = mPassword.isEmpty() ? "" : mPassword.substring(0, mPassword.length() - 1);
			} else {
				mPassword += key;
			}
			showInput();
			if (DELETE.equals(key)) {
				mListener.onDeleteClick();
			}
			mListener.afterPasswordChanged(mPassword);
		}
		mListener.onFingerUp(mPassword);
	}
}
