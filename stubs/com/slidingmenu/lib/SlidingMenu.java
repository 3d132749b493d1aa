/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small working sliding
 * menu with only the members that XNote calls. The menu lies behind the content; opening slides the
 * content to the right, leaving the behind offset of it in view.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu sits on the left; it is the only mode this stand-in has. */
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private Drawable mShadow;
	private int mBehindOffset;
	private boolean mSwipeToOpen;
	private boolean mShowing;
	private float mDownX;
	private float mDownY;
	private final int mTouchSlop;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		setWillNotDraw(false);
		showContent();
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu);
	}

	public void setContent(View content) {
		mAbove.removeAllViews();
		mAbove.addView(content);
	}

	/**
	 * The mode is ignored, unlike the library, which puts the menu on the right for RIGHT or on
	 * both sides for LEFT_RIGHT.
	 */
	public void setMode(int mode) {
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** The shadow on the content's right edge belongs to a right-hand menu, which this has not. */
	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = offset;
		requestLayout();
	}

	/** The menu fades and scrolls only while a slide is under way, and this one's slide is instant. */
	public void setFadeEnabled(boolean enabled) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindScrollScale(float scale) {
	}

	/** TOUCHMODE_FULLSCREEN lets a swipe anywhere on the content open the menu. */
	public void setTouchModeAbove(int mode) {
		// Any other mode turns swipe-to-open off, whereas the library's margin mode still opens
		// the menu from a strip at the content's left edge.
		mSwipeToOpen = mode == TOUCHMODE_FULLSCREEN;
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	/**
	 * The library animates the slide; here the content jumps at the next layout.
	 */
	public void toggle() {
		if (mShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mShowing = true;
		mBehind.setVisibility(VISIBLE);
		requestLayout();
	}

	public void showContent() {
		mShowing = false;
		mBehind.setVisibility(INVISIBLE);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mAbove.setTranslationX(mShowing ? right - left - mBehindOffset : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadow != null && mShowing) {
			int edge = (int) mAbove.getTranslationX();
			mShadow.setBounds(edge - mShadow.getIntrinsicWidth(), 0, edge, getHeight());
			mShadow.draw(canvas);
		}
	}

	/**
	 * A horizontal swipe on the content opens the menu (to the right) or closes it (to the left);
	 * a tap on the content beside the open menu closes it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			return mShowing && mDownX >= mAbove.getTranslationX();
		}
		return swiped(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiped(ev) && ev.getAction() == MotionEvent.ACTION_UP && mShowing
				&& ev.getX() >= mAbove.getTranslationX() && Math.abs(ev.getX() - mDownX) <= mTouchSlop) {
			showContent();
		}
		return true;
	}

	private boolean swiped(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (ev.getAction() == MotionEvent.ACTION_MOVE && (mShowing || mSwipeToOpen)
				&& Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
				&& (dx > 0) != mShowing) {
			toggle();
			return true;
		}
		return false;
	}
}
