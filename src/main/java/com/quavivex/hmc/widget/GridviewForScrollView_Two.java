package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The store page's goods grid: a GridviewForScrollView under its own name. */
public class GridviewForScrollView_Two extends GridviewForScrollView {

	public GridviewForScrollView_Two(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
