/*
 * Holds state shared across the app's screens. At startup it loads the saved config and passes its
 * token to ApiUtil before any screen runs. It keeps a list of activities to finish on exit, a
 * listener manager created on first request, and plain fields for location, the filter list and an
 * update flag.
 */
package com.quavivex.hmc.activity;

import android.app.Activity;
import android.app.Application;

import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.bean.MyFilterInfo;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.listener.ListenerManager;
import com.quavivex.hmc.tools.ApiUtil;

import java.util.LinkedList;
import java.util.List;

public class HmcApplication extends Application{
	private List<Activity> activityList = new LinkedList<Activity>();
	private static HmcApplication instance;
	ConfigEntity config;
	private ListenerManager listenerManager=null;
	public boolean is_update=false;
	List<MyFilterInfo> filtersList;
	LocationInfo locationInfo;
	public static HmcApplication getInstance(){
			if(instance==null)
				instance = new HmcApplication();
			return instance;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Set here so that getInstance returns the running application object once onCreate has
		// run.
		instance = this;
		config = MyConfig.LoadConfig(this);
		String token = config.token;
		// The token comes from the config loaded just above, so the load must come first.
		ApiUtil.init(token, this);
	}
	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
	public void exit() {
		// Only activities registered through addActivity are finished before the process exits.
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}
	public ListenerManager getListenerManager() {
		// Created on the first request, then the same manager is returned on every later call.
		if(listenerManager==null)
			listenerManager=new ListenerManager();
		return listenerManager;
	}
	public LocationInfo getLocationInfo() {
		return locationInfo;
	}
	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}
	public List<MyFilterInfo> getFiltersList() {
		return filtersList;
	}
	public void setFiltersList(List<MyFilterInfo> filtersList) {
		this.filtersList = filtersList;
	}
	public boolean isIs_update() {
		return is_update;
	}
	public void setIs_update(boolean is_update) {
		this.is_update = is_update;
	}
	
	
}
