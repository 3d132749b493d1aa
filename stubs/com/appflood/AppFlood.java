/*
 * Stand-in for AppFlood's list of free apps, an ad service: it shows nothing.
 */
package com.appflood;

import android.app.Activity;

public class AppFlood {

	public static void showList(Activity activity, int type) {
	}
}
