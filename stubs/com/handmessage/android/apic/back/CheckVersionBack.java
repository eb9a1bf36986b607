// Stand-in for the offers service's model com.handmessage.android.apic.back.CheckVersionBack: the version record.
package com.handmessage.android.apic.back;

public class CheckVersionBack {
	private String versionUrl;
	private int versionCode;
	private int categoryVersion;

	public String getVersionUrl() {
		return versionUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getCategoryVersion() {
		return categoryVersion;
	}
}
