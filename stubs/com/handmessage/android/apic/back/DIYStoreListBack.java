// Stand-in for the offers service's model com.handmessage.android.apic.back.DIYStoreListBack: a store page.
package com.handmessage.android.apic.back;

import java.util.List;
import com.handmessage.android.apic.model.*;

public class DIYStoreListBack {
	private List<DIYStoreBannerInfo> bannerInfos;
	private List<DIYBrandTabInfo> tabList;
	private List<OnSaleBack> list;
	private int total;

	public List<DIYStoreBannerInfo> getBannerInfos() {
		return bannerInfos;
	}

	public List<DIYBrandTabInfo> getTabList() {
		return tabList;
	}

	public List<OnSaleBack> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}
}
