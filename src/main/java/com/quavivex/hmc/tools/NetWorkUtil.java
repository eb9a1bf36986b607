/*
 * Checks connectivity through the system connectivity service.
 */
package com.quavivex.hmc.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/** 当前是否有已连接的网络 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the service returns null, which counts as offline instead of
		// throwing.
		return info != null && info.isConnected();
	}
}
