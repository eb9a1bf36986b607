/*
 * Groups the text, image and linear container views of one row.
 */
package com.quavivex.hmc.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHoldert { 
	
	TextView textView;
	ImageView imageView;
	LinearLayout lin;
}
