/*
 * Keeps the running Application in a static field and records the screen's pixel width and height
 * once, when the process starts.
 */
package cx.myNote;

import android.app.Application;
import android.util.DisplayMetrics;

public class App extends Application {

	public static int mScreenWidth;
	public static int mScreenHeight;

	private static App mInstance;

	public static App getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	}
}
