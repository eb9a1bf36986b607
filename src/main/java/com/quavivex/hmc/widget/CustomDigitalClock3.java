package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Units digit of the hours left (see CustomDigitalClock). */
public class CustomDigitalClock3 extends CustomDigitalClock {

	public CustomDigitalClock3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected long show(long seconds) {
		return seconds % 86400 / 3600 % 10;
	}
}
