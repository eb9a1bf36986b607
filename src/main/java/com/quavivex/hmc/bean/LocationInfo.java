/*
 * Holds the last location fix as text; readers convert lat and lng themselves, as Activity_Route
 * does with Double.parseDouble, which throws on non-numeric text.
 */
package com.quavivex.hmc.bean;

/**
 * 最近一次定位：地址、纬度、经度与定位时间。
 */
public class LocationInfo {

	private String desc;
	private String lat;
	private String lng;
	private String time;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
