// Stand-in for the offers service's client library (com.handmessage.android.apilib): HTTP code and message of one call.
package com.handmessage.android.apilib;

public class ApiBackStatus {
	private int httpCode;
	private String message;

	ApiBackStatus(int httpCode, String message) {
		this.httpCode = httpCode;
		this.message = message;
	}

	/** The HTTP status code, 0 when the server could not be reached. */
	public int getHttpCode() {
		return httpCode;
	}

	public String getMessage() {
		return message;
	}
}
