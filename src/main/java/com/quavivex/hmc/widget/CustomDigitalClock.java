package com.quavivex.hmc.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down to setEndTime (ms since the epoch) and shows one figure of the time left, updated
 * every second. The seven clocks together read "d hh:mm:ss": this one shows the whole days, 2 to
 * 7 each show one digit of the hours, minutes and seconds. Once the end passes they all show 0.
 */
public class CustomDigitalClock extends TextView {
	private long endTime;
	private Handler handler = new Handler();
	private Runnable ticker = new Runnable() {
		@Override
		public void run() {
			long left = Math.max(0, (endTime - System.currentTimeMillis() + 999) / 1000);
			setText(String.valueOf(show(left)));
			if (left > 0) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		handler.removeCallbacks(ticker);
		ticker.run();
	}

	/** The figure this clock shows for the seconds left. */
	protected long show(long seconds) {
		return seconds / 86400;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (endTime > 0) {
			handler.removeCallbacks(ticker);
			ticker.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(ticker);
	}
}
