/*
 * Shows a pull-to-refresh list of time-limited offers near the user, each row with countdown
 * clocks, prices and a route link. Loading starts from a location. A location cached in the
 * application is used when LocationUtils.startWork accepts its time. Otherwise AMap updates are
 * requested, with a 12 s timeout that loads without a fix. Each load runs timePreferentList on a
 * worker thread; its callback replaces the shared list for offset 0 or appends to it, then
 * messages the UI handler, which ends the refresh animations, rebuilds the adapter and closes the
 * progress dialog.
 */
package com.quavivex.hmc.activity;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.handmessage.android.apic.back.home.HomeLimitOnSaleBack;
import com.handmessage.android.apic.back.home.TimePreferentBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiBackStatus;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.LocationUtils;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.TimeUtil;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.CustomDigitalClock;
import com.quavivex.hmc.widget.CustomDigitalClock2;
import com.quavivex.hmc.widget.CustomDigitalClock3;
import com.quavivex.hmc.widget.CustomDigitalClock4;
import com.quavivex.hmc.widget.CustomDigitalClock5;
import com.quavivex.hmc.widget.CustomDigitalClock6;
import com.quavivex.hmc.widget.CustomDigitalClock7;
import com.quavivex.hmc.widget.ListViewForScrollView;
import com.quavivex.hmc.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements Runnable so the activity itself is the location timeout posted on map_handler, and
 * AMapLocationListener so it receives fixes directly.
 */
@SuppressLint("HandlerLeak")
public class Activity_Preferential extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AMapLocationListener, Runnable {
	private Context mContext;
	ListViewForScrollView mListView;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Shared by the API callback, the adapter and the item click listener; the callback may
	 * replace the reference rather than fill it, which is why the handler builds a new adapter
	 * after each load.
	 */
	private List<HomeLimitOnSaleBack> list = new ArrayList<HomeLimitOnSaleBack>();
	ConfigEntity config;
	/**
	 * Taken from config, or from the display when config holds 0; scales the image size requested
	 * for each row.
	 */
	private float density;
	Random random = new Random();
	/**
	 * Coordinates sent with every request; they stay 0 when the timeout fires before any fix and
	 * no cached location was used.
	 */
	double lon = 0;
	double lat = 0;
	/**
	 * Page size passed as the limit of every request.
	 */
	int limit = 10;
	/**
	 * Static, so the value is shared by all instances of this activity; onCreate sets it back to
	 * 0, so the location callback of a new screen loads from the first row.
	 */
	static int start = 0;
	MyAdapter adapter;
	/**
	 * Last AMap fix, checked by the timeout in run().
	 */
	private AMapLocation aMapLocation;
	/**
	 * Its startWork result decides whether the cached location's time still allows it to be used.
	 */
	LocationUtils loc;
	HmcApplication application;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_preferntial);
		mContext = this;
		config = MyConfig.LoadConfig(this);
		start = 0;
		init();
		findView();
		// The dialog stays up until the handler gets a result, or is closed at once when there is
		// no network.
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(mContext))
			initLocation();
		else {
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}

	/**
	 * Falls back to the third element of AndroidUtil.getDisplay when the stored density is 0.
	 */
	private void init() {
		density = config.density;

		if (density == 0) {
			density = AndroidUtil.getDisplay(this)[2];
		}
	}

	private void findView() {
		mListView = (ListViewForScrollView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// arg2 is the row position and indexes list directly; any failure, such as an index
			// past the end after the list was replaced, is swallowed and the click does nothing.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					Intent intent = new Intent(mContext, Activity_CommodityDetails.class);
					intent.putExtra("id", list.get(arg2).getId());
					intent.putExtra("title", list.get(arg2).getShortName());
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.prefer_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);

		ImageView showLeft = (ImageView) findViewById(R.id.showLeft);
		showLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Asks the "lbs" provider for updates every 2000 ms or 10 m, and posts this activity's run()
	 * as a 12000 ms timeout.
	 */
	private void initLaction() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		map_handler.postDelayed(this, 12000);
	}

	private void initLocation() {
		if (loc == null) {
			loc = new LocationUtils();
		}
		// Without a location held by the application, a live fix is needed.
		if (getInstance() == null || getInstance().getLocationInfo() == null) {
			initLaction();
		} else {
			// When startWork rejects the cached time, a fresh fix is requested; otherwise the
			// cached strings are parsed and the list loads at once without the location service.
			boolean flag = loc.startWork(getInstance().getLocationInfo().getTime());
			if (!flag) {
				initLaction();
			} else {
				lat = Double.parseDouble(getInstance().getLocationInfo().getLat());
				lon = Double.parseDouble(getInstance().getLocationInfo().getLng());
				timePreferentList(lon, lat, start);
			}
		}
	}

	/**
	 * The offset parameter shadows the static start, so the callback's start == 0 test uses this
	 * request's offset. getHandler hands the library the UI handler.
	 */
	private void timePreferentList(final double lon, final double lat, final int start) {
		new Thread() {
			public void run() {
				ApiUtil.c.theme.timePreferentList(lon, lat, start, limit,
						new ApiCallBack<TimePreferentBack>() {
							public Handler getHandler() {
								return handler;
							}

							public void callback(ApiBack<TimePreferentBack> response) {
								ApiBackStatus status = response.getStatus();
								if (status.getHttpCode() == 200 && null != response.getBack()) {
									// A null list takes the response list as is. Offset 0 clears
									// and replaces it, so a null response list leaves it empty.
									// Any other offset appends a page.
									if (list == null) {
										list = response.getBack().getList();
									} else if (start == 0) {
										list.clear();
										if (response.getBack().getList() != null) {
											list = response.getBack().getList();
										}
									} else if (response.getBack().getList() != null) {
										list.addAll(response.getBack().getList());
									}
									// what 0 signals success; the rows are not sent, since the
									// handler reads the list field.
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									// what 2 carries the server status message for a toast.
									Message msg = new Message();
									msg.what = 2;
									msg.obj = response.getStatus().getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	// Anti-aliased strike-through text
	private void setTextViewT(TextView textView) {
		textView.getPaint().setAntiAlias(true);
		textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Both cases end both refresh animations, because either pull, or the first load, may have
	 * started the request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// A new adapter is built for every result, so it reads whichever list the field
				// holds now.
				adapter = new MyAdapter(mContext);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				cancelProgressDialog();
				break;
			case 2:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelProgressDialog();
				String str = (String) msg.obj;
				if (!"".equals(str)) {
					ToastUtil.show(mContext, str);
				}
				break;
			}
		}
	};

	/**
	 * Both pull handlers defer their work by 10 ms through the view's message queue.
	 */
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				showProgressDialog("", "请稍候...");
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					start = list.size() - 1;
					// The request offset is the current row count, e.g. 10 loaded rows give offset
					// 10, and the next page of up to 10 is appended.
					timePreferentList(lon, lat, list.size());
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
		}, 10);
	}

	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				showProgressDialog("", "请稍候...");
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					// Offset 0 makes the callback replace the list instead of appending.
					start = 0;
					timePreferentList(lon, lat, start);
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
		}, 10);
	}

	/**
	 * Reads the outer list directly, so counts and rows follow whatever list holds when the view
	 * asks.
	 */
	private class MyAdapter extends BaseAdapter {
		MyHolder holder;
		ImageLoader loader;
		int widght;
		int height;
		private Context mContext;

		public MyAdapter(Context mContext) {
			loader = new ImageLoader(mContext);
			this.mContext = mContext;
			// Image size in px is density times 100, e.g. density 1.5 gives 150, so the URL gets
			// "_150x150.jpg" appended.
			widght = (int) (density * 100);
			height = (int) (density * 100);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused through the view tag, which is why each field
			// below is reset on every bind.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_preferential, null);
				holder.d_image_1 = (ImageView) convertView.findViewById(R.id.d_image_1);
				holder.d_text_3 = (TextView) convertView.findViewById(R.id.d_text_3);
				holder.d_text_3.setTextSize(sp20);
				holder.d_text_5 = (TextView) convertView.findViewById(R.id.d_text_5);
				holder.d_text_5.setTextSize(sp26);
				holder.d_text_6 = (TextView) convertView.findViewById(R.id.d_text_6);
				holder.d_text_6.setTextSize(sp20);
				holder.relat_addr = (RelativeLayout) convertView.findViewById(R.id.relat_addr);
				holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
				holder.d_text_time_a = (CustomDigitalClock) convertView.findViewById(R.id.d_text_time_a);
				holder.d_text_time_2 = (CustomDigitalClock2) convertView.findViewById(R.id.d_text_time_2);
				holder.d_text_time_3 = (CustomDigitalClock3) convertView.findViewById(R.id.d_text_time_3);
				holder.d_text_time_4 = (CustomDigitalClock4) convertView.findViewById(R.id.d_text_time_4);
				holder.d_text_time_5 = (CustomDigitalClock5) convertView.findViewById(R.id.d_text_time_5);
				holder.d_text_time_6 = (CustomDigitalClock6) convertView.findViewById(R.id.d_text_time_6);
				holder.d_text_time_7 = (CustomDigitalClock7) convertView.findViewById(R.id.d_text_time_7);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			HomeLimitOnSaleBack info = list.get(position);
			if (!"".equals(info.getImage())) {
				if (null != info.getImage()) {
					// The placeholder goes in first so a recycled row does not show the previous
					// image while the loader fetches the new one.
					holder.d_image_1.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_base));
					loader.DisplayImage(
							info.getImage() + "_" + widght + "x" + height + ".jpg",
							holder.d_image_1);
				}
			}
			// Each text is set only when non-empty. An empty value clears the text that the
			// recycled row held.
			if (!"".equals(info.getShortName())) {
				holder.d_text_3.setText(info.getShortName());
			} else {
				holder.d_text_3.setText("");
			}
			if (!"".equals(info.getSalePrice())) {
				holder.d_text_5.setText("￥" + info.getSalePrice());
			} else {
				holder.d_text_5.setText("");
			}
			if (!"".equals(info.getOriginalPrice())) {
				holder.d_text_6.setText("￥" + info.getOriginalPrice());
				// The strike-through shows the original price as crossed out beside the sale
				// price.
				setTextViewT(holder.d_text_6);
			} else {
				holder.d_text_6.setText("");
			}
			if (!"".equals(info.getDistance())) {
				holder.tv_addr.setText(info.getDistance());
			} else {
				holder.tv_addr.setText("");
			}
			long d_text_time = info.getRemainingSecond();
			// Remaining seconds become an absolute end time in ms, so 90 s gives now + 90000. Zero
			// or negative sets the clocks to 0.
			if (d_text_time > 0L) {

				holder.d_text_time_a.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);
				holder.d_text_time_2.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);
				holder.d_text_time_3.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);
				holder.d_text_time_4.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);
				holder.d_text_time_5.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);
				holder.d_text_time_6.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);
				holder.d_text_time_7.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);

			} else {
				holder.d_text_time_a.setEndTime(0L);
				holder.d_text_time_2.setEndTime(0L);
				holder.d_text_time_3.setEndTime(0L);
				holder.d_text_time_4.setEndTime(0L);
				holder.d_text_time_5.setEndTime(0L);
				holder.d_text_time_6.setEndTime(0L);
				holder.d_text_time_7.setEndTime(0L);
			}
			// The row's offer travels on the view tag, so the listener reads the offer of the row
			// it was bound to.
			holder.relat_addr.setTag(info);
			holder.relat_addr.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						HomeLimitOnSaleBack info = (HomeLimitOnSaleBack) v.getTag();
						// Opens the route screen with the offer's coordinates as destination;
						// failures are only logged.
						Intent intent = new Intent(mContext, Activity_Route.class);
						intent.putExtra("tolatitude", info.getLat());
						intent.putExtra("tolongitude", info.getLon());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches one row's views; the seven clock widgets always receive the same end time.
		 */
		private class MyHolder {
			ImageView d_image_1;
			TextView d_text_3;
			TextView d_text_5;
			TextView d_text_6;

			private CustomDigitalClock d_text_time_a;
			private CustomDigitalClock2 d_text_time_2;
			private CustomDigitalClock3 d_text_time_3;
			private CustomDigitalClock4 d_text_time_4;
			private CustomDigitalClock5 d_text_time_5;
			private CustomDigitalClock6 d_text_time_6;
			private CustomDigitalClock7 d_text_time_7;
			RelativeLayout relat_addr;
			TextView tv_addr;
		}
	}

	/**
	 * Null whenever no updates are requested; stopLocation resets it so repeated stops do nothing.
	 */
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Carries only the location timeout.
	 */
	private Handler map_handler = new Handler();

	/**
	 * Releases the location manager when the screen leaves the foreground.
	 */
	protected void onPause() {
		super.onPause();
		stopLocation();
	}

	/**
	 * Unregisters this listener and destroys the proxy before dropping the reference; called by
	 * the fix callback, the timeout and onPause.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	/**
	 * The plain Android callbacks are required by the listener interface; only the AMapLocation
	 * overload does work.
	 */
	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * A fix is cached only when it carries extras; any non-null fix loads the list and stops
	 * updates, so location works as a single shot.
	 */
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			lat = geoLat;
			lon = geoLng;
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				String desc = locBundle.getString("desc");
				LocationInfo info = new LocationInfo();
				info.setDesc(desc);
				info.setLat(String.valueOf(lat));
				info.setLng(String.valueOf(lon));
				info.setTime(TimeUtil.getDate());
				// Stored with the current time, so a later initLocation can reuse it once
				// startWork accepts that time.
				getInstance().setLocationInfo(info);
			}
			timePreferentList(lon, lat, start);
			stopLocation();
		}
	}

	// Location timeout: stop listening if no fix arrived, and load without one
	public void run() {
		// onLocationChanged sets aMapLocation, so when a fix came first this does nothing and the
		// list is not loaded twice.
		if (aMapLocation == null) {
			stopLocation();
			timePreferentList(lon, lat, start);
		}
	}

	/**
	 * Lazily caches the application singleton, through which initLocation reads and
	 * onLocationChanged writes the shared location.
	 */
	private HmcApplication getInstance() {
		if (application == null) {
			application = HmcApplication.getInstance();
		}
		return application;
	}
}
