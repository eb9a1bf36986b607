package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Units digit of the minutes left (see CustomDigitalClock). */
public class CustomDigitalClock5 extends CustomDigitalClock {

	public CustomDigitalClock5(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected long show(long seconds) {
		return seconds % 600 / 60;
	}
}
