package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The home and store banners: a ViewPagerForScrollView. */
public class LoopViewPager extends ViewPagerForScrollView {

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
