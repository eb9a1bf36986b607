package com.quavivex.hmc.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapters' row views: a text view, an image view and a FrameLayout container.
 */
class ViewHolderss {

	TextView textView;
	ImageView imageView;
	FrameLayout lin;
}
