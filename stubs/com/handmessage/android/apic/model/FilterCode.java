// Stand-in for the offers service's model com.handmessage.android.apic.model.FilterCode: a filter value.
package com.handmessage.android.apic.model;

public class FilterCode {
	private String codeId;
	private String codeName;

	public String getCodeId() {
		return codeId;
	}

	public String getCodeName() {
		return codeName;
	}
}
