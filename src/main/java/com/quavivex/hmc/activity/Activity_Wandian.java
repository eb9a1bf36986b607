/*
 * Builds a home screen of sections: a looping banner, a flash-sale item, three tabbed grids, a
 * list of recommended stores and a pager of offers shown three per page. onCreate binds the views,
 * reuses a cached location or asks the AMap proxy for a new fix, and then starts a home request on
 * a background thread. The API callback stores sections A, D, G, J, K, L and M in fields and posts
 * message 0 or 1 to handlers, whose callback calls showView to render whatever sections are
 * non-null. The isResume flag records a load that did not finish so onResume retries it, and the
 * lat/lng strings feed each request. Location updates stop once a fix carrying a description
 * arrives, when the 12 second timeout in run() finds no fix, or in onPause.
 */
package com.quavivex.hmc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.handmessage.android.apic.back.CheckVersionBack;
import com.handmessage.android.apic.back.HomeBack;
import com.handmessage.android.apic.back.HomeThemeBack;
import com.handmessage.android.apic.back.home.HomeLimitOnSaleBack;
import com.handmessage.android.apic.back.home.HomeListBack;
import com.handmessage.android.apic.back.home.HomeNameLogoBack;
import com.handmessage.android.apic.back.home.HomeOnSaleBack;
import com.handmessage.android.apic.back.home.HomeStoreBack;
import com.handmessage.android.apic.back.home.HomeTitleListBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiBackStatus;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.bean.LeiMuInfo;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.tools.DownFile;
import com.quavivex.hmc.tools.IntentUtil;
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
import com.quavivex.hmc.widget.GalleryViewPagerG;
import com.quavivex.hmc.widget.GridviewForScrollView;
import com.quavivex.hmc.widget.ListViewForScrollView;
import com.quavivex.hmc.widget.LoopViewPager;
import com.quavivex.hmc.widget.MyTextView;
import com.quavivex.hmc.widget.PullToRefreshView;
import com.quavivex.hmc.widget.ViewPagerForScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 玩店界面
 */
public class Activity_Wandian extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, OnClickListener,AMapLocationListener,Runnable {

	/**
	 * Header pull re-runs location and the home request. Footer pull only closes itself, because
	 * there are no further pages to load.
	 */
	PullToRefreshView mPullToRefreshView;
	// 顶部视图页
	private LoopViewPager gallery;
	ArrayList<String> imageList = new ArrayList<String>();
	ImageLoader image_loader;
	HmcApplication application;
	/**
	 * Returned from getHandler to the API library for both the home request and the version check.
	 * Also used to post the delayed home() reload after the first location fix.
	 */
	private Handler handler = new Handler();
	EditText edit_search;
	/**
	 * True when the last load did not finish: no network, a null body or an error status. onResume
	 * then starts a new request. Each path that launches home() sets it back to false.
	 */
	private boolean isResume = false;
	// 主类别
	private TextView tv_leimu;
	// 滑动模块的容器
	private ViewPagerForScrollView viewPager;
	// 将要分页显示的View装入数组中
	private List<View> views;
	// 主类别1
	private View view1;
	// 主类别2
	private View view2;
	// 主类别3
	private View view3;

	ConfigEntity config;
	/**
	 * Read from the saved config. init() falls back to the live display size when either dimension
	 * is 0. These values size the banner (full width by a quarter of the height), the flash-sale
	 * image (200 * density) and the offer cells (a third of the width).
	 */
	private float density, widthPixels, heightPixels;

	/** *picture width * */
	private int bmpW;
	/** * The start offset * */
	private int offset = 0;
	/** * The current index * */
	private int currIndex = 0;

	LeiMuAdapter leimuAdapter;
	GridviewForScrollView grid_leimu;
	MaiChangAdapter maichangAdapter;
	GridviewForScrollView grid_maichang;
	PinPaiAdapter pinpaiAdapter;
	GridviewForScrollView grid_pinpai;
	// 主类别目录
	private List<LeiMuInfo> leimuList = new ArrayList<LeiMuInfo>();
	private List<LeiMuInfo> maichangList = new ArrayList<LeiMuInfo>();
	private List<LeiMuInfo> pinpaiList = new ArrayList<LeiMuInfo>();

	/**
	 * URL of the newer package, set from the version-check response and handed to downFile's
	 * dialog.
	 */
	private String httpUrl;

	// home
	private HomeListBack<HomeThemeBack> homeA;
	/**
	 * The section fields A to M stay null until a successful home response replaces them, and
	 * showView skips every null section. homeG is the exception: initJingXi fills it with a
	 * one-item placeholder so the offer pager has a title and a page before any data arrives.
	 */
	private HomeTitleListBack<HomeLimitOnSaleBack> homeD;
	private HomeTitleListBack<HomeOnSaleBack> homeG;
	private HomeTitleListBack<HomeNameLogoBack> homeK;
	private HomeTitleListBack<HomeNameLogoBack> homeL;
	HomeTitleListBack<HomeNameLogoBack> homeJ;
	HomeTitleListBack<HomeStoreBack> homeM;
	// 设备号
	private String device;
	/**
	 * Fixed 340x200 size suffix appended to store and brand image URLs in the grid and list
	 * adapters.
	 */
	int imgwidght, imgheight;
	/**
	 * Pattern "#0.00" pads or rounds to two decimals, so 3.5 formats as "3.50" and 0.456 as
	 * "0.46".
	 */
	private DecimalFormat decimalFormat;

	// d
	private TextView d_text1;
	private ImageView d_image_1;
	private CustomDigitalClock d_text_time_a;
	private CustomDigitalClock2 d_text_time_2;
	private CustomDigitalClock3 d_text_time_3;
	private CustomDigitalClock4 d_text_time_4;
	private CustomDigitalClock5 d_text_time_5;
	private CustomDigitalClock6 d_text_time_6;
	private CustomDigitalClock7 d_text_time_7;
	/**
	 * Seconds left on the first flash-sale item. showView turns it into an absolute end time for
	 * the seven clock widgets.
	 */
	private long d_text_time;
	private TextView d_text_3;
	private TextView d_text_5;
	private TextView d_text_6;
	private TextView d_util;
	private TextView d_t_6;
	// j
	private TextView head_t2, head_t3;

	// g
	private GalleryViewPagerG galleryG;
	/**
	 * One inflated page per group of up to three offers. insertDataToG rebuilds it and
	 * JX_GuidePageAdapter reads it live.
	 */
	private ArrayList<View> jx_pageViews;
	private TextView g_text1;

	private TextView price_2, price_3, tv_name1, tv_unit1, tv_price1;

	private LinearLayout d_linean_2;
	private TextView tv_unit2, tv_unit3;
	// a
	private ImageView[] points;
	/**
	 * Banner pages, one per homeA item, built in showView and read live by GuidePageAdapter.
	 */
	private ArrayList<View> pageViews;
	/**
	 * Index of the indicator dot currently shown as disabled. setCurDot keeps exactly that one dot
	 * disabled.
	 */
	private int currentIndex;
	// j
	private ImageView img_logo1, img_logo2, img_logo3;
	ListViewForScrollView mctj_list;
	MaiChangTuiJianAdapter mctjAdaptr;

	TextView v_more,tj_more; 
	// g
	TextView tv_addr;
	MyTextView t_addr;
	RelativeLayout relat_addr;
	private LinearLayout relativelayout_search;
	private  RelativeLayout search_relativelayout1;
	// 页面跳转
	private ImageView showRight;
	// 数据
	private List<HomeOnSaleBack> mList = new ArrayList<HomeOnSaleBack>();
	String desc = "";
	FrameLayout layout_fram;
	private TextView tv_pingpai;
	private TextView tv_maichang;

	/**
	 * startWork(time) decides from the cached fix time whether the stored location can be reused.
	 * A false result makes initLocation request a new fix.
	 */
	LocationUtils loc;
	DownFile downFile = null;
	/**
	 * Non-null only between initLaction and stopLocation, so a null value means no location
	 * updates are active.
	 */
	private LocationManagerProxy aMapLocManager = null;
	private Handler map_handler=new Handler();
	
	/**
	 * Bound to the thread that builds the activity, so both cases run where views can be touched.
	 * Message 0 is a successful load: close the dialog, refresh the address label from the cached
	 * location, then render. Message 1 is a failed load: show any server text, close the dialog
	 * and mark isResume so the next onResume retries.
	 */
	Handler handlers = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				// The label is only rewritten when the cached description is non-empty and differs
				// from the current text, so an unchanged address keeps its current text.
				if (null!=getInstance()&&null!=getInstance().getLocationInfo()) {
					String addr = t_addr.getText().toString();
					if(!"".equals(getInstance().getLocationInfo().getDesc())){
						if (!addr.equals("当前位置:" + getInstance().getLocationInfo().getDesc())) {
							t_addr.setText("当前位置:" + getInstance().getLocationInfo().getDesc());
						}
					}
				}
				showView();
				break;
			case 1:
				// The null-body path sends an empty message with no obj, and the error path may
				// carry an empty message. Only a non-empty String produces a toast.
				if (msg.obj instanceof String) {
					String str = (String) msg.obj;
					if(!"".equals(str)){
						ToastUtil.show(Activity_Wandian.this, str);
					}
				}
				cancelProgressDialog();
				isResume = true;
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Call order matters. init() must fill the screen sizes before initView uses heightPixels.
	 * initView must bind t_addr before initLocation writes it. InitImageView must set offset and
	 * bmpW before InitViewPager constructs MyOnPageChangeListener, whose fields read them. The
	 * placeholder lists must exist before the grid adapters are created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 禁止弹出输入法 　　　　   
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The soft-input mode is set on the window before super.onCreate and setContentView, so
		// the search field does not raise the keyboard when the screen first appears.
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_wandian);
		 downFile = new DownFile(this);
		 image_loader = new ImageLoader(Activity_Wandian.this);
		// 读取配置文件信息
		config = MyConfig.LoadConfig(Activity_Wandian.this);
		loc = new LocationUtils();
		// The no-network branch of update() calls showView synchronously, before InitTextView and
		// InitViewPager have run. That is workable only because homeJ, homeK and homeL are still
		// null then, and the G section and pull view it touches were bound by initView.
		init();
		initLeiMuData();
		initMaiChangData();
		initPinPaiData();
		initJingXi();
		dynamicMessageUpdateApp();
		initView();
		//位置检测
		initLocation();
		InitImageView();
		InitTextView();
		InitViewPager();
	}
	
	/**
	 * 初始化定位
	 */
	private void initLaction() {
		// Each call registers this activity with the "lbs" provider for updates every 2000 ms or
		// 10 m, and schedules run() as a timeout. Pull-to-refresh calls this again, so a new
		// request and timeout start on each refresh.
		aMapLocManager = LocationManagerProxy.getInstance(this);
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		map_handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位，Handler的postDelayed方法会在特定的时间执行一段代码
	}
	
	/**
	 * Gives section G a title and one empty offer, so showView can build one page before the
	 * server answers. A successful response replaces homeG with whatever the server sends, which
	 * may be null.
	 */
	private void initJingXi(){
		HomeOnSaleBack info = new HomeOnSaleBack();
		List<HomeOnSaleBack> homeGList = new ArrayList<HomeOnSaleBack>();
		homeGList.add(info);
		HomeTitleListBack<HomeOnSaleBack> backG = new HomeTitleListBack<HomeOnSaleBack>();
		backG.setList(homeGList);
		backG.setTitle("超值惊喜");
		homeG = backG;
	}
	
	/**
	 * Called once from initLocation. With a network it starts home() and clears isResume. Without
	 * one it marks isResume for a retry on resume and renders the sections already held, which at
	 * startup is only the G placeholder.
	 */
	private void update(){
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(Activity_Wandian.this)) {
			// 更新数据
			home();
			isResume = false;
		} else {
			isResume = true;
			cancelProgressDialog();
			showView();
			ToastUtil.show(Activity_Wandian.this, R.string._CHECKNETWORK);
		}
	}
	
	/**
	 * The display fallback only runs when a saved dimension is 0. It reads width, height and
	 * density from indices 0, 1 and 2 of the returned array and keeps the config value wherever
	 * the live value is 0.
	 */
	private void init() {
		device = AndroidUtil.getDeviceId(Activity_Wandian.this);
		widthPixels = config.widthPixels;
		heightPixels = config.heightPixels;
		density = config.density;
		if (0 == heightPixels || 0 == widthPixels) {
			float[] size = AndroidUtil.getDisplay(Activity_Wandian.this);
			if (size[0] != 0) {
				widthPixels = size[0];
			}
			if (size[1] != 0) {
				heightPixels = size[1];
			}
			if (size[2] != 0) {
				density = size[2];
			}
		}

		decimalFormat = new DecimalFormat();//构造方法的字符格式这里如果小数不足2位,会以0补足.
		decimalFormat.applyPattern("#0.00");
		imgwidght = 340;
		imgheight = 200;

	}
	
	/**
	 * Two triggers can reload here: isResume after a failed load, and the application's is_update
	 * flag. The first branch clears is_update after launching, so at most one home() starts per
	 * resume. toHaiBao is re-armed so a banner tap works again after returning.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		toHaiBao = true;
		if (isResume) {
			cancelProgressDialog();
			showProgressDialog("", "请稍候...");
			if (NetWorkUtil.isNetworkAvailable(Activity_Wandian.this)) {
				// 更新数据
				home();
				isResume = false;
				HmcApplication.getInstance().setIs_update(false);// 仅执行一次自动更新
			} else {
				ToastUtil.show(Activity_Wandian.this,
						R.string._CHECKNETWORK);
				isResume = true;
				cancelProgressDialog();
			}
		}

		// 自动执行更新加载网络
		if (HmcApplication.getInstance().isIs_update()) {
			// Runs when another screen has asked the application for a refresh. The flag is
			// cleared only when a request actually starts, so without a network it stays set and
			// the next resume tries again.
			cancelProgressDialog();
			showProgressDialog("", "请稍候...");
			if (NetWorkUtil.isNetworkAvailable(Activity_Wandian.this)) {
				// 更新数据
				home();
				isResume = false;
				HmcApplication.getInstance().setIs_update(false);// 仅执行一次自动更新
			} else {
				ToastUtil.show(Activity_Wandian.this,
						R.string._CHECKNETWORK);
				cancelProgressDialog();
			}
		}
		
		//获得焦点
		search_relativelayout1.setFocusable(true); 
		// Giving focus to the search container keeps it away from edit_search, which would
		// otherwise take focus.
		search_relativelayout1.setFocusableInTouchMode(true); 
		search_relativelayout1.requestFocus();
		

	}

	/**
	 * The cached fix is reused only when its time string is non-empty and startWork accepts it.
	 * Coordinates are copied only when both are non-empty. Every other case, including a missing
	 * cache, starts a new location request. update() runs in all cases, so without a cache the
	 * first request goes out with coordinates "0".
	 */
	private void initLocation(){
		if (null!=getInstance()&&null!=getInstance().getLocationInfo()) {
			String time = getInstance().
					getLocationInfo().getTime();
			if(!"".equals(time)){
				boolean is = loc.startWork(time);
				if (!is) {
					//重新获取位置信息
					initLaction();
				}else{
					if(!"".equals(getInstance().getLocationInfo().getLat())&&!"".equals(getInstance().getLocationInfo().getLng())){
						lat=getInstance().getLocationInfo().getLat();
						lng=getInstance().getLocationInfo().getLng();
					}
					if(!"".equals(getInstance().getLocationInfo().getDesc())){
						t_addr.setText("当前位置:" + getInstance().getLocationInfo().getDesc());
					}
				}
			}else{
				//重新获取位置信息
				initLaction();
			}				
		}else{
			//重新获取位置信息
			initLaction();
		}
		// This call does not wait for the location: with no cached fix, home() is sent first and
		// onLocationChanged sends a second one once real coordinates arrive.
		update();
	}
	
	/**
	 * Caches the application singleton on first use, so later calls return the same object.
	 */
	private HmcApplication getInstance() {
		if (null == application)
			application = HmcApplication.getInstance();
		return application;
	}

	/**
	 * Parsed coordinates sent to the API. If parsing fails they keep the values from the previous
	 * request.
	 */
	double log = 0.0;
	double lats = 0.0;
	private String lat = "";
	private String lng = "";
	
	// 获取home数据
	private void home() {
		// Empty coordinates are written back as "0" so Double.valueOf can parse them; "" becomes
		// "0" and then 0.0. onLocationChanged treats "0" as not yet known, which is how the first
		// real fix triggers a reload.
		if("".equals(lng)){
			lng="0";
		}
		if("".equals(lat)){
			lat="0";
		}
		try {
			log = Double.valueOf(lng);
			lats = Double.valueOf(lat);
		} catch (Exception e) {
			
		}
		// The request starts on a new thread each time. Results reach the screen only through
		// handlers messages, so rendering happens in the handler callback.
		new Thread() {
			public void run() {
				ApiUtil.c.theme.home(device, log, lats,
						new ApiCallBack<HomeBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<HomeBack> response) {
								ApiBackStatus status = response.getStatus();
								// A 200 status with a null body counts as a failure. isResume is
								// set and message 1 is sent without text, so no toast appears but
								// the next resume retries.
								if (status.getHttpCode() == 200) {
									HomeBack back = response.getBack();
									if(null==back){
										isResume = true;
										handlers.sendEmptyMessage(1);
										return;
									}
									// All seven sections are replaced together. Any the server
									// leaves out become null, and showView then leaves their views
									// as they were.
									homeA = back.getA();
									homeD = back.getD();
									homeG = back.getG();
									homeJ = back.getJ();
									homeK = back.getK();
									homeL = back.getL();
									homeM = back.getM();
									//保存收藏数量
									int favoriteNum = back.getFavoriteNum();
									// The favorite count from each successful load overwrites the
									// saved config value.
									config.favoriteNum = favoriteNum;
									MyConfig.SaveConfig(Activity_Wandian.this, config);
									Message msg = new Message();
									msg.what = 0;
									handlers.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = status.getMessage();
									handlers.sendMessage(msg);
								}
							}
				});
			}
		}.start();
	}

	// 获取控件实例
	private void initView() {
		// 输入框
		edit_search = (EditText) findViewById(R.id.edit_search);
		// 跳转
		edit_search.setOnTouchListener(new OnTouchListener() {
			// onTouch receives every motion event of a gesture, so one tap reaches this code more
			// than once. The isFastDoubleClick check is what stands before startActivity.
			// Returning false leaves normal touch handling in place.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(Activity_Wandian.this,Activity_Search.class);
					startActivity(intent);
				}
				return false;
			}
		});
		
		// 推荐
		tj_more = (TextView) findViewById(R.id.tj_more); 
		tj_more.setTextSize(sp20);
		tj_more.setOnClickListener(this);
		
		search_relativelayout1 = (RelativeLayout) findViewById(R.id.search_relativelayout1);

		relativelayout_search = (LinearLayout) findViewById(R.id.relativelayout_search);
		// 更多优惠
		v_more = (TextView) findViewById(R.id.v_more); 
		v_more.setTextSize(sp20);
		v_more.setOnClickListener(this);
		
		// 右上角图标
		showRight = (ImageView) findViewById(R.id.showRight);
		showRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtils.isFastDoubleClick()) {
					if (NetWorkUtil.isNetworkAvailable(Activity_Wandian.this)) {
						IntentUtil.startActivity(Activity_Wandian.this,Activity_Type.class);
					} else {
						ToastUtil.show(Activity_Wandian.this,R.string._CHECKNETWORK);
					}
				}
			}
		});
		relativelayout_search.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View arg0) {
				if (!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(Activity_Wandian.this,Activity_Search.class);
					startActivity(intent);
				}
			}
		});
		// 地址
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_addr.setTextSize(sp18);
		// 导航
		relat_addr = (RelativeLayout) findViewById(R.id.relat_addr);
		relat_addr.setOnClickListener(this);
		// 地址
		t_addr = (MyTextView) findViewById(R.id.t_addr);
		// Shows the cached address at once if one exists. Otherwise a waiting text stays until a
		// fix or the timeout replaces it.
		if(null!=getInstance().getLocationInfo()&&!"".equals(getInstance().getLocationInfo().getDesc()))
			t_addr.setText("当前位置:"+getInstance().getLocationInfo().getDesc());
		else
			t_addr.setText("正在获取位置信息...");

		// 顶部视图页
		layout_fram = (FrameLayout) findViewById(R.id.layout_fram);
		// The banner frame is a quarter of the screen height; a 1920 px tall screen gives 480 px.
		// showView requests banner images at the same size.
		LinearLayout.LayoutParams layoutParams_top_pager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) heightPixels/4); 
		layout_fram.setLayoutParams(layoutParams_top_pager);
		gallery = (LoopViewPager) findViewById(R.id.gallery_search);
		
		
		// 上下拉刷新控件
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		
		// 限时抢购
		d_text1 = (TextView) findViewById(R.id.d_text1);
		d_text1.setTextSize(sp24);
		
		g_text1 = (TextView) findViewById(R.id.g_text1);
		g_text1.setTextSize(sp24);

		d_image_1 = (ImageView) findViewById(R.id.d_image_1);
		
		// All seven clock widgets receive the same end time in showView.
		d_text_time_a = (CustomDigitalClock) findViewById(R.id.d_text_time_a);
		d_text_time_2 = (CustomDigitalClock2) findViewById(R.id.d_text_time_2);
		d_text_time_3 = (CustomDigitalClock3) findViewById(R.id.d_text_time_3);
		d_text_time_4 = (CustomDigitalClock4) findViewById(R.id.d_text_time_4);
		d_text_time_5 = (CustomDigitalClock5) findViewById(R.id.d_text_time_5);
		d_text_time_6 = (CustomDigitalClock6) findViewById(R.id.d_text_time_6);
		d_text_time_7 = (CustomDigitalClock7) findViewById(R.id.d_text_time_7);
		
		d_text_3 = (TextView) findViewById(R.id.d_text_3);
		d_text_3.setTextSize(sp20);
		d_text_5 = (TextView) findViewById(R.id.d_text_5);
		d_text_5.setTextSize(sp26);
		d_text_6 = (TextView) findViewById(R.id.d_text_6);
		d_text_6.setTextSize(sp20);
		d_util = (TextView) findViewById(R.id.d_util);
		d_util.setTextSize(sp10);
		d_t_6=(TextView) findViewById(R.id.d_t_6);
		d_t_6.setTextSize(sp16);
		
		d_linean_2 = (LinearLayout) findViewById(R.id.d_linean_2);
		
		// 滑动
		galleryG = (GalleryViewPagerG) findViewById(R.id.gallery_search_g);

	}
	
	// 显示数据
	private void showView() {
		// Each section is drawn independently and only when its field is non-null. Sections A, D
		// and G are wrapped in try blocks, so bad data there stops only that section. Rendering
		// ends by closing the pull-to-refresh header.
		if (homeA != null) {
			try {
				List<HomeThemeBack> aList = homeA.getList();

				// 存放需要滑动图片的View 一个View为一个图片。
				pageViews = new ArrayList<View>();
				// Image URLs get a size suffix of base + "_" + width + "x" + height + ".jpg"; a
				// 1080x1920 screen asks for "_1080x480.jpg".
				for (int i = 0; i < aList.size(); i++) {
					View layout = getLayoutInflater().inflate(
							R.layout.layout_head_image_title, null);
					ImageView image = (ImageView) layout
							.findViewById(R.id.head_image_title);
					int widght = (int)widthPixels;
					int height = (int) (heightPixels / 4);
					if(!"".equals(aList.get(i).getBannerImage())){
						image_loader.DisplayImage(aList.get(i).getBannerImage()+"_"+widght+"x"+height+".jpg", image);
					}
					// The tag carries the item into the shared click listener, which reads the
					// title, id and poster image from it.
					image.setTag(aList.get(i));
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (!CommonUtils.isFastDoubleClick()) {
								// toHaiBao lets only the first tap through. Later taps return
								// early until onResume sets it back to true, so repeated taps
								// cannot open several poster screens.
								if (toHaiBao) {
									toHaiBao = false;
								} else {
									return;
								}
								HomeThemeBack back = (HomeThemeBack) arg0.getTag();
								Intent intent = new Intent(Activity_Wandian.this,Activity_HaiBao.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("name", back.getTitle());
								intent.putExtra("type", Type.THEME);
								intent.putExtra("typeId", back.getId());
								intent.putExtra("url", back.getPosterImage());
								startActivity(intent);
							}
						} 
					});
					pageViews.add(layout);
				}

				// A new adapter is set on each load. The page listener keeps the indicator dots in
				// step with swipes.
				GuidePageAdapter adapter = new GuidePageAdapter();
				gallery.setAdapter(adapter);// 设置顶部图片
				gallery.setOnPageChangeListener(new PageChangeListener());

				initPoint();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (homeD != null) {
			try {
				// The image is requested at 200 dp in pixels; density 3.0 gives 600, so the suffix
				// is "_600x600.jpg".
				int widghtD = (int) (200 * density);
				int heightD = (int) (200 * density);
				List<HomeLimitOnSaleBack> dList = homeD.getList();
				d_text1.setText(homeD.getTitle());
				// Only the first flash-sale item is shown. An empty list throws here, and the
				// surrounding catch leaves the rest of this section as it was.
				if(!"".equals(dList.get(0).getImage())&&dList.get(0).getImage()!=null)
					image_loader.DisplayImage(dList.get(0).getImage()+"_"+widghtD+"x"+heightD+".jpg", d_image_1);
				d_text_time = dList.get(0).getRemainingSecond();
				d_util.setText("/"+dList.get(0).getUnit());
				
				// Remaining seconds become an absolute time: 3600 s gives now + 3,600,000 ms. A
				// zero or negative value leaves the clocks as they were.
				if(d_text_time > 0) {
					d_text_time_a.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
					d_text_time_2.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
					d_text_time_3.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
					d_text_time_4.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
					d_text_time_5.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
					d_text_time_6.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
					d_text_time_7.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
				}
				
				
				// tv_addr, next to the route button, shows the item's distance text when the
				// server sends one.
				if(!"".equals(dList.get(0).getDistance())){
					tv_addr.setText(dList.get(0).getDistance());
				}
				d_text_3.setText(dList.get(0).getShortName());
				d_text_5.setText("￥" + dList.get(0).getSalePrice());
				// An original price is shown with a strike-through next to the sale price. Without
				// one, its label is hidden and the text cleared.
				if(!"".equals(dList.get(0).getOriginalPrice())){
					d_text_6.setText("￥" + dList.get(0).getOriginalPrice());
					// 删除线
					CommonUtils.setTextSty(d_text_6);
				}
				else{
					d_t_6.setVisibility(View.GONE);
					d_text_6.setText("");
				}
				// 跳转
				d_image_1.setTag(dList);
				// The whole list is stored as the tag and the click reads element 0, the same item
				// shown above.
				d_image_1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!CommonUtils.isFastDoubleClick()) {
							List<HomeLimitOnSaleBack> dList = (List<HomeLimitOnSaleBack>) arg0.getTag();
							Intent intent = new Intent(Activity_Wandian.this,Activity_CommodityDetails.class);
							intent.putExtra("id", dList.get(0).getId());//准备id
							intent.putExtra("title", dList.get(0).getShortName());//准备标题
							startActivity(intent);
						}
					}
				});
				
				d_linean_2.setTag(dList);
				d_linean_2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!CommonUtils.isFastDoubleClick()) {
							if (NetWorkUtil.isNetworkAvailable(Activity_Wandian.this)) {
								List<HomeLimitOnSaleBack> dList = (List<HomeLimitOnSaleBack>) arg0.getTag();
								// A null first item or an id of 0 is treated as having nothing to
								// open, so the tap does nothing.
								if (null==dList.get(0)||0==dList.get(0).getId()) {
									
								} else {
									Intent intent = new Intent(Activity_Wandian.this,
											Activity_CommodityDetails.class);
									intent.putExtra("id", dList.get(0).getId());//准备id
									intent.putExtra("title", dList.get(0).getShortName());//准备标题
									startActivity(intent);
								}
							} else {
								ToastUtil.show(Activity_Wandian.this,
										R.string._CHECKNETWORK);
							}
						}
					}
				} );
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The category grid always ends with a "更多" cell. Server items come first, padded with
		// blank cells up to 7. For example, 5 items give 5 + 2 blanks + "更多" = 8 cells. With more
		// than 7 items no padding is added, so 9 items give 10 cells. The click handler recognises
		// the last cell by the name "更多" and ignores cells whose name is empty.
		if (homeJ != null) {
			if(!"".equals(homeJ.getTitle())){
				tv_leimu.setText(homeJ.getTitle());
			}
			leimuList.clear();
			if (7 == homeJ.getList().size()) {
				for (int i = 0; i < homeJ.getList().size(); i++) {
					LeiMuInfo info = new LeiMuInfo();
					
					info.setName(homeJ.getList().get(i).getName());
					info.setBrandIcon(homeJ.getList().get(i).getLogo());
					info.setId(homeJ.getList().get(i).getId());
					leimuList.add(info);
				}
			} else {
				for (int i = 0; i < homeJ.getList().size(); i++) {
					LeiMuInfo info = new LeiMuInfo();
					info.setName(homeJ.getList().get(i).getName());
					info.setBrandIcon(homeJ.getList().get(i).getLogo());
					info.setId(homeJ.getList().get(i).getId());
					leimuList.add(info);
				}
				int num = 7 - homeJ.getList().size();
				for (int j = 0; j < num; j++) {
					LeiMuInfo info = new LeiMuInfo();
					info.setName("");
					info.setBrandIcon("");
					info.setId(0);
					leimuList.add(info);
				}
			}
			// This last cell uses a local drawable instead of a server logo. LeiMuAdapter picks
			// the drawable whenever icon_id is non-zero.
			LeiMuInfo info2 = new LeiMuInfo();
			info2.setName("更多");
			info2.setIcon_id(R.drawable.icon_m_8);
			leimuList.add(info2);
			leimuAdapter = new LeiMuAdapter(Activity_Wandian.this);
			grid_leimu.setAdapter(leimuAdapter);
			leimuAdapter.notifyDataSetInvalidated();
		}
		if (homeK != null) {
			if(!"".equals(homeK.getTitle())){
				tv_maichang.setText(homeK.getTitle());
			}
			// The store grid is padded to 8 entries and then given a final cell with id 1000 and a
			// local icon, so 6 items give 6 + 2 + 1 = 9 cells. The click handler opens the full
			// store list for any entry whose id is 1000.
			maichangList.clear();
			if (8 == homeK.getList().size()) {
				for (int i = 0; i < homeK.getList().size(); i++) {
					LeiMuInfo info = new LeiMuInfo();
					info.setName(homeK.getList().get(i).getName());
					info.setBrandIcon(homeK.getList().get(i).getLogo());
					info.setId(homeK.getList().get(i).getId());
					maichangList.add(info);
				}
			} else {
				for (int j = 0; j < homeK.getList().size(); j++) {
					LeiMuInfo info = new LeiMuInfo();
					info.setBrandIcon(homeK.getList().get(j).getLogo());
					info.setName(homeK.getList().get(j).getName());
					info.setId(homeK.getList().get(j).getId());
					maichangList.add(info);
				}
				int num = 8 - homeK.getList().size();
				for (int j = 0; j < num; j++) {
					LeiMuInfo info = new LeiMuInfo();
					info.setBrandIcon("");
					info.setName("");
					maichangList.add(info);
				}
			}
			// The id 1000 marks the "more" cell, and the adapter shows tv_more for it because its
			// icon_id is non-zero.
			LeiMuInfo info2 = new LeiMuInfo();
			info2.setId(1000);
			info2.setIcon_id(R.drawable.point_black2);
			maichangList.add(info2);
			maichangAdapter = new MaiChangAdapter(Activity_Wandian.this);
			grid_maichang.setAdapter(maichangAdapter);
			maichangAdapter.notifyDataSetChanged();
		}
		if (homeL != null) {
			if(!"".equals(homeL.getTitle())){
				tv_pingpai.setText(homeL.getTitle());
			}
			// The brand grid is built the same way as the store grid: padded to 8, then a final
			// cell with id 1000 that opens the full brand list.
			pinpaiList.clear();
			if (8 == homeL.getList().size()) {
				for (int i = 0; i < homeL.getList().size(); i++) {
					LeiMuInfo info = new LeiMuInfo();
					info.setBrandIcon(homeL.getList().get(i).getLogo());
					info.setName(homeL.getList().get(i).getName());
					info.setId(homeL.getList().get(i).getId());
					pinpaiList.add(info);
				}
			} else {
				for (int i = 0; i < homeL.getList().size(); i++) {
					LeiMuInfo info = new LeiMuInfo();
					info.setName(homeL.getList().get(i).getName());
					info.setBrandIcon(homeL.getList().get(i).getLogo());
					info.setId(homeL.getList().get(i).getId());
					pinpaiList.add(info);
				}
				int num = 8 - homeL.getList().size();
				for (int i = 0; i < num; i++) {
					LeiMuInfo info = new LeiMuInfo();
					info.setBrandIcon("");
					info.setName("");
					pinpaiList.add(info);
				}
			}
			LeiMuInfo info2 = new LeiMuInfo();
			info2.setId(1000);
			info2.setIcon_id(R.drawable.point_black2);
			pinpaiList.add(info2);
			pinpaiAdapter = new PinPaiAdapter(Activity_Wandian.this);
			grid_pinpai.setAdapter(pinpaiAdapter);
			pinpaiAdapter.notifyDataSetChanged();
		}
		if (homeM != null) {
			// The adapter reads homeM live in getCount and getView, so after the first load
			// notifyDataSetChanged is enough to show a newly assigned homeM.
			mctj_list = (ListViewForScrollView) findViewById(R.id.list);
			if (mctjAdaptr == null) {
				mctjAdaptr = new MaiChangTuiJianAdapter(Activity_Wandian.this);
				mctj_list.setAdapter(mctjAdaptr);
			} else {
				mctjAdaptr.notifyDataSetChanged();
			}
			// The listener is set again on each load. A list without items or an item whose id is
			// 0 is ignored, and other items open their HTML page.
			mctj_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (!CommonUtils.isFastDoubleClick()) {
						if (NetWorkUtil
								.isNetworkAvailable(Activity_Wandian.this)) {
							if (null == homeM||null==homeM.getList()||0== homeM.getList().get(arg2).getId()) {
							} else {
								Intent intent = new Intent(Activity_Wandian.this,
										Activity_TuijianforWeb.class);
								intent.putExtra("path", homeM.getList().get(arg2).getHtmlUrl());
								startActivity(intent);
							}
						} else {
							ToastUtil.show(Activity_Wandian.this,
									R.string._CHECKNETWORK);
						}
					}
				}
			});
		}
		
		if (homeG != null) {
				try {
					//g
					g_text1.setText(homeG.getTitle());
					insertDataToG(homeG.getList());
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	
	/**
	 * Splits the offers into pages of three; each group goes through addView. 7 items give pages
	 * [0,1,2], [3,4,5], [6]; 5 items give [0,1,2], [3,4]; an empty list gives no pages. A trailing
	 * partial group is added when the loop reaches the last index. A null list throws here, and
	 * the catch in showView absorbs it.
	 */
	private void insertDataToG(List<HomeOnSaleBack> list) {
		if(null != jx_pageViews){
			jx_pageViews.clear();
		}
		mList.clear();
		mList = list;
		jx_pageViews = new ArrayList<View>();
		List<HomeOnSaleBack> tmpe = new ArrayList<HomeOnSaleBack>();
		if (mList.size() % 3 == 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (tmpe.size() < 3) {
					tmpe.add(mList.get(i));
				}
				if (tmpe.size() == 3) {
					addView(tmpe);
					tmpe = new ArrayList<HomeOnSaleBack>();
				}
			}
		} else if (mList.size() % 3 == 1) {
			for (int i = 0; i < mList.size(); i++) {
				if (tmpe.size() < 3) {
					tmpe.add(mList.get(i));
				}
				if (tmpe.size() == 3) {
					addView(tmpe);
					tmpe = new ArrayList<HomeOnSaleBack>();
				} else {
					if (list.size() - i == 1) {
						addView(tmpe);
					} else if (list.size() - i == 2) {
						addView(tmpe);
					}
				}
			}
		} else if (mList.size() % 3 == 2) {
			for (int i = 0; i < mList.size(); i++) {
				if (tmpe.size() < 3) {
					tmpe.add(mList.get(i));
				}
				if (tmpe.size() == 3) {
					addView(tmpe);
					tmpe = new ArrayList<HomeOnSaleBack>();
				} else {
					if (list.size() - i == 1) {
						addView(tmpe);
					}
				}
			}
		}
		JX_GuidePageAdapter adapter = new JX_GuidePageAdapter();
		galleryG.setAdapter(adapter);// 设置顶部图片
	}
	
	private void addView(List<HomeOnSaleBack> homeThemeBack) {
		// Each cell is a third of the screen width and 7/30 of it in height; 1080 px gives
		// 360x252, and images use the suffix "_360x252.jpg".
		int widght =  (int) (widthPixels / 3);
		int height  = (int) (widthPixels*7/30);
		View layout = getLayoutInflater().inflate(R.layout.layout_head_image_title_g,null);
		img_logo1 = (ImageView) layout.findViewById(R.id.img_logo1);
		img_logo1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
		tv_price1 = (TextView) layout.findViewById(R.id.tv_price1);
		tv_price1.setTextSize(sp24);
		tv_name1 = (TextView) layout.findViewById(R.id.tv_name1);
		tv_name1.setTextSize(sp20);
		tv_unit1 = (TextView) layout.findViewById(R.id.tv_unit1);
		tv_unit1.setTextSize(sp16);
		img_logo2 = (ImageView) layout.findViewById(R.id.img_logo2);
		img_logo2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
		price_2 = (TextView) layout.findViewById(R.id.price_2);
		price_2.setTextSize(sp24);
		head_t2 = (TextView) layout.findViewById(R.id.head_t2);
		head_t2.setTextSize(sp20);
		tv_unit2 = (TextView) layout.findViewById(R.id.tv_unit2);
		tv_unit2.setTextSize(sp16);
		img_logo3 = (ImageView) layout.findViewById(R.id.img_logo3);
		img_logo3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
		price_3 = (TextView) layout.findViewById(R.id.price_3);
		price_3.setTextSize(sp24);
		head_t3 = (TextView) layout.findViewById(R.id.head_t3);
		head_t3.setTextSize(sp20);
		tv_unit3 = (TextView) layout.findViewById(R.id.tv_unit3);
		tv_unit3.setTextSize(sp16);
		
		// The first cell is always filled. Cells two and three are filled only when the group has
		// that many items, so a short last page keeps the layout's defaults in its empty cells.
		if (null==homeThemeBack) {
			
		} else {
			if(!"".equals(homeThemeBack.get(0).getBannerImage())){
				image_loader.DisplayImage(homeThemeBack.get(0).getBannerImage()+"_"+widght+"x"+height+".jpg", img_logo1);
			} else {
				img_logo1.setImageResource(R.color.white);
			}
			tv_name1.setText(homeThemeBack.get(0).getShowName());
			if(!"".equals(homeThemeBack.get(0).getUnit())){
				tv_unit1.setText("/"+homeThemeBack.get(0).getUnit());
			} else {
				tv_unit1.setText("");
			}
			tv_price1.setText("￥" + homeThemeBack.get(0).getSalePrice());
			// Every cell tags the same group list, and each listener reads a fixed index (0, 1 or
			// 2) to pick its own item.
			img_logo1.setTag(homeThemeBack);
			img_logo1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					List<HomeOnSaleBack> homeThemeBack = (List<HomeOnSaleBack>) v.getTag();
					Intent intent = new Intent(Activity_Wandian.this,Activity_CommodityDetails.class);
					intent.putExtra("id", Long.valueOf(homeThemeBack.get(0).getId()));//准备id
					intent.putExtra("title", homeThemeBack.get(0).getShowName());//准备标题
					startActivity(intent);
				}
			});
			
			if (homeThemeBack.size() > 1) {
				if(!"".equals(homeThemeBack.get(1).getBannerImage())&&homeThemeBack.get(1).getBannerImage()!=null){
					image_loader.DisplayImage(homeThemeBack.get(1).getBannerImage()+"_"+widght+"x"+height+".jpg", img_logo2);
				}
					
				price_2.setText("￥"+ homeThemeBack.get(1).getSalePrice());
				head_t2.setText(homeThemeBack.get(1).getShowName());
				if(!"".equals(homeThemeBack.get(1).getUnit())){
					tv_unit2.setText("/"+homeThemeBack.get(1).getUnit());
				} else {
					tv_unit2.setText("");
				}
				
				img_logo2.setTag(homeThemeBack);
				img_logo2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						List<HomeOnSaleBack> homeThemeBack = (List<HomeOnSaleBack>) v.getTag();//准备参数
						Intent intent = new Intent(Activity_Wandian.this,Activity_CommodityDetails.class);
						intent.putExtra("id", Long.valueOf(homeThemeBack.get(1).getId()));//准备id
						intent.putExtra("title", homeThemeBack.get(1).getShowName());//准备标题
						startActivity(intent);
					}
				});
			}
			if (homeThemeBack.size() > 2) {
				if(!"".equals(homeThemeBack.get(2).getBannerImage())&&homeThemeBack.get(2).getBannerImage()!=null){
					image_loader.DisplayImage(homeThemeBack.get(2).getBannerImage()+"_"+widght+"x"+height+".jpg", img_logo3);
				}
				price_3.setText("￥" + homeThemeBack.get(2).getSalePrice());
				head_t3.setText(homeThemeBack.get(2).getShowName());
				if(!"".equals(homeThemeBack.get(2).getUnit())){
					tv_unit3.setText("/"+homeThemeBack.get(2).getUnit());
				} else {
					tv_unit3.setText("");
				}
				
				img_logo3.setTag(homeThemeBack);
				img_logo3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						List<HomeOnSaleBack> homeThemeBack = (List<HomeOnSaleBack>) v.getTag();//准备参数
						Intent intent = new Intent(Activity_Wandian.this,Activity_CommodityDetails.class);
						intent.putExtra("id", Long.valueOf(homeThemeBack.get(2).getId()));//准备id
						intent.putExtra("title", homeThemeBack.get(2).getShowName());//准备标题
						startActivity(intent);
					}
				});
			}
		}
		// The img_logo and text fields are overwritten for every page, so after a rebuild they
		// refer to the views of the last page only.
		jx_pageViews.add(layout);
	}
	
	/**
	 * Reads jx_pageViews live, so a rebuilt list is seen as soon as a new adapter is set.
	 * destroyItem leaves pages attached to the pager.
	 */
	class JX_GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return jx_pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Because destroyItem keeps pages attached, a requested page may already be a child of
			// the pager. Removing it first lets addView succeed without a parent conflict.
			if(null != jx_pageViews && jx_pageViews.size()!=0){
				try {
					((ViewPager) arg0).removeView(jx_pageViews.get(arg1));
					((ViewPager) arg0).addView(jx_pageViews.get(arg1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return jx_pageViews.get(arg1);
			}else{
				return null;
			}
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
	
	/**
	 * 上拉加载。
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// There is nothing more to load below, so the footer is closed right after the pull.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1);
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();
		// The header is closed immediately, and 10 ms later a new location request and home
		// request start. showView closes the header again once data arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				showProgressDialog("","请稍候...");
				if (NetWorkUtil.isNetworkAvailable(Activity_Wandian.this)) {
					// 获取当前位置
					initLaction();
					// 更新数据
					home();
					isResume = false;
				} else {
					cancelProgressDialog();
					isResume = true;
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(Activity_Wandian.this,R.string._CHECKNETWORK);
				}
			}
		}, 10);
	}

	private void initMaiChangData() {
		// Nine blank entries match the 8 stores plus the "more" cell, so the grid keeps its size
		// before the first load. Blank names make taps do nothing.
		for (int i = 0; i < 9; i++) {
			LeiMuInfo info = new LeiMuInfo();
			info.setName("");
			maichangList.add(info);
		}
	}

	private void initPinPaiData() {
		for (int i = 0; i < 9; i++) {
			LeiMuInfo info = new LeiMuInfo();
			info.setName("");
			pinpaiList.add(info);
		}
	}

	private void initLeiMuData() {
		// Eight blank entries match 7 categories plus the "更多" cell.
		for (int i = 0; i < 8; i++) {
			LeiMuInfo info = new LeiMuInfo();
			info.setName("");
			info.setBrandIcon("");
			info.setId(0);
			leimuList.add(info);
		}
	}

	/**
	 * The three tab labels jump the page container to pages 0, 1 and 2. The page listener
	 * recolours them when the page changes.
	 */
	private void InitTextView() {
		tv_leimu = (TextView) findViewById(R.id.tv_leimu);
		tv_leimu.setTextSize(sp18);
		tv_maichang = (TextView) findViewById(R.id.tv_maichang);
		tv_maichang.setTextSize(sp18);
		tv_pingpai = (TextView) findViewById(R.id.tv_pingpai);
		tv_pingpai.setTextSize(sp18);
		tv_leimu.setOnClickListener(new MyOnClickListener(0));
		tv_maichang.setOnClickListener(new MyOnClickListener(1));
		tv_pingpai.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * 初始化滑动模块
	 */
	private void InitViewPager() {
		// Page 0 holds the categories, page 1 the stores and page 2 the brands, matching the
		// indexes used by MyOnClickListener and MyOnPageChangeListener.
		viewPager = (ViewPagerForScrollView) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.layout_viewpager1, null);
		view2 = inflater.inflate(R.layout.layout_viewpager2, null);
		view3 = inflater.inflate(R.layout.layout_viewpager3, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The grids live inside the inflated pages, so they are found through view1, view2 and
		// view3 rather than the activity layout.
		initLeiMu(view1);
		initMaiChange(view2);
		initPinpai(view3);
	}

	private void initLeiMu(View v) {
		grid_leimu = (GridviewForScrollView) v.findViewById(R.id.grid_leimu);
		leimuAdapter = new LeiMuAdapter(Activity_Wandian.this);
		grid_leimu.setAdapter(leimuAdapter);
		grid_leimu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (NetWorkUtil.isNetworkAvailable(Activity_Wandian.this)) {
					// Positions index leimuList directly, which is also what the adapter counts,
					// so a click always matches the cell drawn at that position.
					if ("更多".equals(leimuList.get(position).getName())) {
						String title = tv_leimu.getText().toString();
						Intent intent = new Intent(Activity_Wandian.this,
								Activity_TypeInsert.class);
						if (!"".equals(title)) {
							intent.putExtra("title", title);
						}
						startActivity(intent);
					} else if (!"".equals(leimuList.get(position).getName())) {
						Intent intent = new Intent(Activity_Wandian.this,
								Activity_Life.class);
						intent.putExtra("id", leimuList.get(position).getId());
						intent.putExtra("title", leimuList.get(position).getName());
						startActivity(intent);
					}
				} else {
					ToastUtil.show(Activity_Wandian.this,R.string.network_error);
				}
			}
		});

	}

	private void initMaiChange(View v) {
		grid_maichang = (GridviewForScrollView) v.findViewById(R.id.grid_maichang);
		maichangAdapter = new MaiChangAdapter(Activity_Wandian.this);
		grid_maichang.setAdapter(maichangAdapter);
		grid_maichang.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (NetWorkUtil.isNetworkAvailable(Activity_Wandian.this)) {
					// The sentinel id 1000 opens the full store list with the tab title. Cells
					// with a non-empty name open that store. Blank padding cells do nothing.
					if (1000 == maichangList.get(position).getId()) {
						Intent intent = new Intent(Activity_Wandian.this,
								Activity_ShopInsert.class);
						String title = tv_maichang.getText().toString();
						if (!"".equals(title)) {
							intent.putExtra("title", title);
						}
						startActivity(intent);
					} else if (!"".equals(maichangList.get(position).getName())) {
						Intent intent = new Intent(Activity_Wandian.this,
								Activity_MaiChang.class);
						String title = maichangList.get(position).getName();
						long id = maichangList.get(position).getId();
						if (!"".equals(title)) {
							intent.putExtra("title", title);
						}
						intent.putExtra("id", id);
						startActivity(intent);
					}
				} else {
					ToastUtil.show(Activity_Wandian.this,R.string.network_error);
				}
			}
		});

	}

	private void initPinpai(View v) {
		grid_pinpai = (GridviewForScrollView) v.findViewById(R.id.grid_pinpai);
		pinpaiAdapter = new PinPaiAdapter(Activity_Wandian.this);
		grid_pinpai.setAdapter(pinpaiAdapter);
		grid_pinpai.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (NetWorkUtil.isNetworkAvailable(Activity_Wandian.this)) {
					// Same routing as the store grid: id 1000 opens the full brand list, other
					// named cells open that brand.
					if (1000 == pinpaiList.get(position).getId()) {
						Intent intent = new Intent(Activity_Wandian.this,
								Activity_BrandInsert.class);
						String title = tv_pingpai.getText().toString();
						if (!"".equals(title)) {
							intent.putExtra("title", title);
						}
						startActivity(intent);
					} else if (!"".equals(pinpaiList.get(position).getName())) {
						Intent intent = new Intent(Activity_Wandian.this,
								Activity_PinPai.class);
						String title = pinpaiList.get(position).getName();
						long id = pinpaiList.get(position).getId();
						if (!"".equals(title)) {
							intent.putExtra("title", title);
						}
						intent.putExtra("id", id);
						startActivity(intent);
					}
				} else {
					ToastUtil.show(Activity_Wandian.this,R.string.network_error);
				}
			}
		});

	}
	ImageView iv_leimu_line,iv_maichang_line,iv_pingpai_line;

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		// The tab underline offset centres the line image inside a third of the screen width. With
		// a 1080 px screen and a 120 px image: (360 - 120) / 2 = 120.
		iv_leimu_line = (ImageView) findViewById(R.id.iv_leimu_line);
		iv_maichang_line = (ImageView) findViewById(R.id.iv_maichang_line);
		iv_pingpai_line = (ImageView) findViewById(R.id.iv_pingpai_line);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_line).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
	}
	
	// 监听
	@Override
	public void onClick(View v) {
		// Handles the more-offers link, the route button next to the flash-sale item and the
		// more-recommendations link.
		switch (v.getId()) {
		
		// 更多优惠
		case R.id.v_more:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent2 = new Intent(Activity_Wandian.this,Activity_Preferential.class);
				startActivity(intent2);
			}
			break;
		case R.id.relat_addr:
			// Routing needs a loaded, non-empty flash-sale list, because the destination is the
			// first item's coordinates. The local log and lats here shadow the request fields.
			if (!CommonUtils.isFastDoubleClick() && homeD != null && !homeD.getList().isEmpty()) {
				// 跳转到导航
				if(NetWorkUtil.isNetworkAvailable(Activity_Wandian.this)){
					List<HomeLimitOnSaleBack> dList = homeD.getList();
					double log = dList.get(0).getLon();
					double lats = dList.get(0).getLat();
					Intent intent = new Intent(Activity_Wandian.this,Activity_Route.class);
					intent.putExtra("tolatitude", lats);
					intent.putExtra("tolongitude", log);
					startActivity(intent);
				}else{
					ToastUtil.show(Activity_Wandian.this,R.string._CHECKNETWORK);
				}
			}
			break;
			
		case R.id.tj_more:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(Activity_Wandian.this, Activity_TuiJian_More.class);
				intent.putExtra("title", "推荐卖场");
				startActivity(intent);
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Gate for banner taps: cleared by the first tap and set again in onResume.
	 */
	private boolean toHaiBao = true;

	/**
	 * 循环indiator
	 */
	private void initPoint() {
		// Builds one dot per banner item and marks dot 0 as current by disabling it. Each dot's
		// tag holds its index for pointListener. With an empty list, points[0] throws, and the
		// catch in showView absorbs it.
		if (homeA != null) {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_point);
			linearLayout.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
	
			points = new ImageView[homeA.getList().size()];
			for (int i = 0; i < homeA.getList().size(); i++) {
				ImageView imgView = new ImageView(this);
				params.setMargins(10, 0, 10, 0);
				imgView.setLayoutParams(params);
				imgView.setEnabled(true);
				imgView.setBackgroundResource(R.drawable.select_point);
				imgView.setOnClickListener(new pointListener());
				imgView.setTag(i);
				points[i] = imgView;
				linearLayout.addView(imgView);
			}
			currentIndex = 0;
			points[currentIndex].setEnabled(false);
		}
	}

	/**
	 * 设置循环
	 * @param position
	 */
	private void setCurView(int position) {
		// Indexes outside the banner list are ignored before the pager is moved.
		if (position < 0 || position >= homeA.getList().size()) {
			return;
		}
		gallery.setCurrentItem(position);
	}

	/**
	 * 循环indiator改变图片
	 * @param positon
	 */
	private void setCurDot(int positon) {
		// Disables the new dot and re-enables the old one. For example, going from 0 to 2 disables
		// points[2], enables points[0] and sets currentIndex to 2. Repeats and out-of-range
		// positions change nothing.
		if (positon < 0 || positon > homeA.getList().size() - 1
				|| currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	
	/**
	 * Same attach-and-keep scheme as the offer pager: pages are never detached, and
	 * instantiateItem removes a page before adding it again.
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			if(null == pageViews){
				return null;
			}else{
				try {
					((ViewPager) arg0).removeView(pageViews.get(arg1));
					((ViewPager) arg0).addView(pageViews.get(arg1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return pageViews.get(arg1);
			}
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	class Holder {
		public ImageView ivIcon;
	}

	/**
	 * The dot's tag holds its banner index. The pager is moved first, and then the dots are
	 * updated to match.
	 */
	private class pointListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			setCurView(position);
			setCurDot(position);
		}
	}

	/**
	 * The category cells request logos at a fixed 208x216 suffix. Recycled cells are reset on
	 * every call, so a blank entry clears any logo left from an earlier item.
	 */
	class LeiMuAdapter extends BaseAdapter {
		LayoutInflater inflater;
		int widght, height;

		public LeiMuAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			widght = 208;
			height = 216;
		}

		@Override
		public int getCount() {
			return leimuList == null ? 0 : leimuList.size();
		}

		@Override
		public Object getItem(int position) {
			return leimuList == null ? null : leimuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if (null == convertView) {
				hodler = new ViewHodler();
				convertView = inflater.inflate(R.layout.item_life, null);
				hodler.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				hodler.tv_leimu = (TextView) convertView.findViewById(R.id.tv_leimu);
				hodler.tv_leimu.setTextSize(sp18);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			LeiMuInfo info = leimuList.get(position);
			hodler.img_logo.setTag(info);
			LeiMuInfo model = (LeiMuInfo) hodler.img_logo.getTag();
			// In this file only the "更多" cell sets an icon id, so a non-zero id selects the local
			// drawable. Other entries load their brand icon, or show the no_color fill when it is
			// empty.
			if (model.getIcon_id() != 0) {
				try {
					hodler.img_logo.setImageDrawable(getResources().getDrawable(model.getIcon_id()));
				} catch (Exception e) {
				}
			} else {
				if(!"".equals(model.getBrandIcon())){
					if(!"".equals(model.getBrandIcon())&&model.getBrandIcon()!=null){
						image_loader.DisplayImage(model.getBrandIcon()+"_"+widght+"x"+height+".jpg", hodler.img_logo);
					}
				}else{
					hodler.img_logo.setImageResource(R.color.no_color);
				}		
			}
			hodler.tv_leimu.setText(leimuList.get(position).getName());
			return convertView;
		}

		class ViewHodler {
			ImageView img_logo;
			TextView tv_leimu;
		}

	}

	class MaiChangAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public MaiChangAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return maichangList == null ? 0 : maichangList.size();
		}

		@Override
		public Object getItem(int position) {
			return maichangList == null ? null : maichangList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = inflater.inflate(R.layout.item_maichang_grideview, null);
				hodler.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			LeiMuInfo info = maichangList.get(position);
			hodler.img_logo.setTag(info);
			LeiMuInfo model = (LeiMuInfo) hodler.img_logo.getTag();
			if (model.getIcon_id() != 0) {
				hodler.img_logo.setImageDrawable(getResources().getDrawable(model.getIcon_id()));
			} else {
				// Entries with a logo load it at the 340x200 suffix. Blank or null logos get the
				// no_color fill so a recycled cell does not keep an old image.
				if (!"".equals(model.getBrandIcon())&&  model.getBrandIcon()!=null) {
					image_loader.DisplayImage( model.getBrandIcon()+"_"+imgwidght+"x"+imgheight+".jpg", hodler.img_logo);
				}else{
					hodler.img_logo.setImageResource(R.color.no_color);
				}
			}
			// The "more" label is shown only on the icon cell. Visibility is set on every call
			// because cells are recycled.
			convertView.findViewById(R.id.tv_more).setVisibility(model.getIcon_id() != 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}

		class ViewHodler {
			ImageView img_logo;
		}

	}

	// 推荐卖场列表
	class MaiChangTuiJianAdapter extends BaseAdapter {
		/**
		 * Built only after homeM is non-null, and reads homeM on every call, so it always reflects
		 * the latest response.
		 */
		LayoutInflater inflater;

		MaiChangTuiJianAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return homeM.getList() == null ? 0 : homeM.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return homeM.getList() == null ? null : homeM.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_maichang, null);
				holder = new MyHolder();
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.title.setTextSize(sp20);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.content.setTextSize(sp24);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.time.setTextSize(sp14);
				holder.distance = (TextView) convertView.findViewById(R.id.distance);
				holder.distance.setTextSize(sp16);
				holder.rel_1 = (LinearLayout) convertView.findViewById(R.id.rel_1);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			HomeStoreBack info = homeM.getList().get(position);
			if ("".equals(info.getName())) {
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(info.getName());
			}
			if ("".equals(info.getThemeTitle())) {
				holder.content.setText("");
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(info.getThemeTitle());
			}
			// A missing distance is shown as "99km+". The activity period appears only when both
			// start and end are present.
			if (!"".equals(info.getDistance())) {
				holder.distance.setText(info.getDistance());
			} else {
				holder.distance.setText("99km+");
			}
			if (!"".equals(info.getStartTime()) && !"".equals(info.getEndTime())) {
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText("活动时间:" + info.getStartTime() + "-" + info.getEndTime());
			} else {
				holder.time.setVisibility(View.GONE);
			}
			// 跳转到导航
			holder.rel_1.setTag(info);
			// The tag carries the store, so the route screen receives that store's latitude and
			// longitude.
			holder.rel_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetworkAvailable(Activity_Wandian.this)) {
						HomeStoreBack tmpe = (HomeStoreBack) v.getTag();
						Intent intent = new Intent(Activity_Wandian.this, Activity_Route.class);
						intent.putExtra("tolatitude", tmpe.getLat());
						intent.putExtra("tolongitude", tmpe.getLon());
						startActivity(intent);
					} else {
						Toast.makeText(Activity_Wandian.this, R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
					}
				}
			});
			if (!"".equals(info.getLogo()) && info.getLogo() != null) {
				image_loader.DisplayImage(info.getLogo()+"_"+imgwidght+"x"+imgheight+".jpg", holder.img_logo);
			}
			return convertView;
		}

		class MyHolder {
			TextView content;
			TextView distance;
			ImageView img_logo;
			LinearLayout rel_1;
			TextView time;
			TextView title;
		}

		class ViewHodler {
			ImageView img_logo;
		}
	}

	/**
	 * Works like MaiChangAdapter but over pinpaiList, with the brand item layout.
	 */
	class PinPaiAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public PinPaiAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return pinpaiList == null ? 0 : pinpaiList.size();
		}

		@Override
		public Object getItem(int position) {
			return pinpaiList == null ? null : pinpaiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if (null == convertView) {
				hodler = new ViewHodler();
				convertView = inflater.inflate(R.layout.item_pinpai, null);
				hodler.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			LeiMuInfo info = pinpaiList.get(position);
			hodler.img_logo.setTag(info);
			LeiMuInfo model = (LeiMuInfo) hodler.img_logo.getTag();
			if (model.getIcon_id() != 0) {
				hodler.img_logo.setImageDrawable(getResources().getDrawable(model.getIcon_id()));
			} else {
				if (!"".equals( model.getBrandIcon())&&  model.getBrandIcon()!=null) {
					image_loader.DisplayImage( model.getBrandIcon()+"_"+imgwidght+"x"+imgheight+".jpg", hodler.img_logo);
				}else{
					hodler.img_logo.setImageResource(R.color.no_color);
				}
			}
			convertView.findViewById(R.id.tv_more).setVisibility(model.getIcon_id() != 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
		class ViewHodler {
			ImageView img_logo;
		}
	}
	
	/**
	 * Only selection matters here; each selected page index is passed to setCurDot.
	 */
	private class PageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			setCurDot(position);
		}

	}
	// 自定义监听
	private class MyOnClickListener implements OnClickListener {
		/**
		 * The tab's page index, fixed at construction.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}

	}

	/**
	 * viewpager view适配
	 * 
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Unlike the other two pagers, this adapter adds a page when it is needed and removes it
		 * again in destroyItem.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// The page is inserted at child index 0 of the container.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * viewpager 页卡切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Computed once when the listener is built, so offset and bmpW must already be set. With
		 * offset 120 and bmpW 120: one = 360 and two = 720.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Greys the label and underline of the page in currIndex, highlights the selected page,
		 * then records the selection. The recolouring depends on currIndex being updated at the
		 * end.
		 */
		public void onPageSelected(int arg0) {

			switch (arg0) {
			// 主类别
			case 0:
				if (currIndex == 1) {
					tv_maichang.setTextColor(getResources().getColor(R.color.t2));
					iv_maichang_line.setImageDrawable(getResources().getDrawable(R.drawable.point_gray_line));
				} else if (currIndex == 2) {
					iv_pingpai_line.setImageDrawable(getResources().getDrawable(R.drawable.point_gray_line));
				}
				iv_leimu_line.setImageDrawable(getResources().getDrawable(R.drawable.point_blue_line));
				tv_leimu.setTextColor(getResources().getColor(R.color.t1));
				
				break;
			// 卖场
			case 1:
				if (currIndex == 0) {
					tv_leimu.setTextColor(getResources().getColor(R.color.t2));
					iv_leimu_line.setImageDrawable(getResources().getDrawable(R.drawable.point_gray_line));
				} else if (currIndex == 2) {
					tv_pingpai.setTextColor(getResources().getColor(R.color.t2));
					iv_pingpai_line.setImageDrawable(getResources().getDrawable(R.drawable.point_gray_line));
				}
				tv_maichang.setTextColor(getResources().getColor(R.color.t1));
				iv_maichang_line.setImageDrawable(getResources().getDrawable(R.drawable.point_blue_line));
				break;
			// 品牌
			case 2:
				if (currIndex == 0) {
					tv_leimu.setTextColor(getResources().getColor(R.color.t2));
					iv_leimu_line.setImageDrawable(getResources().getDrawable(R.drawable.point_gray_line));
				} else if (currIndex == 1) {
					tv_maichang.setTextColor(getResources().getColor(R.color.t2));
					iv_maichang_line.setImageDrawable(getResources().getDrawable(R.drawable.point_gray_line));
				}
				tv_pingpai.setTextColor(getResources().getColor(R.color.t1));
				iv_pingpai_line.setImageDrawable(getResources().getDrawable(R.drawable.point_blue_line));
				break;
			}
			currIndex = arg0;
		}
	}

	/**
	 * The plain platform location callbacks are left empty. Fixes are handled in the AMapLocation
	 * overload below.
	 */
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
	
	private AMapLocation aMapLocation;
	/**
	 * Storing the fix lets the timeout in run() know one arrived. Only the first fix, while lat or
	 * lng is still "0" or empty, sets the coordinates and schedules a reload one second later. A
	 * fix with an extras bundle updates the address label, caches the location with the current
	 * time and stops updates. A fix without extras leaves updates running.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (null != location) {
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			// Later fixes fail this check, so they do not change the coordinates of later requests
			// or start another reload.
			if ("0".equals(lat)||"0".equals(lng)||"".equals(lat)||"".equals(lng)) {
				lat = String.valueOf(geoLat);
				lng = String.valueOf(geoLng);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						home();
					}
				}, 1000);
			}
			Bundle locBundle = location.getExtras();
			if (null != locBundle) {
				String desc = locBundle.getString("desc");
				t_addr.setText("当前位置:" + desc);
				t_addr.setEllipsize(TruncateAt.MARQUEE);
				LocationInfo info = new LocationInfo();
				info.setDesc(desc);
				info.setLat(String.valueOf(geoLat));
				info.setLng(String.valueOf(geoLng));
				info.setTime(TimeUtil.getDate());
				getInstance().setLocationInfo(info);
				// 销毁定位请求
				stopLocation();
			}
		}
	}
	
	/**
	 * Runs 12 seconds after initLaction. With no fix it reports that no location was found and
	 * stops updates. If a fix arrived without a description, updates keep running until onPause.
	 */
	@Override
	public void run() {
		if (null == aMapLocation) {
			t_addr.setText("没有获取到位置信息");
			// 取消定位
			stopLocation();
		}
	}
	/**
	 * Location updates stop whenever the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 销毁定位请求
		stopLocation();
	}
	
	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		// After the first call the manager is null, so later calls do nothing.
		if (null != aMapLocManager) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	
	/**
	 * Checks for a newer version on a background thread. When the server's version code is higher
	 * than the installed one, the progress dialog is closed and downFile shows its dialog with the
	 * package URL.
	 */
	private void dynamicMessageUpdateApp(){
		new Thread() {
			public void run() {
				ApiUtil.c.system.version(3, new ApiCallBack<CheckVersionBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<CheckVersionBack> response) {
						ApiBackStatus status = response.getStatus();
						if (status.getHttpCode() == 200 && null != response.getBack()) {
							CheckVersionBack back = response.getBack();
							httpUrl = back.getVersionUrl();
							// 版本大于当前
							if (getVersionCode()<back.getVersionCode()) {
								cancelProgressDialog();
								downFile.showDialog(httpUrl);
							}
						}
					}
				});
			}

		}.start();
	}
	//获取应用的版本号
	private int getVersionCode(){
		// Returns the installed version code, or 0 if the package lookup fails. In that case any
		// positive server version code counts as newer.
		int  version = 0;
			PackageManager packageManager= getPackageManager();
			PackageInfo packInfo;
			try {
				packInfo = packageManager.getPackageInfo(getPackageName(), 0);
				version=  packInfo.versionCode;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		return version ;
	}
}
