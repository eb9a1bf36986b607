/*
 * One flag gates both touch entry points, so touch scrolling can be frozen and resumed.
 */
package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** ScrollView whose touch scrolling can be switched off (setCanScroll(false)). */
public class MyScrollView extends ScrollView {
	private boolean canScroll = true;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While scrolling is off, children keep every touch, and onTouchEvent below returns false,
		// so a drag that reaches this view does not scroll it.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
