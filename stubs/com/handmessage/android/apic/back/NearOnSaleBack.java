// Stand-in for the offers service's model com.handmessage.android.apic.back.NearOnSaleBack: a goods nearby.
package com.handmessage.android.apic.back;

public class NearOnSaleBack {
	private long id;
	private String shortName;
	private String salePrice;
	private String originalPrice;
	private String image;
	private String distance;

	public long getId() {
		return id;
	}

	public String getShortName() {
		return shortName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getImage() {
		return image;
	}

	public String getDistance() {
		return distance;
	}
}
