/*
 * Plain data holder for one home-page grid cell, with only getters and setters.
 */
package com.quavivex.hmc.bean;

/**
 * 首页格子：名称、图标地址，或本地图标 icon_id（非 0 时用它）。
 */
public class LeiMuInfo {

	private long id;
	private String name;
	private String brandIcon;
	/**
	 * An unset icon_id is 0, so a new cell uses the brandIcon address.
	 */
	private int icon_id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrandIcon() {
		return brandIcon;
	}

	public void setBrandIcon(String brandIcon) {
		this.brandIcon = brandIcon;
	}

	public int getIcon_id() {
		return icon_id;
	}

	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}
}
