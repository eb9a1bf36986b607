package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Tens digit of the seconds left (see CustomDigitalClock). */
public class CustomDigitalClock6 extends CustomDigitalClock {

	public CustomDigitalClock6(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected long show(long seconds) {
		return seconds % 60 / 10;
	}
}
