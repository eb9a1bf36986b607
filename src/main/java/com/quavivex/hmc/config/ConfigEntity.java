/*
 * A plain bag of app settings, where each field matches a preference key of the same name in
 * MyConfig.
 */
package com.quavivex.hmc.config;

/**
 * 配置信息
 */
public class ConfigEntity {
	
	/**
	 * This initializer applies only to new instances; LoadConfig sets false when the key is
	 * absent.
	 */
	public boolean isWelcome = true;
	public int dh = 0;
	public int dw = 0; // 屏幕参数
	public float density;
	public float widthPixels;
	public float heightPixels;
	
	public String device;
	public String storeHand;
	public String current;
	public int favoriteNum;
	public int messageCount;
	public String notifier;
	
	public int categoryInt;  
	public int categoryClassInt; 
	
	public String OclassId;
	public String OjlId;
	public String OcxId;
	public long brandId;
	public String token;
	public long storeId;
	public String OOclassId;
}
