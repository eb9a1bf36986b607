// Stand-in for the offers service's model com.handmessage.android.apic.back.focuson.FocusOnBaseBack: a followed brand, store or category.
package com.handmessage.android.apic.back.focuson;

public class FocusOnBaseBack {
	private long id;
	private String logo;
	private String name;
	private String englishName;

	public long getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getEnglishName() {
		return englishName;
	}
}
