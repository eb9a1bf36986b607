// Stand-in for the offers service's model com.handmessage.android.apic.back.home.HomeListBack: a home list.
package com.handmessage.android.apic.back.home;

import java.util.List;

public class HomeListBack<T> {
	private List<T> list;

	public List<T> getList() {
		return list;
	}
}
