// Stand-in for the offers service's model com.handmessage.android.apic.model.DIYStoreBannerInfo: a banner of a store page (bannerType OnSaleList, Poster or Detail).
package com.handmessage.android.apic.model;

public class DIYStoreBannerInfo {
	private String bannerImg;
	private String bannerType;
	private long bannerId;
	private String title;
	private String posterImg;

	public String getBannerImg() {
		return bannerImg;
	}

	public String getBannerType() {
		return bannerType;
	}

	public long getBannerId() {
		return bannerId;
	}

	public String getTitle() {
		return title;
	}

	public String getPosterImg() {
		return posterImg;
	}
}
