// Stand-in for the offers service's model com.handmessage.android.apic.back.HomeBack: the home screen.
package com.handmessage.android.apic.back;

import com.handmessage.android.apic.back.home.*;

public class HomeBack {
	private HomeListBack<HomeThemeBack> a;
	private HomeTitleListBack<HomeLimitOnSaleBack> d;
	private HomeTitleListBack<HomeOnSaleBack> g;
	private HomeTitleListBack<HomeNameLogoBack> j;
	private HomeTitleListBack<HomeNameLogoBack> k;
	private HomeTitleListBack<HomeNameLogoBack> l;
	private HomeTitleListBack<HomeStoreBack> m;
	private int favoriteNum;

	public HomeListBack<HomeThemeBack> getA() {
		return a;
	}

	public HomeTitleListBack<HomeLimitOnSaleBack> getD() {
		return d;
	}

	public HomeTitleListBack<HomeOnSaleBack> getG() {
		return g;
	}

	public HomeTitleListBack<HomeNameLogoBack> getJ() {
		return j;
	}

	public HomeTitleListBack<HomeNameLogoBack> getK() {
		return k;
	}

	public HomeTitleListBack<HomeNameLogoBack> getL() {
		return l;
	}

	public HomeTitleListBack<HomeStoreBack> getM() {
		return m;
	}

	public int getFavoriteNum() {
		return favoriteNum;
	}
}
