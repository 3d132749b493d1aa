/*
 * Stand-in for SnsUI's page of its maker's other apps, a list that is fetched from the maker's
 * servers: a plain page that says so, in the dark or light theme that extra "ext_theme" asks for.
 */
package com.snsui.lib.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RecommendActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(getIntent().getIntExtra("ext_theme", 0) == 1 ? android.R.style.Theme_Holo
				: android.R.style.Theme_Holo_Light);
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Recommended apps are not available in this build.");
		setContentView(text);
	}
}
