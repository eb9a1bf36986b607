// Stand-in for the offers service's model com.handmessage.android.apic.back.DIYBrandListBack: a brand page.
package com.handmessage.android.apic.back;

import java.util.List;
import com.handmessage.android.apic.model.DIYBrandTabInfo;

public class DIYBrandListBack {
	private List<DIYBrandTabInfo> tabList;
	private List<OnSaleBack> list;
	private int total;
	private long selectTab;

	public List<DIYBrandTabInfo> getTabList() {
		return tabList;
	}

	public List<OnSaleBack> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public long getSelectTab() {
		return selectTab;
	}
}
