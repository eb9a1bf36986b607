// Stand-in for the offers service's model com.handmessage.android.apic.back.common.ListVersionCodeBack: a versioned list.
package com.handmessage.android.apic.back.common;

import java.util.List;

public class ListVersionCodeBack<T> {
	private List<T> list;

	public List<T> getList() {
		return list;
	}
}
