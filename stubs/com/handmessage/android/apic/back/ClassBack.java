// Stand-in for the offers service's model com.handmessage.android.apic.back.ClassBack: a category with its children.
package com.handmessage.android.apic.back;

import java.util.List;

public class ClassBack {
	private long id;
	private long fatherId;
	private String name;
	private String iconUrl;
	private List<ClassBack> childList;

	public long getId() {
		return id;
	}

	public long getFatherId() {
		return fatherId;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public List<ClassBack> getChildList() {
		return childList;
	}
}
