/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity, which no package registry serves:
 * a SherlockFragmentActivity whose content lies above a SlidingMenu's menu.
 */
package com.slidingmenu.lib.app;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;

	/** The menu is made here, after a subclass has set its theme, not in onCreate. */
	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
		}
		return mSlidingMenu;
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	/**
	 * Unlike the library, nothing throws when setBehindContentView was never called.
	 */
	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		super.setContentView(mSlidingMenu);
	}
}
