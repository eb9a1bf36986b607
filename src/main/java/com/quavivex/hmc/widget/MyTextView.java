package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView that always counts as focused, so a MARQUEE ellipsize (the home address) scrolls. */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
