/*
 * Lets a paging view sit inside a vertical scroller. Touch dispatch records where each gesture
 * began, and once the finger has moved mostly sideways past the touch slop, it asks the ancestors
 * not to intercept the rest of that gesture. When the height is not exact, measuring runs twice:
 * first each page is measured at full width with no height limit, then the pager is measured again
 * at the tallest page's height.
 */
package com.quavivex.hmc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * ViewPager for use inside a ScrollView: without a fixed height it is as tall as its tallest
 * page, and a horizontal drag asks the parents not to take the gesture.
 */
public class ViewPagerForScrollView extends ViewPager {
	private float downX;
	private float downY;
	private int touchSlop;

	public ViewPagerForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - downX);
			// A move must be wider than the slop and wider than it is tall. With a slop of 16,
			// moving 20 across and 10 down claims the gesture, but moving 20 across and 25 down
			// leaves it to the parent.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An exact height, such as a fixed size from the layout, is kept as given, and the pages
		// are not measured a second time.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}
}
