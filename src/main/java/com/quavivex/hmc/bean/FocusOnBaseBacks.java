/*
 * Plain data holder for one row of the focus management list, with no logic.
 */
package com.quavivex.hmc.bean;

/**
 * 关注管理列表的一行；isGone 为 true 时显示删除按钮。
 */
public class FocusOnBaseBacks {

	private long id;
	private String logo;
	private String name;
	/**
	 * No setter is declared, so this class itself never assigns it.
	 */
	private String englishName;
	/**
	 * Starts false, so a new row hides its delete button until setIsGone(true).
	 */
	private boolean isGone;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnglishName() {
		return englishName;
	}

	public boolean getIsGone() {
		return isGone;
	}

	public void setIsGone(boolean isGone) {
		this.isGone = isGone;
	}
}
