// Stand-in for the offers service's model com.handmessage.android.apic.model.DIYBrandTabInfo: a category tab of a store or brand page.
package com.handmessage.android.apic.model;

public class DIYBrandTabInfo {
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
