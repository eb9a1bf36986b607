package com.quavivex.hmc.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the activity's content. attachToActivity moves the content into the upper layer;
 * setMenu fills the lower layer, which spans the screen less the behind offset on the menu's side.
 * Showing the menu shifts the content aside by the menu's width (at once, without sliding), and
 * showing the content shifts it back.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	/** A horizontal swipe anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Only code opens the menu. */
	public static final int TOUCHMODE_NONE = 2;
	/** The content below the title bar slides; the only style offered. */
	public static final int SLIDING_CONTENT = 1;

	private FrameLayout mBehind;
	private FrameLayout mAbove;
	private int mMode = LEFT;
	private int mTouchMode = TOUCHMODE_NONE;
	private int mOffset;
	private int mShadowWidth;
	private Drawable mShadow;
	private boolean mShowing;
	private float mDownX;
	private float mDownY;
	private int mSlop;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(INVISIBLE);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(int mode) {
		mMode = mode;
		updateBehind();
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadow = getContext().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mOffset = getResources().getDimensionPixelSize(resId);
		updateBehind();
	}

	/** Fading shows only while a menu slides; this one moves in one step, so nothing fades. */
	public void setFadeDegree(float degree) {
	}

	/**
	 * Moves the activity's content view (the child of android.R.id.content) into the menu; the
	 * title bar stays in place (SLIDING_CONTENT, the only style).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View view = content.getChildAt(0);
		content.removeView(view);
		mAbove.addView(view);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int resId) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(resId, mBehind);
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void showContent() {
		mShowing = false;
		slide();
	}

	public void toggle() {
		mShowing = !mShowing;
		slide();
	}

	private void updateBehind() {
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.leftMargin = mMode == RIGHT ? mOffset : 0;
		lp.rightMargin = mMode == RIGHT ? 0 : mOffset;
		mBehind.requestLayout();
	}

	private void slide() {
		mBehind.setVisibility(mShowing ? VISIBLE : INVISIBLE);
		int width = mBehind.getWidth();
		mAbove.setTranslationX(mShowing ? (mMode == RIGHT ? -width : width) : 0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		slide();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShowing && mShadow != null) {
			int edge = (int) mAbove.getTranslationX() + (mMode == RIGHT ? mAbove.getRight() : mAbove.getLeft());
			int start = mMode == RIGHT ? edge : edge - mShadowWidth;
			mShadow.setBounds(start, 0, start + mShadowWidth, getHeight());
			mShadow.draw(canvas);
		}
	}

	/**
	 * While the menu shows, a touch on the content strip left visible is taken (and closes the
	 * menu when lifted); in TOUCHMODE_FULLSCREEN a swipe towards the menu side is taken from the
	 * content.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		if (mShowing) {
			return onContent(mDownX);
		}
		return mTouchMode == TOUCHMODE_FULLSCREEN && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isOpenSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ours = mShowing ? onContent(mDownX) : mTouchMode == TOUCHMODE_FULLSCREEN;
		if (ours && ev.getActionMasked() == MotionEvent.ACTION_UP && (mShowing || isOpenSwipe(ev))) {
			toggle();
		}
		return ours;
	}

	private boolean onContent(float x) {
		float left = mAbove.getLeft() + mAbove.getTranslationX();
		return x >= left && x < left + mAbove.getWidth();
	}

	/** A horizontal move past the touch slop from the menu's side towards the other. */
	private boolean isOpenSwipe(MotionEvent ev) {
		float dx = (ev.getX() - mDownX) * (mMode == RIGHT ? -1 : 1);
		return dx > mSlop && dx > Math.abs(ev.getY() - mDownY);
	}
}
