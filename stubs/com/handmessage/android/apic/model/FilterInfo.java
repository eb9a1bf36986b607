// Stand-in for the offers service's model com.handmessage.android.apic.model.FilterInfo: a filter row.
package com.handmessage.android.apic.model;

import java.util.List;

public class FilterInfo {
	private String typeId;
	private String typeName;
	private List<FilterCode> list;

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public List<FilterCode> getList() {
		return list;
	}
}
