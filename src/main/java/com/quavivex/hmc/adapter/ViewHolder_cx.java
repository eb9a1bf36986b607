/*
 * Groups the text, image and frame views of one list row.
 */
package com.quavivex.hmc.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder_cx { 
	
	TextView textView;
	ImageView imageView;
	FrameLayout lin;
}
