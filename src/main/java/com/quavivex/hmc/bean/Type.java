/*
 * String constants for list categories, passed as the type of the filter fragments.
 */
package com.quavivex.hmc.bean;

/**
 * 关注与列表的类别：主题、分类、品牌、卖场、生活。
 */
public class Type {

	public static final String THEME = "THEME";
	public static final String CLASS = "CLASS";
	public static final String BRAND = "BRAND";
	public static final String STORE = "STORE";
	public static final String LIFE = "LIFE";
}
