package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The tab pages of the store, category and brand screens: a ViewPagerForScrollView. */
public class Touch_for_ViewPager extends ViewPagerForScrollView {

	public Touch_for_ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
