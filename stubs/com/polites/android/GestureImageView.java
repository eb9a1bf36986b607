// Stand-in for com.polites.android.GestureImageView (a zoomable ImageView library, not served by
// the registry): a plain ImageView, as Activity_HaiBao only sets a bitmap on it.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
