/*
 * Holds the logo image, marker image and container of one brand tile, as filled in by
 * OptionsAdapter_pinpai.
 */
package com.quavivex.hmc.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class ViewHolder_p {

	ImageView imageView;
	RelativeLayout lin;
	ImageView iv_image_yy;
}
