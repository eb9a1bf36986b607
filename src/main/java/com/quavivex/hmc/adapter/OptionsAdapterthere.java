/*
 * Reuses OptionsAdapter_cx's binding and tap handling with config slot OOclassId and message code
 * 4.
 */
package com.quavivex.hmc.adapter;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 三级分类（message 4）。保存的选择是 id，与 Adapters 相同。
 */
public class OptionsAdapterthere extends OptionsAdapter_cx {

	public OptionsAdapterthere(Activity activity, Handler handler,
			ArrayList<HashMap<String, String>> list) {
		super(activity, handler, list);
	}

	/**
	 * Rows match by "id", so OOclassId holds a row id, not a name.
	 */
	String key(HashMap<String, String> row) {
		return row.get("id");
	}

	String saved() {
		return config.OOclassId;
	}

	void save(String value) {
		config.OOclassId = value;
	}

	int what() {
		return 4;
	}
}
