/*
 * Base activity for the app's screens: every subclass gets a Util.setTheme call made ahead of the
 * framework's own onCreate.
 */
package cx.myNote;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import cx.myNote.util.Util;

public class BaseFragmentActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before any view is made.
		Util.setTheme(this);
		super.onCreate(savedInstanceState);
	}
}
