// Stand-in for the offers service's model com.handmessage.android.apic.back.home.TimePreferentBack: a page of limited-time deals.
package com.handmessage.android.apic.back.home;

import java.util.List;

public class TimePreferentBack {
	private List<HomeLimitOnSaleBack> list;

	public List<HomeLimitOnSaleBack> getList() {
		return list;
	}
}
