// Stand-in for the offers service's model com.handmessage.android.apic.back.FavoriteList: a page of favourites.
package com.handmessage.android.apic.back;

import java.util.List;

public class FavoriteList<T> {
	private double totalDiffPrice;
	private int brandUnreadNum;
	private int storeUnreadNum;
	private int total;
	private List<T> list;

	public double getTotalDiffPrice() {
		return totalDiffPrice;
	}

	public int getBrandUnreadNum() {
		return brandUnreadNum;
	}

	public int getStoreUnreadNum() {
		return storeUnreadNum;
	}

	public int getTotal() {
		return total;
	}

	public List<T> getList() {
		return list;
	}
}
