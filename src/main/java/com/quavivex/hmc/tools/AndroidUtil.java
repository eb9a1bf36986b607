/*
 * Static helpers that read device facts: the secure Android ID string, the default display's pixel
 * size and density, and a text size scaled by which screen-height band the device falls in.
 */
package com.quavivex.hmc.tools;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class AndroidUtil {
	public static String getDeviceId(Activity context) {
		String android_id = Settings.Secure.getString(context.getContentResolver(), 
				Settings.Secure.ANDROID_ID);
		return android_id;
	}
	
	/**
	 * Returns three floats from the window's default display metrics: [0] width in pixels, [1]
	 * height in pixels, [2] density factor.
	 */
	public static float[] getDisplay(Activity context) {
		float[] loation = new float[3];
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		loation[0] = metric.widthPixels;
		loation[1] = metric.heightPixels;
		loation[2] = metric.density;
		return loation;
	}
	
	public static int getFontSize(Context context, int textSize) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int rate;
		// Bands are tested on height in pixels. For example, textSize 20 on a 1280-high screen
		// falls in (1216, 1560], and 20 * 1.05 = 21.0 truncates to 21. Heights above 10000 return
		// textSize unchanged.
		if (screenHeight <= 800) {
			rate = (int) ((float) textSize * 1.15f);
		} else if (screenHeight > 800 && screenHeight <= 1216) {
			rate = (int) ((float) textSize * 1.08f);
		} else if (screenHeight > 1216 && screenHeight <= 1560) {
			rate = (int) ((float) textSize * 1.05f);
		} else if (screenHeight > 1560 && screenHeight <= 1920) {
			rate = (int) ((float) textSize * 0.85f);
		} else if (screenHeight > 1920 && screenHeight <= 10000) {
			rate = (int) ((float) textSize * 0.8f);
		} else {
			rate = textSize;
		}
		return rate;
	}
}
