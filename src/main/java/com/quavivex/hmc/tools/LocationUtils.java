/*
 * Reports whether a non-empty "yyyy-MM-dd HH:mm:ss" string parses to a moment at most 300 seconds
 * before now, using TimeUtil.getTimeD.
 */
package com.quavivex.hmc.tools;

import com.quavivex.hmc.activity.HmcApplication;

public class LocationUtils {
	HmcApplication application;
	String lasttime = "";

	public boolean startWork(String data) {
		boolean flag = false;
		if (!"".equals(data)) {
			if (TimeUtil.getTimeD(data)) {
				flag = true;
			}
		}

		return flag;
	}
}
