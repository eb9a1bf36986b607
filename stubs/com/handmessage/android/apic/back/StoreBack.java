// Stand-in for the offers service's model com.handmessage.android.apic.back.StoreBack: a store.
package com.handmessage.android.apic.back;

public class StoreBack {
	private long id;
	private String name;
	private String logo;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
