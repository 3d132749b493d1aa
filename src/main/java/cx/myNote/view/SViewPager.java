/*
 * Extends ViewPager in two ways. It keeps a map from position to object that callers fill and
 * empty. It also has a flag that, when false, makes it ignore touch, so its pages can't be swiped.
 */
package cx.myNote.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that keeps its pages' objects by position and whose swiping can be turned off.
 */
public class SViewPager extends ViewPager {

	private Map<Integer, Object> mObjects = new HashMap<Integer, Object>();
	/**
	 * True by default. When false, both touch methods return false.
	 */
	private boolean mScanScroll = true;

	public SViewPager(Context context) {
		super(context);
	}

	public SViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjects.put(position, obj);
	}

	public void clear() {
		mObjects.clear();
	}

	public void setScanScroll(boolean scanScroll) {
		mScanScroll = scanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuit: while scrolling is off, the superclass never sees the event.
		return mScanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScanScroll && super.onTouchEvent(ev);
	}
}
