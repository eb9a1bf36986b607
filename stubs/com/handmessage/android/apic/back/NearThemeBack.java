// Stand-in for the offers service's model com.handmessage.android.apic.back.NearThemeBack: a promotion nearby.
package com.handmessage.android.apic.back;

public class NearThemeBack {
	private long id;
	private String title;
	private String logo;
	private String startTime;
	private String endTime;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
