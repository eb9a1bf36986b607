// Stand-in for the offers service's model com.handmessage.android.apic.back.FavoriteRelatedListBack: a page of goods related to the favourites.
package com.handmessage.android.apic.back;

import java.util.List;

public class FavoriteRelatedListBack {
	private int brandUnreadNum;
	private int storeUnreadNum;
	private int total;
	private List<FavoriteRelatedBack> list;

	public int getBrandUnreadNum() {
		return brandUnreadNum;
	}

	public int getStoreUnreadNum() {
		return storeUnreadNum;
	}

	public int getTotal() {
		return total;
	}

	public List<FavoriteRelatedBack> getList() {
		return list;
	}
}
