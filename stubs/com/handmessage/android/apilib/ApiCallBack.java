// Stand-in for the offers service's client library (com.handmessage.android.apilib): the callback of one call.
package com.handmessage.android.apilib;

import android.os.Handler;

public abstract class ApiCallBack<T> {
	/** The handler the answer is posted to; null posts it to the calling thread's looper, if any. */
	public abstract Handler getHandler();

	public abstract void callback(ApiBack<T> response);
}
