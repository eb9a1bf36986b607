// Stand-in for the offers service's model com.handmessage.android.apic.back.home.HomeOnSaleBack: a recommended goods.
package com.handmessage.android.apic.back.home;

public class HomeOnSaleBack {
	private String id;
	private String bannerImage;
	private String showName;
	private String unit;
	private String salePrice;

	public String getId() {
		return id;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public String getShowName() {
		return showName;
	}

	public String getUnit() {
		return unit;
	}

	public String getSalePrice() {
		return salePrice;
	}
}
