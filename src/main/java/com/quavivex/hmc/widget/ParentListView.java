package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The category screen's outer list, whose rows hold lists of their own. While a finger is on an
 * inner list (setIsTouch(1)) this list does not take the gesture, so the inner list scrolls.
 */
public class ParentListView extends ListView {
	private int isTouch;

	public ParentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsTouch(int isTouch) {
		this.isTouch = isTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isTouch != 1 && super.onInterceptTouchEvent(ev);
	}
}
