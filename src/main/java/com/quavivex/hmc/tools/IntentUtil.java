/*
 * Static wrappers for opening another screen by its class and for closing the current one.
 */
package com.quavivex.hmc.tools;

import android.app.Activity;
import android.content.Intent;

public class IntentUtil {

	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	/** 返回：关闭当前页 */
	public static void exitMianActivity(Activity activity) {
		activity.finish();
	}
}
