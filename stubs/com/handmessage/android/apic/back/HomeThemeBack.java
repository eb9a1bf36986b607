// Stand-in for the offers service's model com.handmessage.android.apic.back.HomeThemeBack: a theme banner.
package com.handmessage.android.apic.back;

public class HomeThemeBack {
	private long id;
	private String bannerImage;
	private String title;
	private String posterImage;

	public long getId() {
		return id;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public String getTitle() {
		return title;
	}

	public String getPosterImage() {
		return posterImage;
	}
}
