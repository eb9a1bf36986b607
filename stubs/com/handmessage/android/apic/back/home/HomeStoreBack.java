// Stand-in for the offers service's model com.handmessage.android.apic.back.home.HomeStoreBack: a recommended store.
package com.handmessage.android.apic.back.home;

public class HomeStoreBack {
	private long id;
	private String name;
	private String themeTitle;
	private String distance;
	private String startTime;
	private String endTime;
	private String logo;
	private String htmlUrl;
	private double lat;
	private double lon;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getThemeTitle() {
		return themeTitle;
	}

	public String getDistance() {
		return distance;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getLogo() {
		return logo;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
