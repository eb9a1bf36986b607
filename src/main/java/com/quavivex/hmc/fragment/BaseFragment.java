/*
 * Base for fragments that also act as a DataServiceListener: it records the subclass's simple name
 * as TAG in onCreate and leaves both listener callbacks empty for subclasses to override. It
 * reaches the host BaseActivity and its HmcApplication through casts.
 */
package com.quavivex.hmc.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quavivex.hmc.activity.BaseActivity;
import com.quavivex.hmc.activity.HmcApplication;
import com.quavivex.hmc.http.DataServiceListener;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 基础fragment
 */
public abstract class BaseFragment extends Fragment implements
		DataServiceListener {

	protected final int MESSAGE_BASE = 1000;
	protected String TAG = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().getSimpleName();
	}

	@Override
	public void setHttpHeader(HttpRequestBase httpRequest) {

	}

	@Override
	public void sendMessage(Message message) {

	}

	/**
	 * support-v4 r7 has no nested fragments: the pages of a fragment's pager are kept by the
	 * activity's fragment manager.
	 */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}

	/**
	 * 返回baseactivity
	 * 
	 * @return
	 */
	public BaseActivity getBaseActivity() {
		// Throws ClassCastException when the host activity is not a BaseActivity, and returns null
		// before the fragment is attached.
		return (BaseActivity) this.getActivity();
	}

	/**
	 * 返回HmcApplication，获取失败时返回null
	 * 
	 * @return
	 */
	public HmcApplication getApp() {
		HmcApplication hmcApp = null;
		// Any exception, such as a NullPointerException while detached or a failed cast, is
		// swallowed, so null is returned.
		try {
			if (this.getBaseActivity().getApp() != null) {
				hmcApp = this.getBaseActivity().getApp();
			}
		} catch (Exception e) {

		}
		return hmcApp;
	}

}
