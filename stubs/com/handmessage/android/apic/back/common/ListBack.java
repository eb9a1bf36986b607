// Stand-in for the offers service's model com.handmessage.android.apic.back.common.ListBack: a page of a list.
package com.handmessage.android.apic.back.common;

import java.util.List;

public class ListBack<T> {
	private List<T> list;

	public List<T> getList() {
		return list;
	}
}
