package com.quavivex.hmc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
 * The handlers are anonymous inner classes and hold a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class Activity_Preferential extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AMapLocationListener, Runnable {
	private Context mContext;
	ListViewForScrollView mListView;
	PullToRefreshView mPullToRefreshView;
	private List<HomeLimitOnSaleBack> list = new ArrayList<HomeLimitOnSaleBack>();
	ConfigEntity config;
	private float density;
	Random random = new Random();
	double lon = 0;
	double lat = 0;
	int limit = 10;
	/**
	 * Static, so the value is shared by all instances of this activity; onCreate sets it back to
	 * 0, so the location callback of a new screen loads from the first row.
	 */
	static int start = 0;
	MyAdapter adapter;
	private AMapLocation aMapLocation;
	LocationUtils loc;
	HmcApplication application;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_preferntial);
		this.mContext = this;
		this.config = MyConfig.LoadConfig(this);
		start = 0;
		init();
		findView();
		showProgressDialog("", "请稍候...");
		// With no network, location is never started and the list stays empty until the user pulls
		// to refresh.
		if (NetWorkUtil.isNetworkAvailable(this.mContext))
			initLocation();
		else {
			cancelProgressDialog();
			ToastUtil.show(this.mContext, R.string._CHECKNETWORK);
		}
	}

	private void init() {
		this.density = this.config.density;

		// A density of 0 in the saved config means none was stored, so it is read from the display
		// instead.
		if (this.density == 0.0F) {
			this.density = AndroidUtil.getDisplay(this)[2];
		}
	}

	private void findView() {
		this.mListView = ((ListViewForScrollView) findViewById(R.id.mListView));
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// An exception here, such as a position outside the list, is swallowed, and no
				// screen opens.
				try {
					Intent intent = new Intent(Activity_Preferential.this.mContext, Activity_CommodityDetails.class);
					intent.putExtra("id", ((HomeLimitOnSaleBack) Activity_Preferential.this.list.get(arg2)).getId());
					intent.putExtra("title", ((HomeLimitOnSaleBack) Activity_Preferential.this.list.get(arg2))
							.getShortName());
					Activity_Preferential.this.startActivity(intent);
				} catch (Exception localException) {
				}
			}
		});
		this.mPullToRefreshView = ((PullToRefreshView) findViewById(R.id.prefer_refresh_view));
		this.mPullToRefreshView.setOnHeaderRefreshListener(this);
		this.mPullToRefreshView.setOnFooterRefreshListener(this);
		this.mPullToRefreshView.onFooterRefreshComplete(0);

		ImageView showLeft = (ImageView) findViewById(R.id.showLeft);
		showLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Activity_Preferential.this.finish();
			}
		});
	}

	private void initLaction() {
		this.aMapLocManager = LocationManagerProxy.getInstance(this);
		// AMap updates every 2000 ms or every 10 m of movement, whichever comes first. They arrive
		// in onLocationChanged(AMapLocation).
		this.aMapLocManager.requestLocationUpdates("lbs", 2000L, 10.0F, this);
		// Runs this activity's run() after 12 s, which stops location if no fix has come in by
		// then.
		this.map_handler.postDelayed(this, 12000L);
	}

	private void initLocation() {
		if (this.loc == null) {
			this.loc = new LocationUtils();
		}
		// A fresh fix is requested unless the application holds a cached fix whose time passes
		// loc.startWork. A cached fix skips location entirely and loads straight away.
		if (getInstance() == null || getInstance().getLocationInfo() == null) {
			initLaction();
		} else {
			boolean flag = this.loc.startWork(getInstance().getLocationInfo().getTime());
			if (!flag) {
				initLaction();
			} else {
				this.lat = Double.parseDouble(getInstance().getLocationInfo().getLat());
				this.lon = Double.parseDouble(getInstance().getLocationInfo().getLng());
				timePreferentList(this.lon, this.lat, start);
			}
		}
	}

	/**
	 * The request runs on a worker thread. getHandler hands back the UI handler, and results go to
	 * it as what=0 (success) or what=2 (error text in obj).
	 */
	private void timePreferentList(final double lon, final double lat, final int start) {
		new Thread() {
			public void run() {
				ApiUtil.c.theme.timePreferentList(lon, lat, start, Activity_Preferential.this.limit,
						new ApiCallBack<TimePreferentBack>() {
							public Handler getHandler() {
								return Activity_Preferential.this.handler;
							}

							public void callback(ApiBack<TimePreferentBack> response) {
								ApiBackStatus status = response.getStatus();
								if (status.getHttpCode() == 200 && null != response.getBack()) {
									if (Activity_Preferential.this.list == null) {
										Activity_Preferential.this.list = ((TimePreferentBack) response.getBack())
												.getList();
									} else if (start == 0) {
										Activity_Preferential.this.list.clear();
										if (((TimePreferentBack) response.getBack()).getList() != null) {
											Activity_Preferential.this.list = ((TimePreferentBack) response.getBack())
													.getList();
										}
									} else if (((TimePreferentBack) response.getBack()).getList() != null) {
										Activity_Preferential.this.list.addAll(((TimePreferentBack) response
												.getBack()).getList());
									}
									Message msg = new Message();
									msg.what = 0;
									Activity_Preferential.this.handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 2;
									msg.obj = response.getStatus().getMessage();
									Activity_Preferential.this.handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	// Anti-aliased strike-through text (flags 17 = STRIKE_THRU_TEXT_FLAG | ANTI_ALIAS_FLAG)
	private void setTextViewT(TextView textView) {
		textView.getPaint().setAntiAlias(true);
		textView.getPaint().setFlags(17);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Activity_Preferential.this.mPullToRefreshView.onHeaderRefreshComplete();
				Activity_Preferential.this.mPullToRefreshView.onFooterRefreshComplete();
				Activity_Preferential.this.adapter = new Activity_Preferential.MyAdapter(
						Activity_Preferential.this.mContext);
				Activity_Preferential.this.mListView.setAdapter(Activity_Preferential.this.adapter);
				Activity_Preferential.this.adapter.notifyDataSetChanged();
				Activity_Preferential.this.cancelProgressDialog();
				break;
			case 2:
				Activity_Preferential.this.mPullToRefreshView.onHeaderRefreshComplete();
				Activity_Preferential.this.mPullToRefreshView.onFooterRefreshComplete();
				Activity_Preferential.this.cancelProgressDialog();
				String str = (String) msg.obj;
				// An empty server message shows no toast. The refresh indicators and the dialog
				// are cleared either way.
				if (!"".equals(str)) {
					ToastUtil.show(Activity_Preferential.this.mContext, str);
				}
				break;
			}
		}
	};

	public void onFooterRefresh(PullToRefreshView view) {
		// The reload is posted 10 ms later on the view's queue instead of running inside the
		// refresh callback.
		this.mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				Activity_Preferential.this.showProgressDialog("", "请稍候...");
				if (NetWorkUtil.isNetworkAvailable(Activity_Preferential.this.mContext)) {
					// The request offset is the current row count, so with 10 rows loaded the next
					// page starts at 10. The static start is set one lower, to 9.
					Activity_Preferential.start = Activity_Preferential.this.list.size() - 1;
					Activity_Preferential.this.timePreferentList(Activity_Preferential.this.lon,
							Activity_Preferential.this.lat, Activity_Preferential.this.list.size());
				} else {
					Activity_Preferential.this.mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(Activity_Preferential.this.mContext, R.string._CHECKNETWORK);
					Activity_Preferential.this.cancelProgressDialog();
				}
			}
		}, 10L);
	}

	public void onHeaderRefresh(PullToRefreshView view) {
		this.mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				Activity_Preferential.this.showProgressDialog("", "请稍候...");
				if (NetWorkUtil.isNetworkAvailable(Activity_Preferential.this.mContext)) {
					// Pull-down always reloads from offset 0, which replaces the list instead of
					// appending to it.
					Activity_Preferential.start = 0;
					Activity_Preferential.this.timePreferentList(Activity_Preferential.this.lon,
							Activity_Preferential.this.lat, Activity_Preferential.start);
				} else {
					Activity_Preferential.this.mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(Activity_Preferential.this.mContext, R.string._CHECKNETWORK);
					Activity_Preferential.this.cancelProgressDialog();
				}
			}
		}, 10L);
	}

	private class MyAdapter extends BaseAdapter {
		MyHolder holder;
		ImageLoader loader;
		int widght;
		int height;
		private Context mContext;

		public MyAdapter(Context mContext) {
			this.loader = new ImageLoader(mContext);
			this.mContext = mContext;
			// Requested image size scales with density, so density 2.0 gives 200 and the URL
			// suffix becomes _200x200.jpg.
			this.widght = ((int) (Activity_Preferential.this.density * 100.0F));
			this.height = ((int) (Activity_Preferential.this.density * 100.0F));
		}

		public int getCount() {
			return Activity_Preferential.this.list.size();
		}

		public Object getItem(int position) {
			return Activity_Preferential.this.list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				this.holder = new MyHolder();
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_preferential, null);
				this.holder.d_image_1 = ((ImageView) convertView.findViewById(R.id.d_image_1));
				this.holder.d_text_3 = ((TextView) convertView.findViewById(R.id.d_text_3));
				this.holder.d_text_3.setTextSize(Activity_Preferential.this.sp20);
				this.holder.d_text_5 = ((TextView) convertView.findViewById(R.id.d_text_5));
				this.holder.d_text_5.setTextSize(Activity_Preferential.this.sp26);
				this.holder.d_text_6 = ((TextView) convertView.findViewById(R.id.d_text_6));
				this.holder.d_text_6.setTextSize(Activity_Preferential.this.sp20);
				this.holder.relat_addr = ((RelativeLayout) convertView.findViewById(R.id.relat_addr));
				this.holder.tv_addr = ((TextView) convertView.findViewById(R.id.tv_addr));
				this.holder.d_text_time_a = ((CustomDigitalClock) convertView.findViewById(R.id.d_text_time_a));
				this.holder.d_text_time_2 = ((CustomDigitalClock2) convertView.findViewById(R.id.d_text_time_2));
				this.holder.d_text_time_3 = ((CustomDigitalClock3) convertView.findViewById(R.id.d_text_time_3));
				this.holder.d_text_time_4 = ((CustomDigitalClock4) convertView.findViewById(R.id.d_text_time_4));
				this.holder.d_text_time_5 = ((CustomDigitalClock5) convertView.findViewById(R.id.d_text_time_5));
				this.holder.d_text_time_6 = ((CustomDigitalClock6) convertView.findViewById(R.id.d_text_time_6));
				this.holder.d_text_time_7 = ((CustomDigitalClock7) convertView.findViewById(R.id.d_text_time_7));
				convertView.setTag(this.holder);
			} else {
				this.holder = ((MyHolder) convertView.getTag());
			}
			HomeLimitOnSaleBack info = Activity_Preferential.this.list.get(position);
			if (!"".equals(info.getImage())) {
				if (null != info.getImage()) {
					// The placeholder goes in before the async load so a recycled row never shows
					// the previous item's picture. An empty or null URL skips both steps.
					this.holder.d_image_1.setImageDrawable(Activity_Preferential.this.getResources().getDrawable(
							R.drawable.icon_base));
					this.loader.DisplayImage(
							info.getImage() + "_" + this.widght + "x" + this.height + ".jpg",
							this.holder.d_image_1);
				}
			}
			// Each text is set only when non-empty. An empty value clears the text that the
			// recycled row held.
			if (!"".equals(info.getShortName())) {
				this.holder.d_text_3.setText(info.getShortName());
			} else {
				this.holder.d_text_3.setText("");
			}
			if (!"".equals(info.getSalePrice())) {
				this.holder.d_text_5.setText("￥" + info.getSalePrice());
			} else {
				this.holder.d_text_5.setText("");
			}
			if (!"".equals(info.getOriginalPrice())) {
				this.holder.d_text_6.setText("￥" + info.getOriginalPrice());
				Activity_Preferential.this.setTextViewT(this.holder.d_text_6);
			} else {
				this.holder.d_text_6.setText("");
			}
			if (!"".equals(info.getDistance())) {
				this.holder.tv_addr.setText(info.getDistance());
			} else {
				this.holder.tv_addr.setText("");
			}
			long d_text_time = info.getRemainingSecond();
			// Remaining seconds become an absolute end time in ms, so 90 s gives now + 90000. Zero
			// or negative sets the clocks to 0.
			if (d_text_time > 0L) {

				this.holder.d_text_time_a.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);
				this.holder.d_text_time_2.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);
				this.holder.d_text_time_3.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);
				this.holder.d_text_time_4.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);
				this.holder.d_text_time_5.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);
				this.holder.d_text_time_6.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);
				this.holder.d_text_time_7.setEndTime(System.currentTimeMillis() + d_text_time * 1000L);

			} else {
				this.holder.d_text_time_a.setEndTime(0L);
				this.holder.d_text_time_2.setEndTime(0L);
				this.holder.d_text_time_3.setEndTime(0L);
				this.holder.d_text_time_4.setEndTime(0L);
				this.holder.d_text_time_5.setEndTime(0L);
				this.holder.d_text_time_6.setEndTime(0L);
				this.holder.d_text_time_7.setEndTime(0L);
			}
			// The row's item goes into the tag so the click handler reads the item bound now, not
			// one captured when the view was first inflated.
			this.holder.relat_addr.setTag(info);
			this.holder.relat_addr.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						HomeLimitOnSaleBack info = (HomeLimitOnSaleBack) v.getTag();
						Intent intent = new Intent(Activity_Preferential.MyAdapter.this.mContext,
								Activity_Route.class);
						intent.putExtra("tolatitude", info.getLat());
						intent.putExtra("tolongitude", info.getLon());
						Activity_Preferential.this.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}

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

			private MyHolder() {
			}
		}
	}

	private LocationManagerProxy aMapLocManager = null;
	private Handler map_handler = new Handler();

	/**
	 * Location is stopped whenever the activity leaves the foreground. It is not restarted on
	 * resume.
	 */
	protected void onPause() {
		super.onPause();
		stopLocation();
	}

	private void stopLocation() {
		if (this.aMapLocManager != null) {
			this.aMapLocManager.removeUpdates(this);
			this.aMapLocManager.destory();
		}
		// Clearing the field makes repeat calls harmless, and initLaction creates a new manager
		// next time.
		this.aMapLocManager = null;
	}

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
			this.aMapLocation = location;
			Double geoLat = Double.valueOf(location.getLatitude());
			Double geoLng = Double.valueOf(location.getLongitude());
			this.lat = geoLat.doubleValue();
			this.lon = geoLng.doubleValue();
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				String desc = locBundle.getString("desc");
				LocationInfo info = new LocationInfo();
				info.setDesc(desc);
				info.setLat(String.valueOf(this.lat));
				info.setLng(String.valueOf(this.lon));
				info.setTime(TimeUtil.getDate());
				getInstance().setLocationInfo(info);
			}
			timePreferentList(this.lon, this.lat, start);
			stopLocation();
		}
	}

	// Location timeout: stop listening if no fix arrived, and load without one
	public void run() {
		if (this.aMapLocation == null) {
			stopLocation();
			timePreferentList(this.lon, this.lat, start);
		}
	}

	/**
	 * Fetched once, then reused. Callers assume the result may be null and check it.
	 */
	private HmcApplication getInstance() {
		if (this.application == null) {
			this.application = HmcApplication.getInstance();
		}
		return this.application;
	}
}
