// Stand-in for the offers service's model com.handmessage.android.apic.back.common.ListBack: a page of a list with the total.
package com.handmessage.android.apic.back.common;

import java.util.List;

public class ListBack<T> {
	private List<T> list;
	private int total;

	public List<T> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}
}
