/*
 * Reuses one static Toast, created with the first caller's context and duration. Later calls only
 * replace its text, so a new message replaces the one showing, and showToastLong after a short
 * toast keeps the short duration.
 */
package com.quavivex.hmc.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static Toast tost;

	public static void show(Context context, String info) {
		if (tost == null) {
			tost = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		} else {
			tost.setText(info);
		}
		tost.show();
	}

	public static void show(Context context, int info) {
		if (tost == null) {
			tost = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		} else {
			tost.setText(info);
		}
		tost.show();
	}

	public static void showToastLong(Context context, int resId) {
		if (tost == null) {
			tost = Toast.makeText(context, resId, Toast.LENGTH_LONG);
		} else {
			tost.setText(resId);
		}
		tost.show();
	}

}
