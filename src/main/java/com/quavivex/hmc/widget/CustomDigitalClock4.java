package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Tens digit of the minutes left (see CustomDigitalClock). */
public class CustomDigitalClock4 extends CustomDigitalClock {

	public CustomDigitalClock4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected long show(long seconds) {
		return seconds % 3600 / 600;
	}
}
