package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The home screen's second banner row: a ViewPagerForScrollView. */
public class GalleryViewPagerG extends ViewPagerForScrollView {

	public GalleryViewPagerG(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
