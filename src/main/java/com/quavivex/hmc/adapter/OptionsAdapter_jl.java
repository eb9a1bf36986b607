/*
 * Reuses OptionsAdapter_cx's binding and tap handling; only the config slot, OjlId, and message
 * code 6 differ, and rows are still matched by name.
 */
package com.quavivex.hmc.adapter;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 距离（message 6，id 为米数）。保存的选择是名称，初值 "全部距离"。
 */
public class OptionsAdapter_jl extends OptionsAdapter_cx {

	public OptionsAdapter_jl(Activity activity, Handler handler,
			ArrayList<HashMap<String, String>> list) {
		super(activity, handler, list);
	}

	String saved() {
		return config.OjlId;
	}

	void save(String value) {
		config.OjlId = value;
	}

	int what() {
		return 6;
	}
}
