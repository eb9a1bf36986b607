/*
 * Plain data holder for one filter entry; Activity_Shaixuan reads it and changes it in place.
 */
package com.quavivex.hmc.bean;

import java.util.List;

/**
 * 筛选条目：类型与当前选中项（id、name），及其各项。
 */
public class MyFilterInfo {

	private String typeId;
	private String typeName;
	private String name;
	/**
	 * Activity_Shaixuan treats "0" as the reset 全部 state; any other id is reported as the replaced
	 * code on the next pick.
	 */
	private String id;
	private List<MyFilterCode> codelist;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<MyFilterCode> getCodelist() {
		return codelist;
	}

	public void setCodelist(List<MyFilterCode> codelist) {
		this.codelist = codelist;
	}
}
