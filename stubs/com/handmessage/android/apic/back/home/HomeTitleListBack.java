// Stand-in for the offers service's model com.handmessage.android.apic.back.home.HomeTitleListBack: a home list with its title.
package com.handmessage.android.apic.back.home;

import java.util.List;

public class HomeTitleListBack<T> {
	private String title;
	private List<T> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
