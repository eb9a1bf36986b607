/*
 * Shows two paged product grids in tabs on one scrolling page: the user's saved goods and a
 * related list fetched with the device location, each with pull-to-refresh. A tab click, onResume,
 * or a header or footer pull sets the tab's start offset and calls getCollectionList or
 * getFavouriteList. Their callbacks store totals, unread counts and list data in fields, then post
 * a message to handlers, which ends the refresh animations and calls showSC, showGuess or shows
 * the empty panel. canOnClick blocks tab switching while a request is out, and tab_flag picks
 * which list a refresh reloads.
 */
package com.quavivex.hmc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.handmessage.android.apic.back.FavoriteBrandBack;
import com.handmessage.android.apic.back.FavoriteList;
import com.handmessage.android.apic.back.FavoriteRelatedBack;
import com.handmessage.android.apic.back.FavoriteRelatedListBack;
import com.handmessage.android.apic.back.OnSaleBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.IntentUtil;
import com.quavivex.hmc.tools.LocationUtils;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.TimeUtil;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.GridviewForScrollView;
import com.quavivex.hmc.widget.PullToRefreshView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Activity_Mine extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AMapLocationListener,
		Runnable {

	private GridviewForScrollView my_gridview;
	private GridviewForScrollView gridview_guessyoulike;
	/**
	 * Backing list for the saved-goods grid. MyAdapter and the grid's item click both read it by
	 * position, so it must hold exactly what the grid shows.
	 */
	private List<OnSaleBack> onSalelist = new ArrayList<OnSaleBack>();
	private MyAdapter doubleAdapter;
	private RelativeLayout rl_top;
	private RelativeLayout rl_null;
	private TextView iv_colllection;
	private TextView iv_guessLike;
	/**
	 * Active tab: 1 is the saved list in my_gridview, 2 the related list in gridview_guessyoulike.
	 * update and both refresh handlers branch on it.
	 */
	private int tab_flag = 1;
	RelativeLayout rel_a;
	RelativeLayout rel_b;
	private TextView tv_totalPrice;
	private double totalSavePrice = 0;// 总节省
	/**
	 * Item count the server reports for the saved list. It is compared with onSalelist.size() to
	 * decide whether the footer may load another page.
	 */
	int toal_sc;
	/**
	 * Item count the server reports for the related list, used the same way against
	 * favoriteList.size().
	 */
	int total;
	ScrollView scrollview;
	String desc = "";
	/**
	 * Page size sent with every list request.
	 */
	int limit = 20;
	/**
	 * Offset of the next saved-list request: 0 reloads from the first page, and a footer pull sets
	 * it to the number already loaded.
	 */
	int shocang_start = 0;
	int guess_start = 0;
	PullToRefreshView mPullToRefreshView;
	/**
	 * False while a list request is in flight. Tab clicks are ignored until a handler message or
	 * an offline branch sets it back to true.
	 */
	boolean canOnClick = true;
	private String device;
	private String notifier;
	int widght;
	int height;
	private float density;
	HmcApplication application;

	/**
	 * Set to null by stopLocation, so each call to initLaction builds a fresh proxy.
	 */
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Last fix received; run() checks it when the 12-second timeout fires.
	 */
	private AMapLocation aMapLocation;
	private Handler map_handler = new Handler();
	/**
	 * Sent with the related-list request. Both become 0 when the cached coordinates can't be
	 * parsed.
	 */
	private double lat;
	private double lng;
 
	private Context mContext;
	private FavoRealAdapter favoadapter;
	List<FavoriteBrandBack> brandlist;
	List<FavoriteRelatedBack> favoriteList;
	ConfigEntity config;
	ImageLoader loader;
	private float widthPixels;
	/**
	 * Half of widthPixels, appended to image URLs as "_<w>x<w>.jpg". Example: widthPixels 720
	 * gives 360 and the suffix "_360x360.jpg".
	 */
	int imgwidth = 0;
	/**
	 * Unread counts from the latest response of either list. Their sum is saved as
	 * config.favoriteNum.
	 */
	private int brandunreadnum;
	private int storeunreadnum;
	/**
	 * When true, the next showSC scrolls the page to the top and clears it. onResume and a header
	 * pull set it; a footer pull clears it so paging keeps the scroll position.
	 */
	private boolean istoTop = true;
	LocationUtils loc;
	/**
	 * Bound to the thread that constructs the activity, so API callbacks deliver their results
	 * through it. Message 1 shows the saved list, 4 the related list, and 3 an error with the
	 * empty panel. Every case ends both refresh animations, closes the dialog and re-enables tab
	 * clicks. Returning false lets Handler's own handleMessage run after the callback.
	 */
	Handler handlers = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 1:
				canOnClick = true;
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelProgressDialog();
				showSC();

				break;
			case 3:
				canOnClick = true;
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				rl_null.setVisibility(View.VISIBLE);
				my_gridview.setVisibility(View.GONE);
				gridview_guessyoulike.setVisibility(View.GONE);
				cancelProgressDialog();
				// The toast appears only when obj is a non-empty String; a null status message
				// fails the instanceof test and shows nothing.
				if (message.obj instanceof String) {
					String error = (String) message.obj;
					if (!"".equals(error)) {
						ToastUtil.show(mContext, error);
					}
				}
				

				break;
			case 4:
				canOnClick = true;
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelProgressDialog();
				showGuess();

				break;

			default:
				break;
			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_mine);
		mContext = this;
		loader = new ImageLoader(this);
		// init reads config, so it must be loaded first.
		config = MyConfig.LoadConfig(this);
		init();
		initLaction();
		// Only views and listeners are set up here; the first data load happens in onResume.
		findView();

	}

	private void init() {
		widthPixels = config.widthPixels;
		// dis stays null unless the config holds no width, and the height branch below relies on
		// that to choose config.heightPixels.
		float[] dis = null;
		if (widthPixels == 0) {
			dis = AndroidUtil.getDisplay(this);
			widthPixels = dis[0];
		}

		density = config.density;
		// A zero density falls back to element 2 of the display array.
		if (density == 0) {
			density = AndroidUtil.getDisplay(this)[2];
		}
		device = config.device;
		if (device == null || "".equals(device)) {
			device = AndroidUtil.getDeviceId(this);
		}
		// Uses the configured width scaled by density. Example: widthPixels 1080 and density 3
		// give widght 1620. A 1920-tall config gives height 1620 / 3 = 540. Otherwise heightPixels
		// 1280 (the display's when the config holds no width) and density 2 give height 2560 / 4 =
		// 640. The height becomes each grid cell's image frame height.
		widght = (int) ((config.widthPixels * density) / 2);
		if (config.heightPixels == 1920) {
			height = (int) ((config.widthPixels * density) / 2) / 3;
		} else {
			height = (int) (((dis == null ? config.heightPixels : dis[1]) * density)) / 4;
		}

		// Uses widthPixels, which may come from the display, while widght above always uses
		// config.widthPixels. Example: width 1080 gives imgwidth 540.
		imgwidth = (int) (widthPixels / 2);
	}

	private void initLaction() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Registers this activity for updates from the "lbs" provider, passing 2000 as the time
		// argument and 10 as the distance argument.
		aMapLocManager.requestLocationUpdates("lbs",
				2000, 10, this);
		// Schedules run() 12 seconds later, which stops location if no fix has arrived by then.
		map_handler.postDelayed(this, 12000);
	}

	private void findView() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		rel_a = (RelativeLayout) findViewById(R.id.rel_a);
		rel_b = (RelativeLayout) findViewById(R.id.rel_b);
		rl_null = (RelativeLayout) findViewById(R.id.rl_null);
		iv_colllection = (TextView) findViewById(R.id.iv_colllection);
		iv_guessLike = (TextView) findViewById(R.id.iv_guessLike);
		tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		my_gridview = (GridviewForScrollView) findViewById(R.id.my_gridview);
		my_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					Intent intent = new Intent(Activity_Mine.this,Activity_CommodityDetails.class);
					// arg2 is the grid position. MyAdapter maps each position to the same
					// onSalelist index, so the detail screen gets that item's id and short name.
					// Any exception, such as an index out of range, is only printed.
					intent.putExtra("id", onSalelist.get(arg2).getId());
					intent.putExtra("title", onSalelist.get(arg2).getShortName());
					startActivity(intent);   
				 
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.my_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// 0 is the footer state the list callbacks set when no more items remain; 1 allows another
		// page.
		mPullToRefreshView.onFooterRefreshComplete(0);
		my_gridview.setVisibility(View.VISIBLE);
		iv_colllection.setOnClickListener(this);
		iv_guessLike.setOnClickListener(this);
		gridview_guessyoulike = (GridviewForScrollView) findViewById(R.id.gridview_guessyoulike);
		gridview_guessyoulike.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					Intent intent = new Intent(Activity_Mine.this,Activity_CommodityDetails.class);
					intent.putExtra("id",favoriteList.get(arg2).getId());
					intent.putExtra("title", favoriteList.get(arg2).getShortName());
					startActivity(intent);   
				 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Loads the current tab from its stored offset, which onResume has just set to 0. Offline, it
	 * shows the empty panel and re-enables tab clicks, because no handler message will arrive.
	 */
	private void update() {
		cancelProgressDialog();
		showProgressDialog("", "请稍候");
		if (NetWorkUtil.isNetworkAvailable(this)) {
			canOnClick = false;
			if (tab_flag == 1) {
				my_gridview.setVisibility(View.VISIBLE);
				gridview_guessyoulike.setVisibility(View.GONE);
				rl_null.setVisibility(View.GONE);
				getCollectionList(device, shocang_start, 1);

			} else if (tab_flag == 2) {
				my_gridview.setVisibility(View.GONE);
				gridview_guessyoulike.setVisibility(View.VISIBLE);
				rl_null.setVisibility(View.GONE);
				getFavouriteList(device, guess_start);

			}
		} else {
			canOnClick = true;
			cancelProgressDialog();
			my_gridview.setVisibility(View.GONE);
			gridview_guessyoulike.setVisibility(View.GONE);
			rl_null.setVisibility(View.VISIBLE);
			ToastUtil.show(this, R.string._CHECKNETWORK);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads both tabs from the first page and scrolls back to the top.
		shocang_start = 0;
		guess_start = 0;
		istoTop = true;
		initLocation();
		notifier = config.notifier;
		// A notifier of "3" opens the related tab once. It is reset to "0" and saved, so later
		// resumes keep tab_flag unchanged.
		if ("3".equals(notifier)) {
			tab_flag = 2;
			iv_colllection
					.setTextColor(getResources().getColor(R.color.gray));
			rel_a.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.point_white_bg));
			iv_guessLike.setTextColor(getResources().getColor(R.color.white));
			rel_b.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.point_blue_background2));

			config.notifier = "0";
			MyConfig.SaveConfig(this, config);
		}
		update();
	}

	private void initLocation() {
		if (loc == null) {
			loc = new LocationUtils();
		}
		// A cached location in the application is reused when startWork accepts its time;
		// otherwise a new fix is requested.
		if (getInstance() != null && getInstance().getLocationInfo() != null) {
			boolean time = loc.startWork(getInstance().getLocationInfo()
					.getTime());
			if (!time) {
				// 缓存的定位不可用时重新定位
				initLaction();
			} else {
				// An empty cached latitude leaves lat and lng at their previous values, and an
				// unparsable one sets both to 0.
				if (!"".equals(getInstance().getLocationInfo().getLat())) {
					try {
						lat = Double.parseDouble(getInstance().getLocationInfo()
								.getLat());
						lng = Double.parseDouble(getInstance().getLocationInfo()
								.getLng());
					} catch (Exception e) {
						lat = 0;
						lng = 0;
					}

				}

			}
		} else {
			initLaction();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}

	/**
	 * Removes this listener and releases the proxy. Nulling the field makes repeated calls do
	 * nothing.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;

	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void run() {
		// The timeout posted by initLaction. Location stops here only if no fix has ever been
		// stored.
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Null fixes are ignored and keep updates running.
		if (location != null) {
			aMapLocation = location;

			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();

			lat = geoLat;
			lng = geoLng;
			Bundle locBundle = location.getExtras();
			// The fix is cached in the application only when it carries extras. The time from
			// TimeUtil.getDate is what initLocation later passes to startWork.
			if (locBundle != null) {
				desc = locBundle.getString("desc");
				LocationInfo locationInfo = new LocationInfo();
				locationInfo.setDesc(desc);
				locationInfo.setLat(String.valueOf(geoLat));
				locationInfo.setLng(String.valueOf(geoLng));
				locationInfo.setTime(TimeUtil.getDate());
				getInstance().setLocationInfo(locationInfo);

			}
			// One fix is enough, so updates stop right away.
			stopLocation();// 获取到定位信息停止定位
		}

	}

	/**
	 * Looks up the application once and keeps the reference for later calls.
	 */
	private HmcApplication getInstance() {
		if (application == null) {
			application = HmcApplication.getInstance();
		}
		return application;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.showRight:
			IntentUtil.startActivity(this, Activity_Search.class);
			break;
		case R.id.iv_colllection:// 收藏
			// The click sets canOnClick to false; message 1, message 3 or the offline branch sets
			// it back.
			if (canOnClick) {
				canOnClick = false;
				tab_flag = 1;
				// The savings bar is set from the previous response's total until showSC applies
				// the new one.
				if (totalSavePrice == 0) {
					rl_top.setVisibility(View.INVISIBLE);

				} else {
					rl_top.setVisibility(View.VISIBLE);

				}
				iv_colllection.setTextColor(getResources().getColor(
						R.color.green));
				rel_a.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.point_white_bg));
				iv_guessLike.setTextColor(getResources()
						.getColor(R.color.white));
				rel_b.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.point_blue_background2));

				my_gridview.setVisibility(View.VISIBLE);
				gridview_guessyoulike.setVisibility(View.GONE);
				mPullToRefreshView.onFooterRefreshComplete(0);
				cancelProgressDialog();
				showProgressDialog("", "请稍候");
				if (NetWorkUtil.isNetworkAvailable(this)) {
					// The reload starts from the first page.
					shocang_start = 0;
					getCollectionList(device, shocang_start, 1);
				} else {
					canOnClick = true;
					cancelProgressDialog();
					ToastUtil.show(this, R.string._CHECKNETWORK);
				}
			}

			break;
		case R.id.iv_guessLike:// 猜你喜欢
			if (canOnClick) {
				canOnClick = false;
				tab_flag = 2;
				mPullToRefreshView.onFooterRefreshComplete(0);

				rel_b.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.point_white_bg));
				iv_guessLike
						.setTextColor(getResources().getColor(R.color.green));
				iv_colllection.setTextColor(getResources().getColor(
						R.color.white));
				rel_a.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.point_green_background));
				my_gridview.setVisibility(View.GONE);
				// The savings bar belongs only to the saved tab.
				rl_top.setVisibility(View.INVISIBLE);
				cancelProgressDialog();
				showProgressDialog("", "请稍候");
				if (NetWorkUtil.isNetworkAvailable(this)) {
					// The reload starts from the first page of the related list.
					guess_start = 0;
					getFavouriteList(device, guess_start);
				} else {
					canOnClick = true;
					cancelProgressDialog();
					ToastUtil.show(this, R.string._CHECKNETWORK);
				}
			}
			break;
		default:
			break;
		}

	}

	private void getCollectionList(String rId, int start, int status) {
		// Every caller passes status 1. start is the offset and limit the page size.
		ApiUtil.c.favorites.listFavorite(rId, status, start, limit,
				new ApiCallBack<FavoriteList<OnSaleBack>>() {

					@Override
					public void callback(ApiBack<FavoriteList<OnSaleBack>> apiBack) {
						// Success needs HTTP 200 and a body; anything else posts message 3
						// carrying the status message as the error text.
						if (apiBack.getStatus().getHttpCode() == 200 && apiBack.getBack() != null) {
							totalSavePrice = apiBack.getBack()
									.getTotalDiffPrice();// 总节省
							brandunreadnum = apiBack.getBack()
									.getBrandUnreadNum();
							storeunreadnum = apiBack.getBack()
									.getStoreUnreadNum();
							// The unread sum is saved at once, before the UI message is handled.
							config.favoriteNum = brandunreadnum
									+ storeunreadnum;
							MyConfig.SaveConfig(Activity_Mine.this, config);
							toal_sc = apiBack.getBack().getTotal();
							if (apiBack.getBack() != null) {
								// Offset 0 replaces the list reference with the response list (a
								// missing list leaves it empty), and later offsets append to it.
								// The adapter reads the field directly, so it sees the new list.
								if (shocang_start == 0) {
									onSalelist.clear();
									if (apiBack.getBack().getList() != null) {
										onSalelist = apiBack.getBack().getList();
									}
								} else if (apiBack.getBack().getList() != null) {
									onSalelist.addAll(apiBack.getBack()
											.getList());
								}
								// Example: toal_sc 45 with two pages of 20 loaded gives 40 < 45,
								// so state 1 lets the footer load a third page; after it arrives
								// 45 is not below 45, so the state becomes 0.
								if (toal_sc > onSalelist.size()) {
									mPullToRefreshView
											.onFooterRefreshComplete(1);
								} else {
									mPullToRefreshView
											.onFooterRefreshComplete(0);
								}
								// Grid updates are left to the handler's case 1.
								Message msg = new Message();
								msg.what = 1;
								handlers.sendMessage(msg);
							}else{
								Message msg = new Message();
								msg.what = 3;
								msg.obj = apiBack.getStatus().getMessage();
								handlers.sendMessage(msg);
							}
						
						} else {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = apiBack.getStatus().getMessage();
							handlers.sendMessage(msg);       
						}
					}

					@Override
					public Handler getHandler() {
						return handlers;
					}
				});

	}

	private void getFavouriteList(String rId, final int start) {
		// Sends the current lng and lat. start is final so the callback can tell a first page from
		// a later one.
		ApiUtil.c.favorites.relatedFavorite(rId, lng, lat, start, limit,
				new ApiCallBack<FavoriteRelatedListBack>() {

					@Override
					public void callback(ApiBack<FavoriteRelatedListBack> apiBack) {
						if (apiBack.getStatus().getHttpCode() == 200 && apiBack.getBack() != null) {
							brandunreadnum = apiBack.getBack()
									.getBrandUnreadNum();
							storeunreadnum = apiBack.getBack()
									.getStoreUnreadNum();
							total = apiBack.getBack().getTotal();
							// Offset 0 replaces the list, possibly with null. Later pages are
							// appended, or taken as the list if none exists yet.
							if (start == 0) {
								favoriteList = apiBack.getBack().getList();
							} else {
								if (favoriteList == null) {
									favoriteList = apiBack.getBack().getList();
								} else if (apiBack.getBack().getList() != null) {
									favoriteList.addAll(apiBack.getBack()
											.getList());
								}
							}
							// Sets the footer to 1 only when more items remain. Its 0 state comes
							// from the tab click or header pull that started the reload.
							if (favoriteList != null && total > favoriteList.size()) {
								mPullToRefreshView.onFooterRefreshComplete(1);
							}
							// Message 4 is posted even when the list is null; showGuess shows the
							// empty panel in that case.
							Message msg = new Message();
							msg.what = 4;
							handlers.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = apiBack.getStatus().getMessage();
							handlers.sendMessage(msg);
						}
					}

					@Override
					public Handler getHandler() {
						return handlers;
					}
				});

	}

	/**
	 * setFlags replaces the paint's flags with exactly strike-through and anti-aliasing, so the
	 * original price is drawn crossed out.
	 */
	private void setTextViewT(TextView mTextView_) {
		mTextView_.getPaint().setAntiAlias(true);
		mTextView_.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	private void showSC() {
		// "0.##" drops trailing zeros and keeps at most two decimals: 7.0 shows as "7", 12.5 as
		// "12.5", 3.456 as "3.46".
		DecimalFormat df = new DecimalFormat("0.##");
		if (totalSavePrice == 0) {
			rl_top.setVisibility(View.INVISIBLE);

		} else {
			rl_top.setVisibility(View.VISIBLE);
			tv_totalPrice.setText("￥" + df.format(totalSavePrice) + "元");
		}
		if (onSalelist.size() > 0) {
			my_gridview.setVisibility(View.VISIBLE);
			gridview_guessyoulike.setVisibility(View.GONE);
			rl_null.setVisibility(View.GONE);
			// A new adapter is set on every display, so the grid reads whichever list object
			// onSalelist now refers to.
			doubleAdapter = new MyAdapter(this);
			my_gridview.setAdapter(doubleAdapter);
			doubleAdapter.notifyDataSetInvalidated();
			if (istoTop) {
				scrollview.smoothScrollTo(0, 0);
				istoTop = false;
			}

		} else {
			rl_null.setVisibility(View.VISIBLE);
			my_gridview.setVisibility(View.GONE);
			gridview_guessyoulike.setVisibility(View.GONE);

		}

	}

	private void showGuess() {
		// Saves the unread sum from the related-list response.
		config.favoriteNum = brandunreadnum + storeunreadnum;
		MyConfig.SaveConfig(Activity_Mine.this, config);
		rl_top.setVisibility(View.INVISIBLE);
		// A total of 0 shows the empty panel even if favoriteList still holds items.
		if (total > 0) {
			if (favoriteList != null && favoriteList.size() != 0) {
				// The adapter is created once and reused; the notify makes the grid re-read
				// favoriteList after each page.
				if (favoadapter == null) {
					favoadapter = new FavoRealAdapter(mContext);
					gridview_guessyoulike.setAdapter(favoadapter);
				}
				favoadapter.notifyDataSetInvalidated();
				gridview_guessyoulike.setVisibility(View.VISIBLE);
				rl_null.setVisibility(View.GONE);
			} else {
				rl_null.setVisibility(View.VISIBLE);
				my_gridview.setVisibility(View.GONE);
				gridview_guessyoulike.setVisibility(View.GONE);

			}

		} else {
			my_gridview.setVisibility(View.GONE);
			gridview_guessyoulike.setVisibility(View.GONE);
			rl_null.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds saved-list cells from onSalelist with the item_doodsmanger layout. viewHolder holds
	 * whichever holder was bound last.
	 */
	private class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		MyHodler viewHolder = null;

		MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return onSalelist == null ? 0 : onSalelist.size();
		}

		@Override
		public Object getItem(int position) {
			return onSalelist == null ? null : onSalelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows get their image frame height from the activity's height field, and the
			// holder is stored as the view's tag so recycled rows skip the lookups.
			if (convertView == null) {
				viewHolder = new MyHodler();
				convertView = inflater.inflate(
						R.layout.item_doodsmanger, null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				viewHolder.tv_oldprice = (TextView) convertView
						.findViewById(R.id.tv_oldprice);
				viewHolder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				viewHolder.img_cuxiao = (ImageView) convertView
						.findViewById(R.id.img_cuxiao);
				viewHolder.framlayout = (FrameLayout) convertView
						.findViewById(R.id.framlayout);
				android.widget.LinearLayout.LayoutParams layout = new android.widget.LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height);
				viewHolder.framlayout.setLayoutParams(layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyHodler) convertView.getTag();
			}

			OnSaleBack goodsBack = onSalelist.get(position);

			if (!"".equals(goodsBack.getShortName())) {
				viewHolder.tv_name.setText(goodsBack.getShortName());
			}

			// The promotion badge is shown only when an original price is present.
			if (!"".equals(goodsBack.getOriginalPrice())) {
				viewHolder.tv_oldprice.setText("￥"
						+ goodsBack.getOriginalPrice());
				viewHolder.img_cuxiao.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img_cuxiao.setVisibility(View.GONE);

			}

			// The strike-through is applied to the old price only when a sale price is also
			// present.
			if (!"".equals(goodsBack.getSalePrice())) {
				viewHolder.tv_price.setText("￥" + goodsBack.getSalePrice());
				// 原价加删除线
				setTextViewT(viewHolder.tv_oldprice);
			}

			// icon_base shows while the loader fetches the sized image. Example: imgwidth 360
			// requests "<image>_360x360.jpg". A null or empty image shows base_image instead.
			if (!"".equals(goodsBack.getImage()) && goodsBack.getImage() != null) {
				viewHolder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
				loader.DisplayImage(
						goodsBack.getImage() + "_" + imgwidth + "x" + imgwidth
								+ ".jpg", viewHolder.img_logo);

			} else {
				viewHolder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.base_image));

			}

			return convertView;
		}

		private class MyHodler {
			private TextView tv_name;
			private TextView tv_price;
			private TextView tv_oldprice;
			private ImageView img_logo;
			private ImageView img_cuxiao;
			private FrameLayout framlayout;
		}
	}

	/**
	 * Builds related-list cells from favoriteList with the same layout and rules as MyAdapter.
	 */
	class FavoRealAdapter extends BaseAdapter {
		LayoutInflater inflater;
		MHodler holder;

		public FavoRealAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return favoriteList == null ? 0 : favoriteList.size();
		}

		@Override
		public Object getItem(int position) {
			return favoriteList == null ? null : favoriteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new MHodler();
				convertView = inflater.inflate(
						R.layout.item_doodsmanger, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_oldprice = (TextView) convertView
						.findViewById(R.id.tv_oldprice);
				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				holder.img_cuxiao = (ImageView) convertView
						.findViewById(R.id.img_cuxiao);
				holder.framlayout = (FrameLayout) convertView
						.findViewById(R.id.framlayout);

				android.widget.LinearLayout.LayoutParams layout = new android.widget.LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height);
				holder.framlayout.setLayoutParams(layout);

				convertView.setTag(holder);
			} else {
				holder = (MHodler) convertView.getTag();
			}

			FavoriteRelatedBack goodsBack = favoriteList.get(position);

			if (!"".equals(goodsBack.getShortName())) {
				holder.tv_name.setText(goodsBack.getShortName());
			}

			if (!"".equals(goodsBack.getOriginalPrice())) {
				holder.tv_oldprice.setText("￥" + goodsBack.getOriginalPrice());

				holder.img_cuxiao.setVisibility(View.VISIBLE);
			} else {
				holder.img_cuxiao.setVisibility(View.GONE);

			}

			if (!"".equals(goodsBack.getSalePrice())) {
				holder.tv_price.setText("￥" + goodsBack.getSalePrice());

				setTextViewT(holder.tv_oldprice);
			}
			// The null check comes after the empty-string comparison, which is false for null, so
			// both cases reach the base_image branch.
			if ("".equals(goodsBack.getImage()) || goodsBack.getImage() == null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.base_image));
			} else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
				loader.DisplayImage(
						goodsBack.getImage() + "_" + imgwidth + "x" + imgwidth
								+ ".jpg", holder.img_logo);
			}
			return convertView;
		}

		class MHodler {
			private TextView tv_name;
			private TextView tv_price;
			private TextView tv_oldprice;
			private ImageView img_logo;
			private ImageView img_cuxiao;
			private FrameLayout framlayout;

		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Posting the work runs it on a later pass of the message queue, after the pull-to-refresh
		// callback returns.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

				cancelProgressDialog();
				showProgressDialog("", "请稍候...");
				if (NetWorkUtil.isNetworkAvailable(mContext)) {

					if (tab_flag == 1) {
						// The next offset is the number already loaded: 40 items give start 40.
						// istoTop becomes false so the new page keeps the scroll position.
						shocang_start = onSalelist.size();
						istoTop = false;
						getCollectionList(device, shocang_start, 1);
					} else if (tab_flag == 2) {
						guess_start = favoriteList.size();
						getFavouriteList(device, guess_start);
					}
				} else {
					// Offline, only the footer animation is ended, and the current list stays.
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}

			}
		}, 1L);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				cancelProgressDialog();
				showProgressDialog("", "请稍候...");
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					// The footer is reset to 0 before reloading; the response sets it back to 1
					// when more items remain.
					mPullToRefreshView.onFooterRefreshComplete(0);
					if (tab_flag == 1) {
						// Reloads the saved list from the first page and scrolls to the top when
						// it arrives.
						shocang_start=0;
						istoTop = true;
						getCollectionList(device, shocang_start, 1);
					} else if (tab_flag == 2) {
						guess_start=0;
						getFavouriteList(device, guess_start);
					}
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
		}, 10);

	}

}
