/*
 * Hosts four tab screens in a TabHost under a custom bottom bar. At creation it saves the screen
 * metrics and device id into the config and adds the tabs once. On each resume it reads the saved
 * tab tag back from the config and restores the selection and highlight. Tab clicks store the
 * chosen index as config.current. The back key opens an exit dialog that resets the saved tab and
 * filter fields before killing the process. Login and focus callbacks hide the bar or jump to the
 * first tab.
 */
package com.quavivex.hmc.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.listener.TabListener;
import com.quavivex.hmc.listener.UserListener;
import com.quavivex.hmc.tools.AndroidUtil;
import com.testin.agent.TestinAgent;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TabHomeActivity extends TabActivity implements OnClickListener,
		UserListener, TabListener {
	public TabHost mth;
	public LinearLayout radioGroup;
	public static final String TAB_ONE = "0";
	public static final String TAB_TWO = "1";
	public static final String TAB_THREE = "2";
	public static final String TAB_FOUR = "3";
	private String device;
	private String current;
	private String storeHand;
	private LinearLayout tab1;
	ConfigEntity config;
	LinearLayout tabbar;
	LinearLayout layout_1, layout_2, layout_3, layout_4;

	protected final int MESSAGE_BASE = 1000;
	protected final int MESSAGE_REGISTERJID = MESSAGE_BASE + 1;
	protected final int MESSAGE_Version = MESSAGE_BASE + 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhome);

		// Loaded before current and storeHand are read, and before the metrics are written back
		// into it.
		config = MyConfig.LoadConfig(this);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）

		float widthPixels = metric.widthPixels; // 屏幕宽度（像素）

		float heightPixels = metric.heightPixels;

		device = AndroidUtil.getDeviceId(this);
		current = config.current;
		storeHand = config.storeHand;

		// Reads the same display a second time to get integer sizes, stored as dh and dw alongside
		// the float width and height from the first read.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;
		config.dh = height;
		config.dw = width;
		config.device = device;
		config.density = density;
		config.widthPixels = widthPixels;
		config.heightPixels = heightPixels;
		// Persisted so other screens can read the screen size, density and device id from the
		// saved config.
		MyConfig.SaveConfig(this, config);
		// Relaxes StrictMode on this thread so that disk or network work done on the main thread
		// is not flagged.
		threadPolicy();
		init();

	}

	@Override
	protected void onStop() {
		super.onStop();
		TestinAgent.onStop(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		TestinAgent.onResume(this);
		threadPolicy();
		// Re-read because onClick writes config.current, so returning here restores the last tab
		// chosen.
		current = config.current;
		storeHand = config.storeHand;
		init();
		// Only tags "0" to "2" have a branch. A saved "3" leaves the current tab and the
		// highlights as they are.
		if (current.equals("0")) {
			mth.setCurrentTabByTag(current);
			layout_1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_bottom_green));
			layout_2.setBackgroundColor(getResources()
					.getColor(R.color.no_color));
			layout_3.setBackgroundColor(getResources()
					.getColor(R.color.no_color));
			layout_4.setBackgroundColor(getResources()
					.getColor(R.color.no_color));
		} else if (current.equals("1")) {
			mth.setCurrentTabByTag(current);
			layout_2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_bottom_green));
			layout_1.setBackgroundColor(getResources()
					.getColor(R.color.no_color));
			layout_3.setBackgroundColor(getResources()
					.getColor(R.color.no_color));
			layout_4.setBackgroundColor(getResources()
					.getColor(R.color.no_color));
		} else if (current.equals("2")) {
			mth.setCurrentTabByTag(current);
			layout_3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_bottom_green));
			layout_2.setBackgroundColor(getResources()
					.getColor(R.color.no_color));
			layout_1.setBackgroundColor(getResources()
					.getColor(R.color.no_color));
			layout_4.setBackgroundColor(getResources()
					.getColor(R.color.no_color));
		}
	}

	/**
	 * 启动eThreadPolicy
	 */
	private void threadPolicy() {
		// StrictMode exists only from API level 9, so older devices skip this.
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Returning false without calling super keeps the default back handling from finishing
			// the activity, so the exit dialog decides instead.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				exit();
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	// 退出客户端
	public void exit() {
		// The dialog is shown first, then its window's content is replaced with the custom layout,
		// and the buttons are looked up from that window.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_exit);
		Button button1 = (Button) window.findViewById(R.id.negativeButton);
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Confirming exit resets the saved tab to "0", clears the brand, class, distance
				// and type selections, and sets storeHand to "0" so the next launch starts on the
				// first tab with the bar visible.
				config.current = "0";
				config.brandId = 0L;
				config.OclassId = "0";
				config.OjlId = "全部距离";
				config.OcxId = "单品";
				config.storeHand = "0";
				MyConfig.SaveConfig(TabHomeActivity.this, config);
				// Kills the process right after saving, so the reset values must be written before
				// this call.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		Button button2 = (Button) window.findViewById(R.id.positiveButton);
		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Expects each child of the bar to be a RelativeLayout whose second child is a LinearLayout.
	 * Both get the child's index as tag, which onClick maps to tab tags, for example index 2 to
	 * "2".
	 */
	private void clickevent() {
		tabbar = (LinearLayout) findViewById(R.id.tabbar);
		tabbar.performClick();
		tabbar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Intentionally empty
			}
		});

		if (tabbar != null) {
			int total = tabbar.getChildCount();
			for (int i = 0; i < total; i++) {
				RelativeLayout llt = (RelativeLayout) tabbar.getChildAt(i);
				llt.setOnClickListener(TabHomeActivity.this);
				llt.setTag(i);
				LinearLayout btn = (LinearLayout) llt.getChildAt(1);
				if (btn != null) {
					btn.setTag(i);
				}
			}
		}
	}

	/**
	 * Looks up the bar and the four layouts on every call. When storeHand is "1" the bar is
	 * removed from layout with GONE.
	 */
	private void init() {
		TabSpec ts1;
		TabSpec ts2;
		TabSpec ts3;
		TabSpec ts4;
		tab1 = (LinearLayout) findViewById(R.id.tabbar);
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		layout_3 = (LinearLayout) findViewById(R.id.layout_3);
		layout_4 = (LinearLayout) findViewById(R.id.layout_4);
		mth = getTabHost();
		if ("1".equals(storeHand)) {
			tab1.setVisibility(View.GONE);
		} else {
			tab1.setVisibility(View.VISIBLE);
		}
		// The tabs are added once (the first one added becomes current); a call from onResume only
		// sets the bar's visibility again.
		if (mth.getCurrentTab() != -1) {
			return;
		}
		ts1 = mth.newTabSpec("0").setIndicator("0");
		ts1.setContent(new Intent(this, Activity_Wandian.class));
		mth.addTab(ts1);
		ts2 = mth.newTabSpec("1").setIndicator("1");
		ts2.setContent(new Intent(this, Activity_NearBy.class));
		mth.addTab(ts2);
		ts3 = mth.newTabSpec("2").setIndicator("2");
		ts3.setContent(new Intent(this, Activity_Mine.class));
		mth.addTab(ts3);
		ts4 = mth.newTabSpec("3").setIndicator("3");
		ts4.setContent(new Intent(this, Activity_More.class));
		mth.addTab(ts4);
		// Wired only on the first run, after the tabs exist.
		clickevent();
	}

	@Override
	public void onClick(View v) {
		// Highlights the inner LinearLayout of the clicked item and clears the others. It saves
		// the clicked index as config.current; clicking the third item saves "2".
		LinearLayout tabbar = (LinearLayout) findViewById(R.id.tabbar);
		if (tabbar != null) {
			int total = tabbar.getChildCount();
			for (int i = 0; i < total; i++) {
				RelativeLayout llt = (RelativeLayout) tabbar.getChildAt(i);
				LinearLayout btn = (LinearLayout) llt.getChildAt(1);
				int tag = (Integer) btn.getTag();
				if (llt == v) {
					config.current = String.valueOf(tag);
					MyConfig.SaveConfig(this, config);
					btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_bottom_green));
				} else {
					btn.setBackgroundColor(getResources().getColor(
							R.color.no_color));
				}
			}

		}

		// The tag is the index set in clickevent. Any index other than 0 to 3 changes no tab.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 0:
			mth.setCurrentTabByTag("0");
			break;
		case 1:
			mth.setCurrentTabByTag("1");
			break;
		case 2:
			mth.setCurrentTabByTag("2");
			break;
		case 3:
			mth.setCurrentTabByTag("3");
			break;
		default:
			break;
		}

	}

	@Override
	public void isfocus(boolean flag) {
		if (flag) {
			// INVISIBLE hides the bar but keeps its space in the layout, unlike the GONE used in
			// init.
			tab1.setVisibility(View.INVISIBLE);
		} else {
			tab1.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void userLogin(boolean flag) {
		// After a successful login this highlights only the radio_button0 item and shows tab "0".
		// It does not update config.current.
		if (flag) {
			LinearLayout tabbar = (LinearLayout) findViewById(R.id.tabbar);
			if (tabbar != null) {
				int total = tabbar.getChildCount();
				for (int i = 0; i < total; i++) {
					RelativeLayout llt = (RelativeLayout) tabbar.getChildAt(i);
					LinearLayout btn = (LinearLayout) llt.getChildAt(1);
					int tag = (Integer) btn.getTag();
					if (btn == findViewById(R.id.radio_button0)) {
						btn.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.bg_bottom_green));
					} else {
						btn.setBackgroundColor(getResources().getColor(
								R.color.no_color));
					}
				}
			}
			mth.setCurrentTabByTag("0");
		}

	}

	@Override
	public void userRegister(boolean flag) {

	}

	@Override
	public void userEdite(boolean flag) {

	}

}
