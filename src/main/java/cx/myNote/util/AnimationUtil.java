/*
 * Runs entrance, exit and flip animations on views through the NineOldAndroids ObjectAnimator and
 * ViewHelper API, from a lazily created singleton that keeps no state of its own. Many methods set
 * a pivot, build a keyframe animator and start it at once. Several pivot on App.mScreenWidth / 2,
 * so that field must hold the screen width before they run. Methods that take a start delay first
 * put the view out of sight (edge-on, off screen or scaled to zero), and frontBackRotateX chains a
 * hide animation and a show animation through a listener.
 */
package cx.myNote.util;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import cx.myNote.App;

public class AnimationUtil {

	private static AnimationUtil mInstance;
	
	/**
	 * One second, used by the entrance animations; the hide and flip animations use 250 ms, and
	 * the collapse and scale-set animations use 500 ms.
	 */
	private static final int DURATION = 1000;
	/**
	 * API 14; below it, frontBackRotateX swaps visibility without animating.
	 */
	private static final int SDK_INT_4_0=Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	private AnimationUtil() {
	}

	public static AnimationUtil getInstance() {
		if (mInstance == null) {
			mInstance = new AnimationUtil();
		}
		return mInstance;
	}

	// ////////////////////////////// N 种动画 ///////////////////////////

	/**
	 * 沿X轴旋转动画，顶部border不动
	 */
	public void rotateXTop(final View view, final boolean isLeft,
			long animatorStartTime) {
		// With a delay, the view is turned edge-on first so it stays out of sight until the
		// animation starts.
		if (animatorStartTime > 0) {
			ViewHelper.setRotationX(view, 90f);
		}
		// The keyframes swing in and overshoot: for isLeft 90 → 0 → 30 → 0 degrees, otherwise -90
		// → 0 → -30 → 0, spread over DURATION.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "rotationX",
				isLeft ? 90 : -90, 0f, isLeft ? 30 : -30, 0f);
		animatorX.setDuration(DURATION);
		if (animatorStartTime > 0) {
			animatorX.setStartDelay(animatorStartTime);
		}
		// The pivot sits on the top edge, centred on the screen width, so the view hinges from its
		// top like a flap.
		ViewHelper.setPivotY(view, 0);
		ViewHelper.setPivotX(view, App.mScreenWidth / 2);
		animatorX.start();

	}
	

	public void rotateYLeft(final View view, final boolean isLeft,
			long animatorStartTime) {
		if (animatorStartTime > 0) {
			ViewHelper.setRotationY(view, 90f);
		}
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "rotationY",
				isLeft ? 90 : -90, 0f, isLeft ? 30 : -30, 0f);
		animatorX.setDuration(DURATION);
		if (animatorStartTime > 0) {
			animatorX.setStartDelay(animatorStartTime);
		}
		// The pivot sits on the left edge, so the view swings in like a door hinged there; pivot Y
		// is left unchanged.
		ViewHelper.setPivotX(view, 0);
		animatorX.start();

	}
	
	public void moveLeftRight(final View view, final boolean isLeft,
			long animTime) {
		if (animTime > 0) {
			// Parks the view one screen width to the right while the delay runs.
			ViewHelper
					.setTranslationX(view, App.mScreenWidth);
		}
		// For isLeft on a 1080 px screen the keyframes are 1080 → 0 → 180 → 0, sliding in from the
		// right with a bounce of a sixth of the width; otherwise the mirror image from the left.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX",
				isLeft ? App.mScreenWidth: -App.mScreenWidth, 0f, isLeft ? App.mScreenWidth / 6  : -App.mScreenWidth / 6, 0f);
		animatorX.setDuration(DURATION);
		if (animTime > 0) {
			animatorX.setStartDelay(animTime);
		}
		animatorX.start();

	}

	/**
	 * 沿X轴旋转动画，中心border不动
	 */
	public void rotateXCenter(final View view, final boolean isLeft,
			long animatorStartTime) {
		if (animatorStartTime > 0) {
			ViewHelper.setRotationX(view, 90f);
		}
		// No pivot is set here, so the view's current pivot is used, which is its centre by
		// default.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "rotationX",
				isLeft ? 90 : -90, 0f, isLeft ? 30 : -30, 0f);
		animatorX.setDuration(DURATION);
		if (animatorStartTime > 0) {
			animatorX.setStartDelay(animatorStartTime);
		}
		animatorX.start();
	}

	public void rotateYCenter(final View view, final boolean isLeft) {
		// The third keyframe is the full 90 degrees, so the view turns fully away once more before
		// it settles.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "rotationY",
				isLeft ? 90 : -90, 0f, isLeft ? 90 : -90, 0f);
		animatorX.setDuration(DURATION);
		animatorX.start();

	}

	/**
	 * 沿X轴旋转动画，底部border不动
	 */
	public void rotateXBottom(final View view, final boolean isLeft) {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "rotationX",
				isLeft ? 90 : -90, 0f, isLeft ? 30 : -30, 0f);
		animatorX.setDuration(DURATION);
		// The bottom pivot comes from the laid-out height, so a view that has not been measured
		// yet (height 0) pivots on its top instead.
		ViewHelper.setPivotY(view, view.getHeight());
		ViewHelper.setPivotX(view, App.mScreenWidth / 2);
		animatorX.start();
	}
	
	/**
	 * 沿X轴旋转动画，顶部border不动,结束状态view不可见
	 */
	public void rotateXTopToGone(final View view, final boolean isLeft) {
		// Turns from flat to edge-on in 250 ms and stays there, so the view can't be seen but
		// keeps its visibility and its layout space.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "rotationX",
				0f, isLeft?90:-90);
		animatorX.setDuration(250);
		ViewHelper.setPivotY(view, 0);
		ViewHelper.setPivotX(view, App.mScreenWidth / 2);
		animatorX.start();
	}
	
	/**
	 * 沿X轴旋转动画，底部border不动,结束状态view不可见
	 */
	public void rotateXBottomToGone(final View view, final boolean isLeft) {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "rotationX",
				0f, isLeft?90:-90);
		animatorX.setDuration(250);
		ViewHelper.setPivotY(view, view.getHeight());
		ViewHelper.setPivotX(view, App.mScreenWidth / 2);
		animatorX.start();
	}
	
	public void navBottomGone(final View nav,final View bottom){
		// Both run at the same time: nav folds away about its top edge and bottom about its bottom
		// edge, in opposite directions.
		rotateXTopToGone(nav, false);
		rotateXBottomToGone(bottom, true);
	}
	
	public void navBottomShow(final View nav,final View bottom){
		// Reverses navBottomGone: nav returns from -90 degrees and bottom from 90, the angles that
		// method leaves them at.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(nav, "rotationX",
				-90f, 0f);
		animatorX.setDuration(250);
		ViewHelper.setPivotY(nav, 0);
		ViewHelper.setPivotX(nav, App.mScreenWidth / 2);
		animatorX.start();
		
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(bottom, "rotationX",
				90f, 0f);
		animatorY.setDuration(250);
		ViewHelper.setPivotY(bottom, bottom.getHeight());
		ViewHelper.setPivotX(bottom, App.mScreenWidth / 2);
		animatorY.start();
	}
	
	/**
	 * Y轴缩放
	 * @param view 缩放的目标
	 * @param isShow 是否显示View
	 */
	public void scaleY(final View view, final boolean isShow) {
		// Scales from 0 to 1 when showing and from 1 to 0 when hiding, about the view's vertical
		// centre.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleY",
				isShow ? 0f : 1f, isShow ? 1f : 0f);
		animatorX.setDuration(DURATION);
		ViewHelper.setPivotY(view, view.getHeight()/2);
		ViewHelper.setPivotX(view, App.mScreenWidth / 2);
		animatorX.start();
	}
	
	public void rotateXTopToGoneWithLayout(final View view, final boolean isLeft) {
		// The height is captured before starting, because the listener shrinks the layout height
		// on every frame.
		final int height = view.getHeight();
		ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
		ViewHelper.setPivotY(view, 0);
		ViewHelper.setPivotX(view, App.mScreenWidth / 2);
		anim.setDuration(500);
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame rotates and collapses together: at percent 0.25 a 200 px view is at
				// 45 degrees (or -45) and 150 px tall, and at 1 it is 0 px tall.
				float percent = (Float) animation.getAnimatedValue();
				ViewHelper.setRotationX(view, isLeft ? 90 * percent : -90
						* percent);
				params.height = (int) (height * (1f - percent));
				// Setting the params again requests a new layout, so the views below move up as
				// this one collapses.
				view.setLayoutParams(params);

				// 旋转结束后需要把旋转角度重置回0,重要,不然无法恢复原位置
				if (percent == 1f) {
					ViewHelper.setRotationX(view, 0);
				}
			}
		});

		anim.start();

	}
	
	/**
	 * 前后(x轴中心border不动)交替旋转
	 * @param view 需要隐藏的view
	 * @param backView 需要显示的view
	 * @param isLeft 是否逆时针旋转 
	 */
	public void frontBackRotateX(final View view, final View backView, final boolean isLeft){
		// Below API 14 the flip is skipped and the two views simply swap visibility.
		if(Build.VERSION.SDK_INT < SDK_INT_4_0){
			backView.setVisibility(View.VISIBLE);
			view.setVisibility(View.INVISIBLE);
		}else{
			ObjectAnimator animatorGone = getRotateXCenterGone(view,isLeft);
			animatorGone.addListener(new AnimatorListenerAdapter(){
				@Override
				public void onAnimationEnd(Animator animation) {
					// The back view turns in from the opposite angle so the two steps read as one
					// flip, and the front view's rotation is reset so it is flat if it is shown
					// again.
					getRotateXCenterVisible(backView, !isLeft).start();
					backView.setVisibility(View.VISIBLE);
					ViewHelper.setRotationX(view, 0);
					view.setVisibility(View.INVISIBLE);
				}
				
			});
			animatorGone.start();
		}
	}
	
	/**
	 * 沿X轴旋转动画，中心border不动,目标状态为由不可见到可见
	 */
	private ObjectAnimator getRotateXCenterVisible(final View view, final boolean isLeft) {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "rotationX",
				isLeft ? 90 : -90, 0f);
		animatorX.setDuration(250);
		// The pivot is on the vertical centre, so the view flips about its middle line.
		ViewHelper.setPivotY(view, view.getHeight()/2);
		ViewHelper.setPivotX(view, App.mScreenWidth / 2);
		return animatorX;
	}
	
	/**
	 * 沿X轴旋转动画，中心border不动,目标状态为由可见到不可见
	 */
	private ObjectAnimator getRotateXCenterGone(final View view, final boolean isLeft) {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "rotationX",
				0f, isLeft?90:-90);
		animatorX.setDuration(250);
		ViewHelper.setPivotY(view, view.getHeight()/2);
		ViewHelper.setPivotX(view, App.mScreenWidth / 2);
		return animatorX;
	}
	
	/**
	 * 缩放动画
	 * @param view 需要动画的view
	 * @param isShow true放大 false 缩小
	 * @param animatorStartTime 默认动画开始时间0，一般不用设，此选项可以设置延后动画开始时间
	 */
	public void scaleAnimate(final View view, final boolean isShow,
			long animatorStartTime){
		// With a delay, both scales start at zero so the view is hidden until the animation
		// begins.
		if (animatorStartTime > 0) {
			ViewHelper.setScaleX(view, 0f);
			ViewHelper.setScaleY(view, 0f);
		}
		// When hiding, both scales run from 1 to 0, so the view shrinks from its normal size.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",isShow?0f:1f,isShow?1f:0f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",isShow?0f:1f,isShow?1f:0f);
		// Both axes run in one set with one duration and delay, so the view grows or shrinks
		// evenly.
		AnimatorSet animator = new AnimatorSet();
		animator.playTogether(scaleX,scaleY);
		animator.setDuration(500);
		if (animatorStartTime > 0) {
			animator.setStartDelay(animatorStartTime);
		}
		animator.start();
	}
}
