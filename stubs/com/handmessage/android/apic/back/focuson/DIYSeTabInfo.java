// Stand-in for the offers service's model com.handmessage.android.apic.back.focuson.DIYSeTabInfo: a store tab of a category page.
package com.handmessage.android.apic.back.focuson;

public class DIYSeTabInfo {
	private long id;
	private String name;
	private String distance;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}
}
