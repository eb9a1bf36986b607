// Stand-in for the offers service's client library (com.handmessage.android.apilib): the answer of one call.
package com.handmessage.android.apilib;

public class ApiBack<T> {
	private ApiBackStatus status;
	private T back;

	ApiBack(ApiBackStatus status, T back) {
		this.status = status;
		this.back = back;
	}

	public ApiBackStatus getStatus() {
		return status;
	}

	public T getBack() {
		return back;
	}
}
