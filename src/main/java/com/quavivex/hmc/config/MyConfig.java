/*
 * Moves ConfigEntity to and from the private preferences file "perference". LoadConfig builds a
 * new entity from every key, SaveConfig writes every field back in one commit, and ClearConfig
 * empties the file. The key names and get/put types in LoadConfig and SaveConfig must stay in
 * step, since reading a key with a type other than the one it was stored with throws
 * ClassCastException.
 */
package com.quavivex.hmc.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存的属性
 */
public class MyConfig {
	
	//载入配置信息
	public static ConfigEntity LoadConfig(Context context) {
		// A new entity is built on each call, so each caller holds an independent snapshot.
		// Changes reach other callers only through SaveConfig followed by a later load.
		ConfigEntity config = new ConfigEntity();
		SharedPreferences share =
			    context.getSharedPreferences("perference", Context.MODE_PRIVATE);
		config.dw = share.getInt("dw",0);
		config.dh = share.getInt("dh",0);
		// Missing keys yield 0, "" or false. For example, right after ClearConfig every string
		// reads "", brandId reads 0 and isWelcome reads false.
		config.isWelcome = share.getBoolean("isWelcome", false);
		config.favoriteNum = share.getInt("favoriteNum",0);
		config.density = share.getFloat("density", 0);
		config.widthPixels = share.getFloat("widthPixels", 0);
		config.heightPixels = share.getFloat("heightPixels", 0);
		config.device =share.getString("device", "");
		config.storeHand =share.getString("storeHand", "");
		config.current = share.getString("current", "");
		config.OclassId= share.getString("OclassId", "");
		config.OjlId= share.getString("OjlId", "");
		config.OcxId= share.getString("OcxId", "");
		config.brandId= share.getLong("brandId", 0);
		config.token= share.getString("token", "");
		config.messageCount = share.getInt("messageCount",0);
		config.notifier= share.getString("notifier", "");
		config.OOclassId = share.getString("OOclassId", "");
		config.storeId = share.getLong("storeId",0);
		config.categoryInt = share.getInt("categoryInt",0);
		config.categoryClassInt =share.getInt("categoryClassInt", 0);
		return config;
	}

	// 保存信息
	public static void SaveConfig(Context context, ConfigEntity config) {
		 SharedPreferences share =
				    context.getSharedPreferences("perference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("dh", config.dh);
		editor.putInt("dw", config.dw);
		editor.putInt("favoriteNum", config.favoriteNum);
		editor.putBoolean("isWelcome", config.isWelcome);
		editor.putFloat("density", config.density);
		editor.putFloat("widthPixels", config.widthPixels);
		editor.putFloat("heightPixels", config.heightPixels);
		// Android treats a null string value as a removal, so a field left null is read back by
		// LoadConfig as "".
		editor.putString("device", config.device);
		editor.putString("current", config.current);
		editor.putString("storeHand", config.storeHand);
		editor.putInt("messageCount", config.messageCount);
		editor.putString("OclassId", config.OclassId);
		editor.putString("OjlId", config.OjlId);
		editor.putString("OcxId", config.OcxId);
		editor.putString("token", config.token);
		editor.putLong("brandId", config.brandId);
		editor.putLong("storeId", config.storeId);
		editor.putString("notifier", config.notifier);
		editor.putString("OOclassId",config.OOclassId);
		editor.putInt("categoryInt",config.categoryInt);
		editor.putInt("categoryClassInt", config.categoryClassInt);
		// commit writes to storage synchronously on the calling thread before returning.
		editor.commit();
	}

	//清空配置文件
	public static void ClearConfig(Context context) {
		 SharedPreferences share =
				    context.getSharedPreferences("perference",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// This removes every key, including token and the stored selections, so the next
		// LoadConfig returns only defaults.
		editor.clear();
		editor.commit();
	}

}
