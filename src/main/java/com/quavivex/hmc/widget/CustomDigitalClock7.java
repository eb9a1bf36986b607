package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Units digit of the seconds left (see CustomDigitalClock). */
public class CustomDigitalClock7 extends CustomDigitalClock {

	public CustomDigitalClock7(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected long show(long seconds) {
		return seconds % 10;
	}
}
