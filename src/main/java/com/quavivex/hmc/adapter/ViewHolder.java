package com.quavivex.hmc.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * OptionsAdapter's cached row views: a text view, an image view and a FrameLayout container.
 */
class ViewHolder {

	TextView textView;
	ImageView imageView;
	FrameLayout lin;
}
