/*
 * Forwards each change of the scroll position to at most one listener, passing only the new
 * vertical offset and dropping the horizontal and old values.
 */
package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** ScrollView that reports each change of its scroll position to its OnScrollListener. */
public class WinScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public WinScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, the view scrolls normally and reports nothing.
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
