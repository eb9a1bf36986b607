// Stand-in for the offers service's model com.handmessage.android.apic.back.OnSaleDistrictStoreListBack: a store selling a goods.
package com.handmessage.android.apic.back;

public class OnSaleDistrictStoreListBack {
	private String name;
	private String distance;
	private String phone;
	private double lat;
	private double lon;

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}

	public String getPhone() {
		return phone;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
