/*
 * Shows on-sale goods near the device as a grid, or nearby themes as a list, and lets the user
 * filter them by category, store, distance and item-or-promotion mode. On creation it starts an
 * AMap location request with a 12-second timeout, loads saved settings, opens the category
 * database and asks the server for the category version. Each page request runs on its own thread
 * and posts a result code (0 goods, 8 themes, 3 error, 20 category tree) to `handlers`, which
 * refreshes the views on the main thread. The four filter tabs rebuild popup windows whose
 * adapters report choices as messages to `handler`; `handleMessage` then updates the shared filter
 * fields (categoryId, storeId, distanceMeter, isTheme) and reloads from offset 0. Pull-down
 * reloads from offset 0, and pull-up sets `isloadmore` and asks for the next page at an offset
 * equal to the current list size.
 */
package com.quavivex.hmc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.handmessage.android.apic.back.CheckVersionBack;
import com.handmessage.android.apic.back.ClassBack;
import com.handmessage.android.apic.back.NearOnSaleBack;
import com.handmessage.android.apic.back.NearThemeBack;
import com.handmessage.android.apic.back.StoreBack;
import com.handmessage.android.apic.back.common.ListBack;
import com.handmessage.android.apic.back.common.ListVersionCodeBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiBackStatus;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.adapter.Adapters;
import com.quavivex.hmc.adapter.OptionsAdapter;
import com.quavivex.hmc.adapter.OptionsAdapter_cx;
import com.quavivex.hmc.adapter.OptionsAdapter_jl;
import com.quavivex.hmc.adapter.OptionsAdapter_pinpai;
import com.quavivex.hmc.adapter.OptionsAdapterthere;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.db.DBAdapter;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.tools.LocationUtils;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.TimeUtil;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.GridviewForScrollView;
import com.quavivex.hmc.widget.ListViewForScrollView;
import com.quavivex.hmc.widget.PullToRefreshView;
import com.quavivex.hmc.widget.PullToRefreshView.OnFooterRefreshListener;
import com.quavivex.hmc.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 这是附近的界面，分为gridView（单品）与ListView（主题）两种显示，切换的时候是把mListView与gridview进行互换
 */
@SuppressLint("UseSparseArrays")
public class Activity_NearBy extends BaseActivity implements
		AMapLocationListener, Runnable, Callback,
		OnHeaderRefreshListener, OnFooterRefreshListener {
	/**
	 * Filled lazily by getInstance and used only to cache the last location fix.
	 */
	HmcApplication application;
	private Context mContext;
	/**
	 * Screen size and density come from config in init, or are measured by AndroidUtil.getDisplay
	 * when either stored size is 0; they size grid cells, image requests and the bottom margin.
	 */
	private float heightPixels;
	private float widthPixels;
	private float density;

	private ImageView iv_back, iv_location;
	private TextView top_title, tv_address;
	private GridviewForScrollView gridview;
	private RelativeLayout rl_null;

	PullToRefreshView mPullToRefreshView;
	/**
	 * True only between a pull-up request and its reply or error; the reply reads it to choose
	 * between appending and replacing, then clears it.
	 */
	private boolean isloadmore = false;
	private ListViewForScrollView mListView;
	/**
	 * Backs the goods grid. A fresh load can replace this field with the server's own list object,
	 * so adapters must read the field each time instead of keeping a reference.
	 */
	private List<NearOnSaleBack> list = new ArrayList<NearOnSaleBack>();
	/**
	 * Backs the theme list and follows the same replace-or-append rule as `list`.
	 */
	private List<NearThemeBack> themelist = new ArrayList<NearThemeBack>();
	/**
	 * Choices for the store popup. getStoreBrand only clears and adds to it, so the popup adapter
	 * built from it keeps pointing at the same object; element 0 is always the synthetic "全部卖场"
	 * entry with id 0.
	 */
	private List<StoreBack> backlist = new ArrayList<StoreBack>();

	/**
	 * Category tree from the last successful category request; insertDb writes it into the local
	 * database.
	 */
	List<ClassBack> backlistes;
	/**
	 * Display size in pixels, read from WindowManager in init; popup widths and offsets are
	 * derived from width.
	 */
	int width;
	int height;

	private MyAdapter mAdapter;
	/**
	 * Created on the first non-empty theme result and reused afterwards.
	 */
	private PreferentialAdapter padapter;
	/**
	 * "1" shows the back arrow and drops the bottom margin; any other value hides the arrow and
	 * reserves a bottom margin of 55 density units.
	 */
	private String storeHand;

	/** popuwindow */
	private TextView mTextview, mTextview_Goods, mTextview_action,
			mTextview_price;
	/**
	 * Filled with the third tab's screen position on each click of that tab.
	 */
	int[] linout_1_location = null;
	private RelativeLayout linout_1, linout_2, linout_3, linout_4;
	ImageView i_1, i_2, i_3, i_4;
	/**
	 * Each popup is rebuilt by its init method whenever its tab is clicked. dismiss() closes the
	 * category windows, and dis() closes the store, distance and mode windows.
	 */
	private PopupWindow selectPopupWindow = null;// popuwindow
	private PopupWindow selectPopupWindows = null;// popuwindows
	private PopupWindow selectPopupWindows_all = null;// popuwindows_all品牌
	private PopupWindow selectPopupWindows_jl = null;// popuwindows_jl 距离
	private PopupWindow selectPopupWindows_cx = null;// popuwindows_cx 超值
	private OptionsAdapter optionsAdapter = null;// 适配器 第一个菜单
	/**
	 * Only message 2 changes it, by removing the entry at the given index.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	private ListView listView = null;// layout第一个菜单的选择
	/**
	 * Gates every delayed popup display: it stays false until the first window focus creates
	 * `handler`, so earlier tab clicks never show a popup.
	 */
	private boolean flags = false;// 窗口获得焦点、handler初始化后置为true
	/** 数据库的数据 */
	public static DBAdapter dbAdepter;
	/**
	 * Top-level category rows, loaded from dbAdepter.query() when empty and reloaded after
	 * insertDb.
	 */
	ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
	/**
	 * Second-level categories of the chosen top-level row, replaced by query_2 in message 1.
	 */
	ArrayList<HashMap<String, String>> map_two = new ArrayList<HashMap<String, String>>();
	/**
	 * Third-level categories of the chosen second-level row, replaced by query_3 in message 3.
	 */
	ArrayList<HashMap<String, String>> map_there = new ArrayList<HashMap<String, String>>();
	/**
	 * Distance options, re-read from query_all_p on each click of the distance tab.
	 */
	ArrayList<HashMap<String, String>> map_all = new ArrayList<HashMap<String, String>>();
	/**
	 * The two fixed mode choices that init_cx rebuilds on every click.
	 */
	ArrayList<HashMap<String, String>> map_cx = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> map_prices = new ArrayList<HashMap<String, String>>();
	/** VIEW */
	HashMap<Integer, View> tempMap = new HashMap<Integer, View>();
	HashMap<String, LinearLayout> tempShowMap = new HashMap<String, LinearLayout>();
	ConfigEntity config;
	private String device;
	/** 长按事件控制 */
	private boolean longClick = false;

	/** 每次加载的条数 */
	int limit = 20;

	/** 标识 */
	private boolean isTheme = false;

	/** 弹窗列表 */
	ListView lvsrview_jl, lvstview_there;
	/**
	 * Grid of stores shown in the store popup.
	 */
	GridView lvsrview_pin;

	/**
	 * 0 requests all categories; any other value is a leaf category id chosen in messages 1, 3 or
	 * 4.
	 */
	int categoryId = 0;// 分类Id
	/**
	 * Both stay 0.0 until the first location fix, so requests made before a fix send 0,0 as the
	 * position.
	 */
	double lon = 0.0;
	double lat = 0.0;
	int byDistance = 0;
	/**
	 * Radius in metres taken from the chosen distance option's id, for example "3000" gives 3000;
	 * 0 means no limit.
	 */
	int distanceMeter = 0;
	/**
	 * Never changed here, so every request sends 0.
	 */
	int districtId = 0;
	/**
	 * Store filter, where 0 means all stores; set from a one-shot config.storeId on entry or from
	 * the store popup.
	 */
	long storeId = 0;

	Dialog dialog1;
	LocationUtils loc;
	String price_s;
	/**
	 * Copy of config.storeId read before it is zeroed, so a store chosen elsewhere applies once.
	 */
	long pid;

	ListView listview_two;
	private Adapters adapter;
	ImageLoader imgload;
	/**
	 * Category tab text saved when the mode popup first opens, so switching back to single items
	 * can restore it after theme mode has overwritten it with "全部分类".
	 */
	String temp_text = "";

	/**
	 * While true, the next opening of the mode popup saves the category tab text; cleared after
	 * saving and set again by a goods-mode distance choice.
	 */
	boolean isupGoods = true;

	Thread myThread = null;

	/** 高德定位 */
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Reset to null by initLaction and set by each fix; the timeout in run() reads it to see
	 * whether any fix arrived.
	 */
	private AMapLocation aMapLocation; // 用于判断定位超时
	/**
	 * Main-thread handler that runs this activity's run() as the location timeout.
	 */
	private Handler map_handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The sp sizes that findView applies to text views are read from the base class.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		mContext = this;
		imgload = new ImageLoader(mContext);

		config = MyConfig.LoadConfig(this);

		initLaction();
		// init has to run before findView, which reads the density and storeHand that init sets;
		// init also opens the database that version()'s reply may query.
		init();
		// Config must be loaded before version(), whose reply compares and saves
		// config.categoryInt, and init must have opened dbAdepter, which the reply may query.
		version();
		// Views have to be bound before initDataList, which changes the layout params and
		// visibility of iv_back and the grid.
		findView();

		// Closed by the first goods or theme result, by an error, by a final location fix or by the
		// location timeout.
		showProgressDialog("", "请稍候...");

		// Without a network the dialog is closed at once and no page is requested; location
		// updates started by initLaction still run.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			initDataList();
		} else {
			ToastUtil.show(this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}

	/**
	 * Each call gets the location manager, asks for updates from the "lbs" provider at most every
	 * 2000 ms or 10 m, and schedules run() 12 s later. Tapping the location button calls it again
	 * after stopLocation has released the previous manager.
	 */
	private void initLaction() {
		/***集成高德----- 初始化设置 */
		aMapLocation = null;
		// The returned proxy is released by stopLocation, which also sets this field to null.
		aMapLocManager = LocationManagerProxy.getInstance(this);  
		//设置定位监听
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);  
		// If no fix has come in by then, run() stops location and closes the dialog.
		map_handler.postDelayed(this, 12000);
	}

	/**
	 * Binds the header, filter tabs, grid and list, and wires their listeners. Each filter tab
	 * marks its own arrow as open and the others as closed, disables itself, rebuilds its popup,
	 * then checks later whether there is anything to show before it re-enables itself.
	 */
	private void findView() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setTextSize(sp26);
		tv_address = (TextView) findViewById(R.id.tv_got);
		tv_address.setTextSize(sp16);
		tv_address.setText("  " + "正在获取位置信息...");

		mTextview_Goods = (TextView) findViewById(R.id.lg_all);
		mTextview_Goods.setTextSize(sp18);
		mTextview = (TextView) findViewById(R.id.lg_pin);
		mTextview.setTextSize(sp18);
		mTextview_price = (TextView) findViewById(R.id.lg_price);
		mTextview_price.setTextSize(sp18);
		mTextview_action = (TextView) findViewById(R.id.lg_action);
		mTextview_action.setTextSize(sp18);

		linout_1 = (RelativeLayout) findViewById(R.id.l_1in_1);
		linout_2 = (RelativeLayout) findViewById(R.id.l_1in_2);
		linout_3 = (RelativeLayout) findViewById(R.id.l_1in_3);
		linout_4 = (RelativeLayout) findViewById(R.id.l_1in_4);
		i_1 = (ImageView) findViewById(R.id.i_1);
		i_2 = (ImageView) findViewById(R.id.i_2);
		i_3 = (ImageView) findViewById(R.id.i_3);
		i_4 = (ImageView) findViewById(R.id.i_4);

		iv_location = (ImageView) findViewById(R.id.iv_location);
		// Restarts location on demand; the fix that arrives reloads whichever view is shown.
		iv_location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes any open dialog before showing a new one, so only one progress dialog
				// stays on screen.
				cancelProgressDialog();
				showProgressDialog("", "请稍候..."); 
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					// Calls initLaction again, which obtains a new location manager and a new
					// 12-second timeout.
					initLaction();
				} else {
					ToastUtil.show(Activity_NearBy.this, R.string._CHECKNETWORK);
					cancelProgressDialog(); 
				}
			}
		});

		rl_null = (RelativeLayout) findViewById(R.id.rl_null);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// Going back resets the saved tab index and storeHand to "0" before opening the home tab
		// activity, so the next visit here shows no back arrow.
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent(mContext, TabHomeActivity.class);
					// Saved before starting the activity, so the home screen reads the new values.
					config.current = "0";
					config.storeHand = "0";
					MyConfig.SaveConfig(mContext, config);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// This activity handles both pull-down (reload from offset 0) and pull-up (append the next
		// page).
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.doods_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The same call with 0 is made again when a goods page has fewer than 9 items.
		mPullToRefreshView.onFooterRefreshComplete(0);

		gridview = (GridviewForScrollView) findViewById(R.id.gridview);
		// A transparent selector hides the default highlight on touched cells; the list below does
		// the same.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		mListView = (ListViewForScrollView) findViewById(R.id.listview_xlist);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		// A theme row opens the product list for that theme, looked up by position in themelist.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext,
						Activity_Productlist.class);
				// The row position indexes themelist directly, which holds because this list's
				// adapter is PreferentialAdapter over themelist.
				intent.putExtra("title", themelist.get(arg2).getTitle());
				intent.putExtra("typeId", themelist.get(arg2).getId());
				intent.putExtra("type", Type.THEME);
				startActivity(intent);
			}
		});
		gridview.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);

		LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// For example, with a density of 2.0 the non-store case reserves a bottom margin of 110
		// px.
		if ("1".equals(storeHand)) {
			lp.setMargins(0, 0, 0, 0);
			iv_back.setVisibility(View.VISIBLE);
		} else {
			int margin = (int) (density * 55);
			lp.setMargins(0, 0, 0, margin);
			iv_back.setVisibility(View.GONE);
		}
		gridview.setLayoutParams(lp);
		mListView.setLayoutParams(lp);

		// The grid adapter reads `list` on every call, so it sees later replacements of that
		// field.
		mAdapter = new MyAdapter(Activity_NearBy.this);
		gridview.setAdapter(mAdapter);
		// A goods cell opens its detail screen with request code 5; any exception, such as a stale
		// position, is swallowed.
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					Intent intent = new Intent(mContext,
							Activity_CommodityDetails.class);
					intent.putExtra("id", list.get(arg2).getId());
					intent.putExtra("title", list.get(arg2).getShortName());
					// Started for a result with request code 5.
					startActivityForResult(intent, 5);
				} catch (Exception e) {
				}
			}
		});
		/** 监听 */
		linout_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores a second tap that CommonUtils judges too fast.
				if (!CommonUtils.isFastDoubleClick()) { 
					i_1.setImageDrawable(getResources().getDrawable(
							R.drawable.green_shouqi)); 
					i_2.setImageDrawable(getResources().getDrawable(
							R.drawable.green_zhankai)); 
					i_3.setImageDrawable(getResources().getDrawable(
							R.drawable.green_zhankai)); 
					i_4.setImageDrawable(getResources().getDrawable(
							R.drawable.green_zhankai)); 
					// Stays disabled until the delayed check below runs and finds `flags` set.
					linout_1.setClickable(false);
					mAdapter.notifyDataSetChanged();
					// Top-level rows are read from the database only when none are loaded yet.
					if (map.size() == 0) {
						map = dbAdepter.query();
					}
					initPopuWindow();
					// The check runs after a 1 ms delay; the popup opens only when `flags` is set
					// and there are at least two top-level rows, otherwise the arrow returns to
					// closed.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (flags) {
								// One row or none leaves nothing to choose, so no popup is shown.
								if (map.size() > 1) {
									ColorStateList csl = getResources()
											.getColorStateList(R.color.green);
									mTextview_Goods.setTextColor(csl);
									popupWindwShowing();
									linout_1.setClickable(true);
								} else {
									i_1.setImageDrawable(getResources()
											.getDrawable(R.drawable.green_zhankai));
									linout_1.setClickable(true);
								}
							}
						}
					}, 1); 
				}
			}
		});

		linout_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The long-press listeners return false, so a click still follows a long press;
				// this consumes that click once.
				if (longClick) {// 长按的时候，不响应点击
					longClick = false;
					return;
				} else {

					// Same fast-tap guard as the first tab.
					if (!CommonUtils.isFastDoubleClick()) {
						i_2.setImageDrawable(getResources().getDrawable(
								R.drawable.green_shouqi));  
						i_1.setImageDrawable(getResources().getDrawable(
								R.drawable.green_zhankai)); 
						i_3.setImageDrawable(getResources().getDrawable(
								R.drawable.green_zhankai)); 
						i_4.setImageDrawable(getResources().getDrawable(
								R.drawable.green_zhankai)); 
						linout_2.setClickable(false);
						mAdapter.notifyDataSetChanged();
						// The store request is asynchronous. The popup is rebuilt at once, and the
						// check 500 ms later sees whatever backlist holds by then.
						if (NetWorkUtil.isNetworkAvailable(mContext)) {
							getStoreBrand();
						} else {
							i_2.setImageDrawable(getResources().getDrawable(
									R.drawable.green_zhankai));
							ToastUtil.show(mContext, R.string._CHECKNETWORK);
						}
						// The adapter is built over backlist itself, so stores that arrive later
						// are in the same list object.
						init_all();
						// The longer delay here gives the store reply time to arrive before
						// backlist is checked.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (flags) {
									// More than one entry means at least one real store besides
									// the synthetic "全部卖场".
									if (backlist.size() > 1) {
										show_All_Goods();
										ColorStateList csl = getResources()
												.getColorStateList(R.color.green);
										mTextview.setTextColor(csl);
										linout_2.setClickable(true);
									} else {
										i_2.setImageDrawable(getResources()
												.getDrawable(R.drawable.green_zhankai));
										linout_2.setClickable(true);
									}
								}
							}
						}, 500);
					}
				}
				longClick = false;
			}
		});

		linout_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read before the long-press test, so it is updated even for a click that is
				// swallowed.
				linout_1_location = new int[2];
				linout_3.getLocationOnScreen(linout_1_location);
				if (longClick) {// 长按的时候，不响应点击
					longClick = false;
					return;
				} else {

					if (!CommonUtils.isFastDoubleClick()) {
						i_3.setImageDrawable(getResources().getDrawable(
								R.drawable.green_shouqi));  
						i_1.setImageDrawable(getResources().getDrawable(
								R.drawable.green_zhankai)); 
						i_2.setImageDrawable(getResources().getDrawable(
								R.drawable.green_zhankai)); 
						i_4.setImageDrawable(getResources().getDrawable(
								R.drawable.green_zhankai)); 
						linout_3.setClickable(false);
						mAdapter.notifyDataSetChanged();
						// Re-reads the distance options from the database every time.
						init_jl();
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (flags) {
									// The distance popup opens only when there are at least two
									// distance options.
									if (map_all.size() > 1) {
										ColorStateList csl = getResources()
												.getColorStateList(R.color.green);
										mTextview_price.setTextColor(csl);
										show_jl();
										linout_3.setClickable(true);
									} else {
										i_3.setImageDrawable(getResources()
												.getDrawable(R.drawable.green_zhankai));
										linout_3.setClickable(true);
									}
								}
							}
						}, 1);
					}
				}
				longClick = false;
			}
		});

		linout_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (longClick) {// 长按的时候，不响应点击
					longClick = false;
					return;
				} else {

					if (!CommonUtils.isFastDoubleClick()) {
						i_4.setImageDrawable(getResources().getDrawable(
								R.drawable.green_shouqi)); 
						i_1.setImageDrawable(getResources().getDrawable(
								R.drawable.green_zhankai)); 
						i_2.setImageDrawable(getResources().getDrawable(
								R.drawable.green_zhankai)); 
						i_3.setImageDrawable(getResources().getDrawable(
								R.drawable.green_zhankai)); 
						linout_4.setClickable(false);
						mAdapter.notifyDataSetChanged();
						init_cx();
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (flags) {
									if (map_cx.size() > 1) {
										ColorStateList csl = getResources()
												.getColorStateList(R.color.green);
										mTextview_action.setTextColor(csl);

										// Saved only the first time after isupGoods was set, so
										// the text from before theme mode is kept.
										if (isupGoods) {
											temp_text = mTextview_Goods
													.getText().toString();
											isupGoods = false;
										}
										mTextview_Goods.setTextColor(csl);
										show_cx();
										linout_4.setClickable(true);
									} else {
										i_4.setImageDrawable(getResources()
												.getDrawable(R.drawable.green_zhankai));
										linout_4.setClickable(true);
									}
								}
							}
						}, 1);
					}
				}
				longClick = false;
			}
		});

		/** 长按事件 */
		linout_2.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false lets the click event fire too; the click handler resets the
				// flag.
				longClick = true;
				return false;
			}
		});

		linout_3.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				longClick = true;
				return false;
			}
		});

		linout_4.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				longClick = true;
				return false;
			}
		});
	}

	/**
	 * Loads the first page after the views exist. Goods mode waits 500 ms before the request;
	 * theme mode requests at once. Both use the current filter fields and an offset of 0.
	 */
	private void initDataList() {
		// init has already zeroed config.storeId in this same config object, so unless config was
		// reloaded in between, pid is 0 here and storeId keeps the value init gave it.
		pid = config.storeId;
		storeHand = config.storeHand;
		LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		if ("1".equals(storeHand)) {
			lp.setMargins(0, 0, 0, 0);
			iv_back.setVisibility(View.VISIBLE);
		} else {
			int margin = (int) (density * 55);
			lp.setMargins(0, 0, 0, margin);
			iv_back.setVisibility(View.GONE);
		}
		gridview.setLayoutParams(lp);

		// A saved store id applies once: it is copied to storeId and then cleared and saved.
		if (pid != 0) {
			storeId = pid;
			config.storeId = 0L;
			MyConfig.SaveConfig(Activity_NearBy.this, config);
		}

		// isTheme is still false on first entry, so the opening screen always shows goods.
		if (!isTheme) {
			if (NetWorkUtil.isNetworkAvailable(Activity_NearBy.this)) {
				// The request is made from the main thread after half a second, while the progress
				// dialog from onCreate is still up.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						nearbyOnSale(device, categoryId, lon, lat, byDistance,
								distanceMeter, districtId, storeId, 0, limit);
					}
				}, 500);
			} else {
				ToastUtil.show(Activity_NearBy.this, R.string._CHECKNETWORK);
			}
		} else {// 获取主题
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				nearbyTheme(device, lon, lat, distanceMeter, storeId, 0, limit);
			} else {
				ToastUtil.show(Activity_NearBy.this, R.string._CHECKNETWORK);
			}
		}
	}

	@Override
	protected void onResume() {
		// Clears a long press and an unfinished pull-up, so the next click and the next load
		// behave normally.
		longClick = false;
		isloadmore = false;
		super.onResume();
	}

	/** 设置文字 */
	private void set_TextString(String str) {
		// Each of these four setters colours its tab green and sets its text: this one is the
		// store tab, the next ones are the category, mode and distance tabs.
		ColorStateList csl = getResources().getColorStateList(R.color.green);
		mTextview.setTextColor(csl);
		mTextview.setText(str);

	}

	private void set_textString_Goods(String str) {
		ColorStateList csl = getResources().getColorStateList(R.color.green);
		mTextview_Goods.setTextColor(csl);
		mTextview_Goods.setText(str);
	}

	private void set_textString_action(String str) {
		ColorStateList csl = getResources().getColorStateList(R.color.green);
		mTextview_action.setTextColor(csl);
		mTextview_action.setText(str);
	}

	private void set_textString_jl(String str) {
		ColorStateList csl = getResources().getColorStateList(R.color.green);
		mTextview_price.setTextColor(csl);
		mTextview_price.setText(str);
	}

	/** 初始化 */
	private void initWedget() {
		// Built on the thread that calls it, the UI thread in onWindowFocusChanged; its messages
		// go to this activity's handleMessage, and every popup adapter and API callback is given
		// it.
		handler = new Handler(Activity_NearBy.this);
	}

	/**
	 * Null until the first window focus; callbacks and adapters made earlier receive null.
	 */
	private Handler handler = null;

	/**
	 * Rebuilds backlist only on HTTP 200 with a body; on any other reply backlist keeps its old
	 * contents.
	 */
	private void getStoreBrand() {
		ApiUtil.c.system.store(new ApiCallBack<ListVersionCodeBack<StoreBack>>() {

			@Override
			public Handler getHandler() {
				return handler;
			}

			@Override
			public void callback(ApiBack<ListVersionCodeBack<StoreBack>> response) {
				ApiBackStatus status = response.getStatus();
				// A body with a null store list still leaves the single "全部卖场" entry.
				if (status.getHttpCode() == 200 && null != response.getBack()) {
					backlist.clear();
					ListVersionCodeBack<StoreBack> back = response.getBack();
					// The synthetic entry with id 0 goes first, so choosing it clears the store
					// filter.
					StoreBack all = new StoreBack();
					all.setId(0L);
					all.setLogo("");
					all.setName("全部卖场");
					backlist.add(all);
					List<StoreBack> tempList = back.getList();
					for (int i = 0; tempList != null && i < tempList.size(); i++) {
						backlist.add(tempList.get(i));
					}
				}
			}
		});
	}

	/** 获取分类 */
	private void getStoreClass() {
		// Runs the request on a new thread. On success the tree is kept in backlistes and message
		// 20 makes insertDb run through `handlers`.
		new Thread() {
			public void run() {
				ApiUtil.c.system
						.category(new ApiCallBack<ListVersionCodeBack<ClassBack>>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<ListVersionCodeBack<ClassBack>> response) {
								ApiBackStatus status = response.getStatus();
								// Requires both HTTP 200 and a non-null body.
								if (status.getHttpCode() == 200 && null != response.getBack()) {
									// Replaced as a whole; insertDb reads this field when message
									// 20 is handled.
									backlistes = response.getBack().getList();
									handlers.sendEmptyMessage(20);
								} else {
									// The tree did not come: the version is reset, so the next open asks for it again.
									config.categoryInt = 0;
									MyConfig.SaveConfig(Activity_NearBy.this, config);
								}
							}
						});
			};
		}.start();
	}

	/**
	 * Measures the display, opens the category database, picks the device id, takes a one-shot
	 * store id, resets the saved filter defaults and sizes grid cells. The last step uses the
	 * screen size: for widthPixels 1080, heightPixels 1920 and density 3, item_height is
	 * (int)(1080*3/2)/3 = 540; for heightPixels 1280 and density 2, it is 2560/4 = 640.
	 */
	private void init() {
		// These raw pixel values feed popup sizes and offsets; they are not the same values as
		// widthPixels and heightPixels, which come from config.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		// The database stays open for the life of the activity, and every popup query and insertDb
		// go through it.
		dbAdepter = new DBAdapter(this);

		dbAdepter.open();

		density = config.density;
		device = config.device;
		// Falls back to the device id when config has none stored.
		if (device == null || "".equals(device)) {
			device = AndroidUtil.getDeviceId(this);
		}

		// Read here so that findView can place the back arrow and margins.
		storeHand = config.storeHand;

		pid = config.storeId;
		// The zeroed storeId is saved together with the defaults below.
		if (pid != 0) {
			storeId = pid;
			config.storeId = 0L;
		}

		/** 标记所有第一次的参数 */
		config.brandId = 0L;
		// Each visit starts from the default filters: brand 0, class "0", distance "全部距离" and mode
		// "单品".
		config.OclassId = "0";
		config.OjlId = "全部距离";
		config.OcxId = "单品";
		MyConfig.SaveConfig(this, config);

		widthPixels = config.widthPixels;
		heightPixels = config.heightPixels;
		// When config has no screen size, all three values are measured, and this overrides the
		// density taken from config.
		if (widthPixels == 0 || heightPixels == 0) {
			float[] dis = AndroidUtil.getDisplay(this);
			widthPixels = dis[0];
			heightPixels = dis[1];
			density = dis[2];
		}

		// Half the screen width, used as the image size in the request suffix; 1080 gives
		// "_540x540.jpg".
		imgwidth = (int) (widthPixels / 2);
		/** item的高度 */
		if (heightPixels == 1920) {
			// Exactly 1920 pixels high uses a third of half the width, scaled by density.
			item_height = (int) (widthPixels * density / 2) / 3;
		} else {
			// Any other height uses a quarter of the height, scaled by density.
			item_height = (int) (heightPixels * density) / 4;
		}
	}

	/**
	 * Rebuilds the full-screen category popup with two lists: top-level rows from map and
	 * second-level rows from map_two. Choices come back as messages to `handler`.
	 */
	private void initPopuWindow() {
		View loginwindow = this.getLayoutInflater().inflate(
				R.layout.options, null);
		LinearLayout layout = (LinearLayout) loginwindow
				.findViewById(R.id.layout);
		// Tapping the backdrop closes every popup.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dis();
				dismiss();
			}
		});
		listView = (ListView) loginwindow.findViewById(R.id.list);/** 第一个导航 */
		optionsAdapter = new OptionsAdapter(Activity_NearBy.this, handler, map);
		listView.setAdapter(optionsAdapter);
		optionsAdapter.notifyDataSetInvalidated();
		listview_two = (ListView) loginwindow.findViewById(R.id.list1);
		adapter = new Adapters(Activity_NearBy.this, handler, map_two);
		listview_two.setAdapter(adapter);
		adapter.notifyDataSetInvalidated();

		// The last argument makes the window focusable. The background drawable and outside touch
		// together let a touch outside the content close it.
		selectPopupWindow = new PopupWindow(loginwindow,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);/** 占满全屏 */
		// An empty BitmapDrawable serves as the background that outside dismissal needs.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		selectPopupWindow.setOutsideTouchable(true);
		// On close, all tab texts return to green and all arrows to closed.
		selectPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				ColorStateList csl = getResources().getColorStateList(
						R.color.green);
				mTextview_Goods.setTextColor(csl);
				mTextview.setTextColor(csl);
				mTextview_action.setTextColor(csl);
				mTextview_price.setTextColor(csl);

				i_4.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_1.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_2.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_3.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
			}
		});
	}

	/** 三级分类 */
	private void inti() {
		// Builds the third-level category popup at half the screen width; show() places it offset
		// by width/2 under the first tab.
		View loginwindow = this.getLayoutInflater().inflate(
				R.layout.option, null);
		lvstview_there = (ListView) loginwindow.findViewById(R.id.listss);
		LinearLayout layout = (LinearLayout) loginwindow
				.findViewById(R.id.layout);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		OptionsAdapterthere optionsAdapter = new OptionsAdapterthere(
				Activity_NearBy.this, handler, map_there);
		lvstview_there.setAdapter(optionsAdapter);

		// The width is half the display width in pixels, for example 540 on a 1080-pixel screen.
		selectPopupWindows = new PopupWindow(loginwindow, width / 2,
				LayoutParams.MATCH_PARENT, true);
		selectPopupWindows.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				ColorStateList csl = getResources().getColorStateList(
						R.color.green);
				mTextview_Goods.setTextColor(csl);
				mTextview.setTextColor(csl);
				mTextview_action.setTextColor(csl);
				mTextview_price.setTextColor(csl);
				i_1.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_2.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_3.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_4.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
			}
		});
		selectPopupWindows.setBackgroundDrawable(new BitmapDrawable());
		selectPopupWindows.setOutsideTouchable(true);

	}

	/** 品牌 */
	private void init_all() {
		// Builds the full-screen store grid; tapping the backdrop closes only the store, distance
		// and mode popups.
		View loginwindowss = this.getLayoutInflater().inflate(
				R.layout.option_brand, null);
		lvsrview_pin = (GridView) loginwindowss.findViewById(R.id.listss);
		LinearLayout layout = (LinearLayout) loginwindowss
				.findViewById(R.id.layout);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dis();
			}
		});
		// Adapter over backlist, which getStoreBrand fills.
		OptionsAdapter_pinpai optionsAdapter = new OptionsAdapter_pinpai(
				Activity_NearBy.this, handler, backlist);
		lvsrview_pin.setAdapter(optionsAdapter);

		// Focusable and full screen, like the category popup.
		selectPopupWindows_all = new PopupWindow(loginwindowss,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);/** 占满全屏 */
		selectPopupWindows_all.setBackgroundDrawable(new BitmapDrawable());
		selectPopupWindows_all.setOutsideTouchable(true);
		selectPopupWindows_all.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				ColorStateList csl = getResources().getColorStateList(
						R.color.green);
				mTextview_Goods.setTextColor(csl);
				mTextview.setTextColor(csl);
				mTextview_action.setTextColor(csl);
				mTextview_price.setTextColor(csl);
				i_1.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_2.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_3.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_4.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
			}
		});
	}

	/** 距离 */
	private void init_jl() {
		// map_all is replaced by a fresh query, and the adapter below is given that new list.
		map_all = dbAdepter.query_all_p();
		View loginwindow = this.getLayoutInflater().inflate(
				R.layout.option_jl, null);
		lvsrview_jl = (ListView) loginwindow.findViewById(R.id.listss);
		LinearLayout layout = (LinearLayout) loginwindow
				.findViewById(R.id.layout);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dis();
			}
		});
		OptionsAdapter_jl optionsAdapter = new OptionsAdapter_jl(
				Activity_NearBy.this, handler, map_all);
		lvsrview_jl.setAdapter(optionsAdapter);

		// A dismiss listener here resets the arrows and three tab colours but leaves the category
		// tab colour alone.
		selectPopupWindows_jl = new PopupWindow(loginwindow,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);/** 占满全屏 */
		selectPopupWindows_jl.setBackgroundDrawable(new BitmapDrawable());
		selectPopupWindows_jl.setOutsideTouchable(true);
		selectPopupWindows_jl.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				ColorStateList csl = getResources().getColorStateList(
						R.color.green);
				mTextview.setTextColor(csl);
				mTextview_action.setTextColor(csl);
				mTextview_price.setTextColor(csl);
				i_1.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_2.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_3.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_4.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
			}
		});
	}

	/** 超值 */
	private void init_cx() {
		// Cleared first so repeated clicks do not duplicate the two choices: id "1" single items
		// and id "2" promotions.
		map_cx.clear();
		HashMap<String, String> maps = new HashMap<String, String>();
		HashMap<String, String> maps2 = new HashMap<String, String>();
		maps.put("name", "单品");
		maps.put("id", "1");
		maps2.put("name", "促销活动");
		maps2.put("id", "2");
		map_cx.add(maps);
		map_cx.add(maps2);
		View loginwindow = this.getLayoutInflater().inflate(
				R.layout.option_cx, null);
		LinearLayout layout = (LinearLayout) loginwindow
				.findViewById(R.id.layout);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dis();
			}
		});
		// The mode list is stored in the same field as the distance list; the last popup built
		// wins.
		lvsrview_jl = (ListView) loginwindow.findViewById(R.id.listss);
		OptionsAdapter_cx optionsAdapter = new OptionsAdapter_cx(
				Activity_NearBy.this, handler, map_cx);
		lvsrview_jl.setAdapter(optionsAdapter);

		selectPopupWindows_cx = new PopupWindow(loginwindow,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);/** 占满全屏 */
		selectPopupWindows_cx.setBackgroundDrawable(new BitmapDrawable());
		selectPopupWindows_cx.setOutsideTouchable(true);
		// Closing this popup only resets the arrows, not the tab colours.
		selectPopupWindows_cx.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				i_1.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_2.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_3.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
				i_4.setImageDrawable(getResources().getDrawable(
						R.drawable.green_zhankai)); 
			}
		});
	}

	/** 品牌 */
	public void show_All_Goods() {
		// Every popup is anchored under the first tab. The store popup is shifted right by the
		// full display width, while the distance, mode and third-level ones are shifted by half of
		// it.
		selectPopupWindows_all.showAsDropDown(linout_1, width, 0);
	}

	/** 距离 */
	public void show_jl() {
		// Shifted right by half the display width.
		selectPopupWindows_jl.showAsDropDown(linout_1, width / 2, 0);
	}

	/** 超值 */
	public void show_cx() {
		selectPopupWindows_cx.showAsDropDown(linout_1, width / 2, 0);
	}

	/** 显示 */
	public void show() {
		selectPopupWindows.showAsDropDown(linout_1, width / 2, 0);
	}

	/**
	 * Shows the two-level category popup directly under the first tab with no offset.
	 */
	public void popupWindwShowing() {
		selectPopupWindow.showAsDropDown(linout_1, 0, 0);
	}

	/** popuwindows小的消失 */
	public void dis() {
		// Null checks are needed because each popup exists only after its tab has been clicked
		// once.
		if (selectPopupWindows_all != null) {
			selectPopupWindows_all.dismiss();
		}
		if (selectPopupWindows_jl != null) {
			selectPopupWindows_jl.dismiss();
		}
		if (selectPopupWindows_cx != null) {
			selectPopupWindows_cx.dismiss();
		}

	}

	public void dismiss() {
		// Closes the third-level and the two-level category popups.
		if (selectPopupWindows != null) {
			selectPopupWindows.dismiss();
		}
		if (selectPopupWindow != null) {
			selectPopupWindow.dismiss();
		}
	}

	/** handler 的处理信息 */
	@Override
	public boolean handleMessage(Message msg) {
		// Every message carries a Bundle; the cases below read "id" and "name" as strings, "int"
		// as the selected index and "delIndex" for removals. An "id" that is not a number fails in
		// Integer.valueOf.
		Bundle b = msg.getData();
		// Codes: 1 top-level category, 2 remove an entry, 3 second-level category, 4 third-level
		// category, 5 store, 6 distance, 7 item-or-theme mode.
		switch (msg.what) {
		case 1:
			System.out.println("=====1======");
			// Cases 1 and 3 to 7 reload config first, so the saves below start from the stored
			// values.
			config = MyConfig.LoadConfig(Activity_NearBy.this);
			int select_in = b.getInt("int");/** 下标 */
			optionsAdapter.setSelectItem(select_in);
			optionsAdapter.notifyDataSetChanged();

			// Choosing "全部" resets the tab text and empties the second-level list.
			if ("全部".equals(b.getString("name"))) {// 全部分类
				set_textString_Goods("全部分类");
				map_two.clear();
			}

			String ids = b.getString("id");
			// Id "0" means all categories: the filter is cleared, the grid is shown and the first
			// page reloads.
			if (ids.equals("0")) {
				categoryId = 0;
				showProgressDialog("", "请稍候..."); 
				selectPopupWindow.dismiss();
				gridview.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					config.OclassId = b.getString("id");
					MyConfig.SaveConfig(Activity_NearBy.this, config);
					nearbyOnSale(device, categoryId, lon, lat, byDistance,
							distanceMeter, districtId, storeId, 0, limit);
				} else {
					cancelProgressDialog();
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
				}
				// Returns early, so the break below is reached only by the other branches.
				return false;
			} else {
				/** 会有多个分类 */
				map_two = dbAdepter.query_2(b.getString("id"));
				// An empty result means the row is a leaf, so it becomes the filter; for example,
				// id "12" sets categoryId to 12.
				if (map_two.size() != 0) {
					adapter = new Adapters(Activity_NearBy.this, handler,
							map_two);
					listview_two.setAdapter(adapter);
					return false;
				} else {
					// A parsed id such as "12" gives categoryId 12.
					categoryId = Integer.valueOf(b.getString("id"));
					showProgressDialog("", "请稍候...");
					if (NetWorkUtil.isNetworkAvailable(mContext)) {
						selectPopupWindow.dismiss();
						gridview.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						// A leaf chosen at the top level is saved as OOclassId, while id "0" above
						// saves OclassId.
						config.OOclassId = b.getString("id");
						MyConfig.SaveConfig(Activity_NearBy.this, config);
						nearbyOnSale(device, categoryId, lon, lat, byDistance,
								distanceMeter, districtId, storeId, 0, limit);
					} else {
						cancelProgressDialog();
						ToastUtil.show(mContext, R.string._CHECKNETWORK);
					}
				}
			}
			break;
		/** 数组移除 */
		case 2:
			// Removes the entry at the given index from `datas` and redraws the first menu.
			int delIndex = b.getInt("delIndex");
			datas.remove(delIndex);
			optionsAdapter.notifyDataSetChanged();
			break;

		case 3:
			/** 查询三级分类 */
			System.out.println("=====3======");
			config = MyConfig.LoadConfig(Activity_NearBy.this);
			// If the second-level row has children, they are shown in the half-width popup;
			// otherwise the row itself becomes the filter.
			map_there = dbAdepter.query_3(b.getString("id"));
			if (map_there.size() != 0) {
				inti();
				show();
			} else {
				selectPopupWindow.dismiss();
				gridview.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				categoryId = Integer.valueOf(b.getString("id"));
				showProgressDialog("", "请稍候...");
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					nearbyOnSale(device, categoryId, lon, lat, byDistance,
							distanceMeter, districtId, storeId, 0, limit);
				} else {
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			break;
		case 4:
			System.out.println("======4======");
			/** 第三个导航点击 */
			config = MyConfig.LoadConfig(Activity_NearBy.this);
			// A third-level choice closes both category popups and writes its name on the category
			// tab.
			dismiss();/** 小的popuwin消失 */
			gridview.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			showProgressDialog("", "请稍候...");
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				categoryId = Integer.valueOf(b.getString("id"));
				// Only in this case is the chosen name written on the category tab.
				set_textString_Goods(b.getString("name"));
				nearbyOnSale(device, categoryId, lon, lat, byDistance,
						distanceMeter, districtId, storeId, 0, limit);
			} else {
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
				cancelProgressDialog();
			}
			break;
		case 5:
			System.out.println("======5======");
			/** 品牌 */
			config = MyConfig.LoadConfig(Activity_NearBy.this);
			dis();
			showProgressDialog("", "请稍候...");
			/** 设置text */
			if ("全部".equals(b.getString("name"))) {
				set_TextString("全部卖场");
			} else {
				set_TextString(b.getString("name"));
			}
			
			// In theme mode only the store filter applies: the category tab is greyed out and
			// disabled, because the theme request carries no category.
			if (isTheme) {/** 如果为主题的时候 */
				// The parsed int is widened to the long storeId.
				storeId = Integer.valueOf(b.getString("id"));
				linout_1.setClickable(false);
				ColorStateList csl = getResources().getColorStateList(
						R.color.gray);
				mTextview_Goods.setTextColor(csl);
				mListView.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.GONE);
				nearbyTheme(device, lon, lat, distanceMeter, storeId, 0, limit);
				return false;
			}

			/** 非主题时候--品牌 */
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				gridview.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				storeId = Integer.valueOf(b.getString("id"));
				nearbyOnSale(device, categoryId, lon, lat, byDistance,
						distanceMeter, districtId, storeId, 0, limit);
			} else {
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
				cancelProgressDialog();
			}
			break;
		case 6:
			System.out.println("======6======");
			/** 距离 */
			dis();
			config = MyConfig.LoadConfig(Activity_NearBy.this);
			set_textString_jl(b.getString("name"));
			// A distance choice in theme mode reloads themes with the new radius and keeps the
			// category tab disabled.
			if (isTheme) {
				distanceMeter = Integer.valueOf(b.getString("id"));
				linout_1.setClickable(false);
				ColorStateList csl = getResources().getColorStateList(
						R.color.gray);
				mTextview_Goods.setTextColor(csl);
				mListView.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.GONE);
				nearbyTheme(device, lon, lat, distanceMeter, storeId, 0, limit);
				return false;
			}
			// In goods mode the dialog is shown and the network checked before the grid reloads.
			showProgressDialog("", "请稍候...");
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				mListView.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
				distanceMeter = Integer.valueOf(b.getString("id"));
				nearbyOnSale(device, categoryId, lon, lat, byDistance,
						distanceMeter, districtId, storeId, 0, limit);
			} else {
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
				cancelProgressDialog();
			}
			// Lets the next opening of the mode popup save the category text again.
			isupGoods = true;
			break;
		case 7:
			System.out.println("======7======");
			/** 超值，单品和促销活动显示 */
			config = MyConfig.LoadConfig(Activity_NearBy.this);
			dis();
			/** 1表示单品，2表示主题 */
			String id = b.getString("id");
			String name = b.getString("name");
			set_textString_action(name);
			// Going back to single items re-enables the category tab and restores the text saved
			// in temp_text, if any.
			if ("1".equals(id)) {// 单品
				isTheme = false;
				showProgressDialog("", "请稍候...");
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					linout_1.setClickable(true);
					// temp_text is empty when the mode popup has never saved it, and then the tab
					// text is left as it is.
					if(!"".equals(temp_text)){
						set_textString_Goods(temp_text);
					}
					mListView.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
					/** 非主题时候--品牌 */
					nearbyOnSale(device, categoryId, lon, lat, byDistance,
							distanceMeter, districtId, storeId, 0, limit);
				} else {
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			} else {
				/** 获取主题 */
				isTheme = true;
				// Theme mode disables the category tab and shows "全部分类", because themes are not
				// filtered by category.
				linout_1.setClickable(false);
				ColorStateList csl = getResources().getColorStateList(
						R.color.gray);
				mTextview_Goods.setTextColor(csl);
				mTextview_Goods.setText("全部分类");
				mListView.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.GONE);
				/** 主题 */
				nearbyTheme(device, lon, lat, distanceMeter, storeId, 0, limit);
			}
			break;
		}
		return false;
	}

	/** 获取焦点判断的是否是第一次点开菜单的 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The first focus creates `handler` and sets `flags`, which enables the delayed popups.
		super.onWindowFocusChanged(hasFocus);
		// The body runs at most once, since it sets flags to true; later focus changes do nothing.
		while (!flags) {
			initWedget();
			flags = true;
		}
	}

	/** 大图 */
	int imgwidth = 0;
	/** item */
	int item_height;

	/**
	 * Grid adapter for goods. It reads the outer `list` field on every call and keeps one holder
	 * field that each getView call overwrites.
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Caches the cell's views so a recycled cell skips the findViewById calls.
		 */
		private class MyHodler {
			private TextView tv_name;
			private FrameLayout frames;
			private TextView tv_oldprice;
			private ImageView img_row;
			private TextView tv_advice;
			private TextView tv_price;
			private ImageView img_logo;
			private TextView tv_cuxiao;
		}

		LayoutInflater inflater;
		/**
		 * Holds the holder of whichever cell getView handled last.
		 */
		MyHodler viewHolder = null;

		MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new cells are inflated and sized; recycled ones take their holder from the tag.
			if (convertView == null) {
				viewHolder = new MyHodler();
				convertView = inflater.inflate(R.layout.item_gridview_fujin,
						null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_name.setTextSize(sp20);
				viewHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				viewHolder.tv_price.setTextSize(sp24);
				viewHolder.tv_oldprice = (TextView) convertView
						.findViewById(R.id.tv_oldprice);
				viewHolder.tv_oldprice.setTextSize(sp18);
				viewHolder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);

				viewHolder.tv_cuxiao = (TextView) convertView
						.findViewById(R.id.tv_cuxiao);
				viewHolder.tv_cuxiao.setTextSize(sp14);

				viewHolder.img_row = (ImageView) convertView
						.findViewById(R.id.img_row);
				viewHolder.tv_advice = (TextView) convertView
						.findViewById(R.id.tv_advice);
				viewHolder.tv_advice.setTextSize(sp14);

				viewHolder.frames = (FrameLayout) convertView
						.findViewById(R.id.frames);
				// Every cell's picture frame gets the height computed in init, for example 540 px.
				LayoutParams layout = new LayoutParams(
						LayoutParams.MATCH_PARENT, item_height);
				viewHolder.frames.setLayoutParams(layout);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyHodler) convertView.getTag();
			}

			// Fields whose value is an empty string leave the text already in the view.
			NearOnSaleBack back = list.get(position);
			if (!"".equals(back.getShortName())) {
				viewHolder.tv_name.setText(back.getShortName());
			}
			if (!"".equals(back.getSalePrice())) {
				viewHolder.tv_price.setText("￥" + back.getSalePrice());
			}
			// When there is an original price, the promotion label is shown and that price is
			// struck through; otherwise both are cleared.
			if (!"".equals(back.getOriginalPrice())) {
				viewHolder.tv_cuxiao.setVisibility(View.VISIBLE);
				viewHolder.tv_oldprice
						.setText("￥" + back.getOriginalPrice());
				setTextViewT(viewHolder.tv_oldprice);
			} else {
				viewHolder.tv_cuxiao.setVisibility(View.GONE);
				viewHolder.tv_oldprice.setText("");
			}
			// A placeholder icon is set first, so a recycled cell does not show the previous
			// picture while the new one loads.
			if (!"".equals(back.getImage()) && back.getImage() != null) {
				viewHolder.img_logo.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_base));
				// The requested size is appended to the image name: with imgwidth 540, "abc"
				// becomes "abc_540x540.jpg".
				imgload.DisplayImage(back.getImage() + "_" + imgwidth + "x"
						+ imgwidth + ".jpg", viewHolder.img_logo);
			}
			// With no distance text the arrow is hidden but keeps its space (INVISIBLE, not GONE).
			if (!"".equals(back.getDistance())) {
				viewHolder.tv_advice.setText(back.getDistance());
				viewHolder.img_row.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img_row.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/******* 优惠专区 *******/
	class PreferentialAdapter extends BaseAdapter {
		/**
		 * Shadows the outer mContext; both refer to the activity passed to the constructor.
		 */
		private Context mContext;
		/**
		 * Logo size in pixels: 70 density units, so a density of 2 gives 140 and the suffix
		 * "_140x140.jpg". It is computed from density when the adapter is created.
		 */
		int widgh = (int) (70 * density);
		int height = (int) (70 * density);

		public PreferentialAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return themelist == null ? 0 : themelist.size();
		}

		@Override
		public Object getItem(int position) {
			return themelist == null ? null : themelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder recycling over ViewHoldercx.
			ViewHoldercx vierHolder;
			if (convertView == null) {
				vierHolder = new ViewHoldercx();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item__nearby_cuxiao, null);
				vierHolder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				vierHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				vierHolder.tv_title.setTextSize(sp18);
				vierHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				vierHolder.tv_time.setTextSize(sp10);
				vierHolder.tv_time_end = (TextView) convertView
						.findViewById(R.id.tv_time_end);
				vierHolder.tv_time_end.setTextSize(sp10);
				convertView.setTag(vierHolder);
			} else {
				vierHolder = (ViewHoldercx) convertView.getTag();
			}

			// A missing or empty logo keeps whatever picture the recycled row already had.
			if (themelist.get(position).getLogo() != null
					&& !"".equals(themelist.get(position).getLogo())) {
				vierHolder.iv_head.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_base));
				imgload.DisplayImage(themelist.get(position).getLogo() + "_"
						+ widgh + "x" + height + ".jpg", vierHolder.iv_head);
			}
			vierHolder.tv_title.setText(themelist.get(position).getTitle());
			vierHolder.tv_time.setText(themelist.get(position).getStartTime());
			vierHolder.tv_time_end.setText(themelist.get(position).getEndTime());
			return convertView;
		}
	}

	/**
	 * Static holder for the theme rows; it needs no outer instance.
	 */
	private static class ViewHoldercx {
		private ImageView iv_head;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_time_end;
	}

	/**
	 * setFlags replaces every paint flag with strike-through plus anti-aliasing, which also covers
	 * the setAntiAlias call before it.
	 */
	private void setTextViewT(TextView textView) {
		textView.getPaint().setAntiAlias(true);// 抗锯齿
		/** 设置超一条横线 */
		textView.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	/** 获取分类版本号 */
	private void version() {
		// Asks on a new thread for the server's category version. On HTTP 200 with a body, a
		// version different from config.categoryInt is saved and the tree fetched; an equal
		// version only loads top-level rows from the database if none are loaded.
		new Thread() {
			public void run() {
				ApiUtil.c.system.version(3,
						new ApiCallBack<CheckVersionBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<CheckVersionBack> response) {
								ApiBackStatus apiBackStatus = response
										.getStatus();
								// Any other reply does nothing, so map stays as it was.
								if (apiBackStatus.getHttpCode() == 200 && null != response.getBack()) {
									CheckVersionBack back = response.getBack();
									int CategoryVersion = back
											.getCategoryVersion();
									// Starts at the saved version; getStoreClass sets it back to 0
									// on failure, so the next comparison differs.
									int categorytmep = config.categoryInt;
									if (categorytmep != CategoryVersion) {
										config.categoryInt = CategoryVersion;
										MyConfig.SaveConfig(mContext, config);
										// Reloaded so that config holds exactly what was saved,
										// before getStoreClass uses it.
										config = MyConfig.LoadConfig(Activity_NearBy.this);
										getStoreClass();
									} else {
										// The database tree is current, so it is read instead of
										// fetched.
										if (map.size() == 0) {
											map = dbAdepter.query();
										}
									}
								}
							}
						});
			};
		}.start();
	}

	/**
	 * Requests one page of nearby goods on a new thread. start is the offset and limit the page
	 * size: the first page is (0, 20), and a pull-up after 20 items asks for (20, 20). The reply
	 * sends message 0, or 3 with the status message.
	 */
	private void nearbyOnSale(String deviceCode, final int categoryId,
			final double lon, final double lat, final int byDistance,
			final int distanceMeter, final int districtId, final long storeId,
			final int start, final int limit) {
		// deviceCode is read inside the anonymous class, which the language allows because it is
		// never reassigned.
		new Thread() {
			@Override
			public void run() {
				ApiUtil.c.near
						.nearbyOnSale(
								deviceCode,
								categoryId,
								lon,
								lat,
								1,
								distanceMeter,
								districtId,
								storeId,
								start,
								limit,
								new ApiCallBack<ListBack<NearOnSaleBack>>() {

									@Override
									public Handler getHandler() {
										return handler;
									}

									@Override
									public void callback(
											ApiBack<ListBack<NearOnSaleBack>> response) {
										ApiBackStatus status = response
												.getStatus();
										// Only HTTP 200 is treated as success; anything else is
										// reported as message 3.
										if (status.getHttpCode() == 200) {
											ListBack<NearOnSaleBack> back = response
													.getBack();

											// A 200 reply without a body is also reported as an
											// error.
											if (back != null) {
												List<NearOnSaleBack> backlist = back
														.getList();
												// When isloadmore is false, the field is replaced by
												// the server's list object (a null page leaves it
												// empty). When it is true, the page is appended, and
												// a null page is skipped.
												// MyAdapter reads the `list` field on every call, so
												// the replacement is seen without copying.
												if (!isloadmore) {
													list.clear();
													if (backlist != null) {
														list = backlist;
													}
												} else {
													if (backlist != null) {
														list.addAll(backlist);
													}
												}
												// A pull-up appends its own answer only; later
												// loads (filters, a fix) replace the list again.
												isloadmore = false;
												// Message 0 tells `handlers` to rebind the grid from
												// `list`.
												Message mes = new Message();
												mes.what = 0;
												handlers.sendMessage(mes);
											} else {
												// The status message, if any, is shown as a toast by
												// `handlers`.
												Message mes = new Message();
												mes.what = 3;
												mes.obj = status.getMessage();
												handlers.sendMessage(mes);
											}
										} else {
											Message mes = new Message();
											mes.what = 3;
											mes.obj = status.getMessage();
											handlers.sendMessage(mes);
										}
									}
								});
			};
		}.start();
	}

	/** 主题 */
	private void nearbyTheme(String deviceCode, double lon, double lat,
			int distanceMeter, long storeId, int start, int limit) {
		// Requests one page of themes on a new thread with the same offset and limit rules as
		// goods. It sends message 8 on success and 3 otherwise.
		new Thread() {
			public void run() {
				ApiUtil.c.near.nearbyTheme(deviceCode, lon, lat, distanceMeter,
						storeId, start, limit,
						new ApiCallBack<ListBack<NearThemeBack>>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<ListBack<NearThemeBack>> response) {
								ApiBackStatus status = response.getStatus();
								if (status.getHttpCode() == 200) {
									ListBack<NearThemeBack> back = response
											.getBack();
									// A 200 reply without a body goes to the error branch.
									if (back != null) {
										List<NearThemeBack> backlist = back
												.getList();
										// Same rule as for goods: replace with a non-null page
										// when isloadmore is false, otherwise append it.
										// PreferentialAdapter reads the `themelist` field, so it
										// sees the replacement.
										if (!isloadmore) {
											themelist.clear();
											if (backlist != null) {
												themelist = backlist;
											}
										} else {
											if (backlist != null) {
												themelist.addAll(backlist);
											}
										}
										isloadmore = false;
										Message msg = new Message();
										// Message 8 makes `handlers` show themelist.
										msg.what = 8;
										handlers.sendMessage(msg);
									} else {
										Message mes = new Message();
										mes.what = 3;
										mes.obj = status.getMessage();
										handlers.sendMessage(mes);
									}
								} else {
									Message mes = new Message();
									mes.what = 3;
									mes.obj = status.getMessage();
									handlers.sendMessage(mes);
								}
							}
						});
			};
		}.start();
	}

	/**
	 * Created when the activity is constructed, so it runs on the main thread and can touch views
	 * for results posted from worker threads.
	 */
	Handler handlers = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 全部数据
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// An empty result shows the empty-state layout instead of the grid.
				if (list.size() != 0) {
					// A page of fewer than 9 items makes the same onFooterRefreshComplete(0) call
					// as findView.
					if (list.size() < 9) {
						mPullToRefreshView
								.onFooterRefreshComplete(0);
					}
					rl_null.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					// A new adapter is set on every goods result.
					mAdapter = new MyAdapter(Activity_NearBy.this);
					gridview.setAdapter(mAdapter);
					mAdapter.notifyDataSetInvalidated();
				} else {
					mListView.setVisibility(View.GONE);
					gridview.setVisibility(View.GONE);
					rl_null.setVisibility(View.VISIBLE);
				}
				cancelProgressDialog();
				break;
			case 3:// 出错
				// A failed pull-up's flag ends with it, so the next load replaces the list.
				isloadmore = false;
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				mListView.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				rl_null.setVisibility(View.VISIBLE);
				cancelProgressDialog();
				// Only a non-empty string message is shown as a toast.
				if (msg.obj instanceof String) {
					String str = (String) msg.obj;
					if (!"".equals(str)) {
						ToastUtil.show(mContext, str);
					}
				}
				break;
			case 8:// 获取主题
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				if (themelist.size() != 0) {
					gridview.setVisibility(View.GONE);
					rl_null.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// Set only once; later results just invalidate it, since it reads the
					// themelist field.
					if (padapter == null) {
						padapter = new PreferentialAdapter(mContext);/** 第一次进来主题 */
						mListView.setAdapter(padapter);
					}
					padapter.notifyDataSetInvalidated();
				} else {
					rl_null.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					gridview.setVisibility(View.GONE);
				}
				cancelProgressDialog();
				break;
			case 20:
				// Runs the category database rewrite on the main thread once the tree has arrived.
				insertDb();
				break;
			default:
				break;
			}
			return false;
		}
	});

	/** 写入分类数据库 */
	private void insertDb() { 
		/** 第一个导航栏全部分类 */
		dbAdepter.deleteAllData();
		// Wipes the table and writes the fixed rows first. Arguments are parent id, id, group and
		// name: the fixed "全部" rows use groups 1 to 3, distance options use group 9 with ids in
		// metres, and the two mode options use group 8.
		dbAdepter.insert("-0", "0", "1", "全部");
		dbAdepter.insert("0", "1", "2", "全部");
		dbAdepter.insert("1", "2", "3", "全部");
		/** 距离 */
		dbAdepter.insert("-0", "0", "9", "全部距离");
		// Ids hold the radius in metres, for example "1000" for within 1 km.
		dbAdepter.insert("-0", "1000", "9", "1公里以内");
		dbAdepter.insert("-0", "3000", "9", "3公里以内");
		dbAdepter.insert("-0", "5000", "9", "5公里以内");
		dbAdepter.insert("-0", "10000", "9", "10公里以内");
		/** 单品和促销 */
		dbAdepter.insert("-0", "1", "8", "单品");
		// The two mode choices, with ids "1" and "2".
		dbAdepter.insert("-0", "2", "8", "活动促销");

		// Without a tree only the fixed rows remain, and map is not reloaded.
		if (backlistes == null || backlistes.size() == 0) {
			return;
		} else {
			System.out.println("----------" + backlistes.size());
			// Walks up to three levels, writing each node with its parent id and its depth as the
			// group.
			for (int i = 0; i < backlistes.size(); i++) {
				ClassBack classBack = backlistes.get(i);
				dbAdepter.insert(classBack.getFatherId() + "", classBack.getId()
						+ "", "1", classBack.getName());
				List<ClassBack> list = classBack.getChildList();
				// Expects every first- and second-level node to carry a non-null child list; a
				// null list would throw here.
				for (int j = 0; j < list.size(); j++) {
					ClassBack classTwoBack = list.get(j);
					dbAdepter.insert(classTwoBack.getFatherId() + "",
							classTwoBack.getId() + "", "2",
							classTwoBack.getName());

					List<ClassBack> listThree = classTwoBack.getChildList();
					for (int k = 0; k < listThree.size(); k++) {
						ClassBack classThreeBack = listThree.get(k);
						dbAdepter.insert(classThreeBack.getFatherId() + "",
								classThreeBack.getId() + "", "3",
								classThreeBack.getName());
					}
				}
			}
			// Refreshes the top-level rows so the next opening of the first tab sees the new tree.
			map = dbAdepter.query();
		}
	}

	/** 停止定位 */
	@Override
	protected void onPause() {
		// Location is stopped when the activity pauses and restarts only when the location button
		// is tapped.
		super.onPause();
		stopLocation();
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		// Unregisters this listener and releases the manager.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		// Cleared so a second call does nothing.
		aMapLocManager = null;
	}

	/**
	 * The AMap overload below is the one that handles fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onProviderDisabled(String provider) {} 

	@Override
	public void onProviderEnabled(String provider) {} 

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {} 

	/** 防止超时异常捕捉 */
	@Override
	public void run() {
		// Timeout check scheduled by initLaction. initLaction clears aMapLocation and only
		// onLocationChanged assigns it, so null here means no fix arrived within the 12 s.
		if (aMapLocation == null) {
			stopLocation();
			cancelProgressDialog();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A fix stores the coordinates and reloads the view on screen. Location is stopped and the
		// dialog closed only when the fix carries extras; without them updates continue and every
		// fix requests again.
		if (location != null) {
			aMapLocation = location;// 判断超时机制
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			// Stored in the fields that all later requests read.
			lon = geoLng;
			lat = geoLat;
			// The "desc" string from the extras is shown as the address and cached in the
			// application along with the coordinates and time.
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				String desc = locBundle.getString("desc");
				ToastUtil.show(mContext, "定位成功");
				tv_address.setText("  " + "当前位置:" + desc);
				
				/** 存入缓存 */
				LocationInfo info = new LocationInfo();
				info.setDesc(desc);
				info.setLat(String.valueOf(lat));
				info.setLng(String.valueOf(lon)); 
				info.setTime(TimeUtil.getDate());  
				getInstance().setLocationInfo(info);  
				stopLocation();
				cancelProgressDialog();
			}

			// Chooses the request by whether the grid is currently shown, not by isTheme.
			if (gridview.isShown()) {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					nearbyOnSale(device, categoryId, lon, lat, byDistance,
								distanceMeter, districtId, storeId, 0, limit);
				} else {
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
				}
			} else {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					nearbyTheme(device, lon, lat, distanceMeter, storeId, 0, limit);
				} else {
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
				}
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up asks for the next page in the current mode, at an offset equal to the number of
		// items already loaded; 20 loaded gives start 20.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				cancelProgressDialog();
				showProgressDialog("", "请稍候...");
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					// Set before the request, so its reply appends instead of replacing; the reply
					// or an error clears it.
					isloadmore = true;
					if (isTheme) {
						nearbyTheme(device, lon, lat, distanceMeter, storeId,
								themelist.size(), limit);
					} else {
						nearbyOnSale(device, categoryId, lon, lat, byDistance,
								distanceMeter, districtId, storeId, list.size(),
								limit);
					}
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
		}, 1);

	}

	/** 下拉刷新 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// Pull-down reloads the current mode from offset 0 after 10 ms.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				cancelProgressDialog();
				showProgressDialog("", "请稍候...");

				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					// Cleared so the reply replaces the list even if a pull-up is still pending.
					isloadmore = false;
					if (isTheme) {
						nearbyTheme(device, lon, lat, distanceMeter, storeId,
								0, limit);
					} else {
						nearbyOnSale(device, categoryId, lon, lat, byDistance,
								distanceMeter, districtId, storeId, 0, limit);
					}
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
		}, 10);
	}
	
	/**
	 * Fetches the application singleton on first use and keeps it in the field.
	 */
	private HmcApplication getInstance() {  
		if(application == null){
			application = HmcApplication.getInstance(); 
		}
		return application;
	}
}
