package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Tens digit of the hours left (see CustomDigitalClock). */
public class CustomDigitalClock2 extends CustomDigitalClock {

	public CustomDigitalClock2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected long show(long seconds) {
		return seconds % 86400 / 36000;
	}
}
