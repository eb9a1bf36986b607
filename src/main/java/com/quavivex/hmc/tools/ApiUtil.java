package com.quavivex.hmc.tools;

import android.content.Context;

import com.handmessage.android.apilib.ApiClient;
import com.quavivex.hmc.activity.R;

/**
 * Holds the offers service client. The server's address is the string resource serviceUrl.
 */
public class ApiUtil {
	public static ApiClient c;

	public static void init(String token, Context context) {
		c = new ApiClient(context.getString(R.string.serviceUrl), token);
	}
}
