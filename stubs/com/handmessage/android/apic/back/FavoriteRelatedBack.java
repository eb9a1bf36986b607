// Stand-in for the offers service's model com.handmessage.android.apic.back.FavoriteRelatedBack: a goods related to the favourites.
package com.handmessage.android.apic.back;

public class FavoriteRelatedBack {
	private long id;
	private String shortName;
	private String originalPrice;
	private String salePrice;
	private String image;

	public long getId() {
		return id;
	}

	public String getShortName() {
		return shortName;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getImage() {
		return image;
	}
}
