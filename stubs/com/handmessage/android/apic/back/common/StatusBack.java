// Stand-in for the offers service's model com.handmessage.android.apic.back.common.StatusBack: 1 means done.
package com.handmessage.android.apic.back.common;

public class StatusBack {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
