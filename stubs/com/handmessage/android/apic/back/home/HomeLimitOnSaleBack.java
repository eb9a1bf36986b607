// Stand-in for the offers service's model com.handmessage.android.apic.back.home.HomeLimitOnSaleBack: a limited-time deal.
package com.handmessage.android.apic.back.home;

public class HomeLimitOnSaleBack {
	private long id;
	private String image;
	private String shortName;
	private String salePrice;
	private String originalPrice;
	private String unit;
	private String distance;
	private long remainingSecond;
	private double lat;
	private double lon;

	public long getId() {
		return id;
	}

	public String getImage() {
		return image;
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

	public String getUnit() {
		return unit;
	}

	public String getDistance() {
		return distance;
	}

	public long getRemainingSecond() {
		return remainingSecond;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
