// Stand-in for the offers service's model com.handmessage.android.apic.back.home.HomeNameLogoBack: a category, store or brand of the home grids.
package com.handmessage.android.apic.back.home;

public class HomeNameLogoBack {
	private long id;
	private String name;
	private String logo;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}
}
