package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Goods detail's store pages: a ViewPagerForScrollView. */
public class TouchViewPager extends ViewPagerForScrollView {

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
