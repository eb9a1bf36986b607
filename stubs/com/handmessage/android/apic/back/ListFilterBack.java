// Stand-in for the offers service's model com.handmessage.android.apic.back.ListFilterBack: a filtered page.
package com.handmessage.android.apic.back;

import java.util.List;

public class ListFilterBack<T> {
	private int total;
	private List<T> list;

	public int getTotal() {
		return total;
	}

	public List<T> getList() {
		return list;
	}
}
