// Stand-in for the offers service's model com.handmessage.android.apic.back.focuson.DIYOnsaleListBack: a category page.
package com.handmessage.android.apic.back.focuson;

import java.util.List;
import com.handmessage.android.apic.back.OnSaleBack;

public class DIYOnsaleListBack {
	private List<DIYSeTabInfo> tabList;
	private long selectTab;
	private List<OnSaleBack> list;
	private int total;

	public List<DIYSeTabInfo> getTabList() {
		return tabList;
	}

	public long getSelectTab() {
		return selectTab;
	}

	public List<OnSaleBack> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}
}
