/*
 * Shows the details of one on-sale item. onCreate reads the item id and an optional title from the
 * launching intent, works out a device code and coordinates, and then fetches the item on a
 * background thread. Every network result comes back as a message to the one shared Handler. The
 * Handler dismisses the loading dialog and fills the photo pager and its dots, the name, price,
 * time and attribute text, and a tab strip with one fragment page per district. The favourite icon
 * sends either an add or a cancel request, and isClick blocks a second request until it is reset
 * to 1. Two copies of the tab strip exist, and onScroll keeps the upper copy from rising above the
 * inner one.
 */
package com.quavivex.hmc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmessage.android.apic.back.FavoriteAddBack;
import com.handmessage.android.apic.back.OnSaleDetailBack;
import com.handmessage.android.apic.back.common.StatusBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.fragment.Fragment_GoodsDetails;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.LoadingDialog;
import com.quavivex.hmc.widget.MyDialog;
import com.quavivex.hmc.widget.PagerSlidingTabStrip_nosub;
import com.quavivex.hmc.widget.PullToRefreshView;
import com.quavivex.hmc.widget.TouchViewPager;
import com.quavivex.hmc.widget.ViewPagerForScrollView;
import com.quavivex.hmc.widget.WinScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_CommodityDetails extends FragmentActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		WinScrollView.OnScrollListener{
	ConfigEntity config;
	/**
	 * 图片加载器
	 */
	ImageLoader image_loader;
	ViewPagerAdapter vpAdapter;
	List<String> photolist;
	OnSaleDetailBack detailBack;
	HmcApplication application;
	/**
	 * 主页面
	 */
	RelativeLayout layout_fram;
	TextView tv_title,tv_oldprice;
	private float heightPixels, widthPixels;
	String title;
	Context mContext;
	/**
	 * Item id, read from the intent extra "id" and sent with the detail, add-favourite and
	 * cancel-favourite requests.
	 */
	private long id = 0;
	LoadingDialog dialog = null;
	/**
	 * 1 means idle and 2 means a favourite request or its result dialog is still active; onClick
	 * starts a request only while this is 1.
	 */
	private int isClick = 1;// 是否点击
	ImageView img_cx;
	TextView tv_name,tv_time,tv_newprice,tv_state,tv_unit;
	/**
	 * 顶部图片部分
	 */
	ViewPagerForScrollView gallery;
	LinearLayout layout_point;
	/**
	 * Null until showTabStrip copies it from detailBack; while it is null, ShopListAdapter reports
	 * zero pages.
	 */
	List<OnSaleDetailBack.District> districtList;
	PullToRefreshView mPullToRefreshView;
	TouchViewPager goods_viewpager;
	ShopListAdapter shopAdapter;
	ImageView showLeft,img_shoucang,img_gohome;
	private WinScrollView myScrollView;
	private RelativeLayout inScrollViewLayout,upScrollViewLayout;
	/**
	 * 商品
	 */
	LinearLayout linout_detials;
	private ArrayList<View> pageViews;
	/**
	 * tab标题
	 */
	private PagerSlidingTabStrip_nosub indicator;
	/**
	 * 小圆点部分
	 */
	private int currentIndex ;
	private ImageView[] points;
	/**
	 * 设备号
	 */
	private String device;
	/**
	 * Both stay 0 when there is no location or when it fails to parse.
	 */
	double lon,lat;
	/**
	 * 活动时间
	 */
	private String time,price;
	/**
	 * validStatus from the add-favourite reply; 0, 1 and 2 choose the prefix text in Handler case
	 * 2.
	 */
	int status;// 商品状态
	/**
	 * 取消收藏dilog
	 */
	Dialog cannl_dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are made anew below, so the old ones are not restored.
		super.onCreate(null);
		setContentView(R.layout.activity_commoditydetlails);
		mContext = this;
		config = MyConfig.LoadConfig(this);
		image_loader = new ImageLoader(this);
		image_loader.setCan_Scanle(false);
		widthPixels = config.widthPixels;
		heightPixels = config.heightPixels;
		init();
		findView();
		if (dialog == null) {
			dialog = new LoadingDialog(this, "请稍候...");
		}
		if (NetWorkUtil.isNetworkAvailable(this)) {
			showDialog();
			update(device, id, lon, lat);
		} else {
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}
	/**
	 * Built without an explicit Looper, so it runs on the thread that creates the activity.
	 * Message codes: 0 means detail loaded, 1 means detail failed with text in obj, 2 means
	 * favourite added, 3 means favourite cancelled, 4 means a favourite request failed with text
	 * in obj.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				// The first load can answer 200 with an empty body, which leaves detailBack null
				// and shows nothing.
				if (detailBack!=null) {
					showView();
				}
				break;
			case 1:
				mPullToRefreshView.onHeaderRefreshComplete();
				cancelDialog();
				String str = (String) msg.obj;
				// An empty message is not shown as a toast.
				if (!"".equals(str)) {
					ToastUtil.show(mContext, str);
				}
				break;
			case 2:
				cancelDialog();
				String stats = "";
				// For example, status 1 gives "活动开始还有"; any other value leaves the prefix empty.
				if (status == 0) {
					stats = "活动结束还有";
				} else if (status == 1) {
					stats = "活动开始还有";
				} else if (status == 2) {
					stats = "活动已经结束";
				}
				isClick = 1;
				// Updates the local flag instead of fetching again, so showImage immediately
				// switches the icon to the cancel picture.
				detailBack.setFavorite(1);
				showImage();
				showDelPridilog(price, stats, time);
				break;
				case 3:
				cancelDialog();
				isClick = 1;
				showdilogTishi("已取消收藏");
				detailBack.setFavorite(0);
				showImage();
				break;
				case 4:
				cancelDialog();
				isClick = 1;
				String message = (String) msg.obj;
				if (!"".equals(message)) {
					ToastUtil.show(mContext, message);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * dialog
	 */
	public void showDialog() {
		// Exceptions are swallowed, so showing or dismissing the dialog after its window is gone
		// does not crash the activity.
		try {
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	public void cancelDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 数据
	 */
	private void init() {
		// getExtras() must be present, so the activity has to be launched with extras carrying
		// "id".
		id = getIntent().getExtras().getLong("id");
		try {
			title = getIntent().getStringExtra("title");
		} catch (Exception e) {
		}

		device = config.device;
		// Uses the device code from the saved config, and falls back to AndroidUtil.getDeviceId
		// when it is missing or empty.
		if (device == null || "".equals(device)) {
			device = AndroidUtil.getDeviceId(this);
		}
		// ---位置---
		if (getInstance() == null || getInstance().getLocationInfo() == null
				|| "".equals(getInstance().getLocationInfo().getDesc())) {
			lon = 0;
			lat = 0;
		} else {
			try {
				lon = Double.parseDouble(getInstance().getLocationInfo()
						.getLng());
				lat = Double.parseDouble(getInstance().getLocationInfo()
						.getLat());

			} catch (Exception e) {
				lon = 0;
				lat = 0;
			}
		}

	}

	/**
	 * 初始化控件/...
	 */
	private void findView() {
		layout_fram = (RelativeLayout) findViewById(R.id.layout_fram);
		// The cast applies before the multiplication, so the arithmetic is integer: a height of
		// 1920 gives 1920*4/10 = 768 pixels for the photo area.
		layout_fram.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) heightPixels * 4 / 10));
		myScrollView=(WinScrollView)findViewById(R.id.scrollview);
		inScrollViewLayout=(RelativeLayout)findViewById(R.id.inscrol_layout);
		upScrollViewLayout=(RelativeLayout)findViewById(R.id.upscrol_layout);
		myScrollView.setOnScrollListener(this);
		// Runs onScroll after every layout pass, so the pinned strip is placed correctly even
		// before any scroll event.
		findViewById(R.id.search_linearlayout).getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						onScroll(myScrollView.getScrollY());
					}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		if (!"".equals(title)) {
			tv_title.setText(title);
		}
		showLeft = (ImageView) findViewById(R.id.showLeft);
		showLeft.setOnClickListener(this);
		gallery = (ViewPagerForScrollView) findViewById(R.id.gallery_search);
		layout_point = (LinearLayout) findViewById(R.id.layout_points);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.goods_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		img_shoucang=(ImageView)findViewById(R.id.img_shoucang);
		img_shoucang.setOnClickListener(this);
		img_gohome=(ImageView)findViewById(R.id.img_gohome);
		img_gohome.setOnClickListener(this);
		linout_detials=(LinearLayout)findViewById(R.id.linout_detials);
		initFramLayout();
	}

		/**
		 * 商品信息
		 */
	private void initFramLayout(){
		// Inflates the goods info block, keeps its text and image views, and appends it to
		// linout_detials so showView can fill it later.
		View v=View.inflate(mContext, R.layout.layout_goodsdetails,null);
		img_cx=(ImageView)v.findViewById(R.id.img_cx);
		tv_name=(TextView)v.findViewById(R.id.tv_name);
		tv_time=(TextView)v.findViewById(R.id.tv_time);
		tv_newprice=(TextView)v.findViewById(R.id.tv_newprice);
		tv_oldprice=(TextView)v.findViewById(R.id.tv_oldprice);
		tv_state=(TextView)v.findViewById(R.id.tv_state);
		tv_unit=(TextView)v.findViewById(R.id.tv_unit);
		linout_detials.addView(v);
	}

	/**
	 * 连接部分
	 * 
	 * @param deviceCode
	 * @param id
	 */
	private void update(String deviceCode, long id, double lon, double lat) {
		// The request runs on a new thread. On HTTP 200 the body is stored only when it is
		// non-null, and message 0 is sent either way. Any other code sends message 1 with the
		// status text. The refresh spinner and the loading dialog are both ended by the Handler.
		new Thread() {
			@Override
			public void run() {
				ApiUtil.c.theme.onSaleDetailHit(deviceCode, id, lon,
						lat, new ApiCallBack<OnSaleDetailBack>() {
							public Handler getHandler() {
								return handler;
							};

							public void callback(ApiBack<OnSaleDetailBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									OnSaleDetailBack back = response.getBack();
									if (back != null) {
										detailBack = back;
									}
									handler.sendEmptyMessage(0);
								} else {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = response.getStatus()
											.getMessage();
									handler.sendMessage(msg);
								}
							};
						});
			}
		}.start();
	}
	/**
	 * 是否收藏
	 */
	private void showImage() {
		// Favorite 0 shows the add icon, and any other value shows the cancel icon.
		if(detailBack.getFavorite()==0){
			img_shoucang.setImageDrawable(getResources().getDrawable(R.drawable.img_addsc));
		}else{
			img_shoucang.setImageDrawable(getResources().getDrawable(R.drawable.img_canlsc));
		}
	}
	/**
	 * 显示
	 */
	private void showView() {
		// photo is parsed as a JSON array of base URLs. Each URL gets a size suffix: a width of
		// 1080 and a height of 1920 turn "u" into "u_1080x768.jpg". The bare base URL is kept as
		// the tag. A parse or cast failure is caught here, and the text fields below are still
		// filled.
		if (!"".equals(detailBack.getPhoto())) {
			try {
				photolist = getPhoto_Jsons(detailBack.getPhoto());
				if (photolist != null) {
					View view;
					pageViews = new ArrayList<View>();
					for (int i = 0; i < photolist.size(); i++) {
						view = getLayoutInflater().inflate(
								R.layout.layout_headimage_title, null);
						ImageView image = (ImageView) view
								.findViewById(R.id.head_image_title);
						image_loader
								.DisplayImage(
										photolist.get(i) + "_"
												+ (int) widthPixels + "x"
												+ (int) heightPixels * 4 / 10
												+ ".jpg", image);
						image.setTag(photolist.get(i));
						pageViews.add(view);
					}
					vpAdapter = new ViewPagerAdapter(pageViews);
					gallery.setAdapter(vpAdapter);
					gallery.setOnPageChangeListener(new PageChangeListener());
					initPoint();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		showImage();
		if(!"".equals(detailBack.getShortName())){
			tv_name.setText(detailBack.getShortName());
		}
		// Unit, original price, time and attributes are filled only when a sale price is present.
		if (!"".equals(detailBack.getSalePrice())) {
			tv_newprice.setText("￥"+detailBack.getSalePrice());
			if (!"".equals(detailBack.getUnit())) {
				tv_unit.setText("/"+detailBack.getUnit());
			}else {
				tv_unit.setVisibility(View.INVISIBLE);
			}
			if(!"".equals(detailBack.getOriginalPrice())){
				tv_oldprice.setText("原价￥"+detailBack.getOriginalPrice());
				img_cx.setVisibility(View.VISIBLE);
			}else {
				img_cx.setVisibility(View.INVISIBLE);
			}
			
			if (!"".equals(detailBack.getActiveTime())) {
				if (!"".equals(detailBack.getBuyGiftInfo())) {
					// Gift info is appended directly after the active time, with no separator.
					tv_time.setText(detailBack.getActiveTime()
							+ detailBack.getBuyGiftInfo());
				}else {
					tv_time.setText(detailBack.getActiveTime());
				}
				
			}
			if (!"".equals(detailBack.getAttr())) {
				// attr is a JSON object that getJson flattens into "key:value" lines; the leading
				// newline separates it from the text above.
				tv_state.setText("\n"+getJson(detailBack.getAttr()));
			}
		}
		
		if (detailBack.getDistrictList() != null) {
			// 创建ViewPager适配器
			try {
				// The pager and tabs are built only while the activity is not finishing, so the
				// fragment adapter is not attached to a closing activity.
				if (!isFinishing()) {
					goods_viewpager = (TouchViewPager) findViewById(R.id.goods_viewpager);
					shopAdapter = new ShopListAdapter(getSupportFragmentManager());
					goods_viewpager.setAdapter(shopAdapter);
					
					showTabStrip();
					showTabStrip2();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示Tab标签
	 */
	private void showTabStrip() {
		// Both strips are bound to the same goods_viewpager, so selecting a tab in either one
		// moves the same page.
		indicator = (PagerSlidingTabStrip_nosub) inScrollViewLayout.findViewById(R.id.indicator);
		indicator.setShouldExpand(true);
		if (indicator != null) {
			indicator.setViewPager(goods_viewpager);
		}
		indicator.setDividerColor(Color.TRANSPARENT);
		indicator.setUnderlineHeight(3);
		indicator.setIndicatorHeight(4);
		// districtList is set after the adapter is attached. The notify calls then move the page
		// count from 0 to the district count and rebuild the tab titles.
		districtList = detailBack.getDistrictList();
		shopAdapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
	}

	private void showTabStrip2() {
		indicator = (PagerSlidingTabStrip_nosub) upScrollViewLayout
				.findViewById(R.id.indicator);
		indicator.setShouldExpand(true);
		indicator.setViewPager(goods_viewpager);
		indicator.setDividerColor(Color.TRANSPARENT);
		indicator.setUnderlineHeight(3);
		indicator.setIndicatorHeight(4);
		districtList = detailBack.getDistrictList();
		// 适配器通知页面切换
		shopAdapter.notifyDataSetChanged();
		// 标题切换
		indicator.notifyDataSetChanged();
	}

	/**
	 * Fetches the application singleton once and caches it in the application field.
	 */
	private HmcApplication getInstance() {
		if (application == null) {
			application = HmcApplication.getInstance();
		}
		return application;
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull loads nothing and is marked complete after 1 ms.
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
		// A header pull refetches the item after 10 ms. Handler case 0 or 1 later ends the
		// spinner; with no network it is ended here.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					update(device, id, lon, lat);
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
				}
			}
		}, 10);
	}
	/**
	 * Keeps only string values, one "key:value\n" line each, in JSONObject key order. For
	 * {"色":"红","重":2} it gives "色:红\n". Invalid JSON is rethrown as an unchecked RuntimeException.
	 */
	public String getJson(String json) {
		try {
			JSONObject result = new JSONObject(json);
			Iterator<?> keys = result.keys();
			String key;
			StringBuffer buf = new StringBuffer();
			while (keys.hasNext()) {
				key = (String) keys.next();
				if (result.get(key) instanceof String) {
					buf.append(key + ":" + (String) result.get(key));
					buf.append("\n");
				}
			}
			return buf.toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获取值集合
	 * 
	 * @param json
	 * @return
	 */
	public List<String> getPhoto_Json(String json) {
		try {
			List<String> list;
			list = new ArrayList<String>();
			JSONObject result = new JSONObject(json);
			Iterator<?> keys = result.keys();
			String key;
			while (keys.hasNext()) {
				key = (String) keys.next();
				if (result.get(key) instanceof String) {
					list.add((String) result.get(key));
				}
			}
			return list;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 解析图片数组
	 * 
	 * @param json
	 * @return
	 */
	public List<String> getPhoto_Jsons(String json) {
		JSONArray array;
		List<String> list = null;
		try {
			list = new ArrayList<String>();
			array = new JSONArray(json);
			String s;
			for (int i = 0; i < array.length(); i++) {
				s = (String) array.get(i);
				list.add(s);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * 初始化指示点
	 */
	private void initPoint() {
		// Builds one dot per photo, each tagged with its index. The disabled state marks the
		// current dot, so dot 0 starts disabled.
		if (photolist != null) {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_points);
			linearLayout.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			linearLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.point_style));
			points = new ImageView[photolist.size()];
			for (int i = 0; i < photolist.size(); i++) {
				ImageView imgView = new ImageView(mContext);
				// All dots share this one params object; the margins are set again on each pass.
				params.setMargins(10, 10, 10, 10);// 小点横, 竖,空隙
				imgView.setLayoutParams(params);
				imgView.setEnabled(true);
				imgView.setBackgroundResource(R.drawable.select_point);
				imgView.setOnClickListener(new pointListener());
				imgView.setTag(Integer.valueOf(i));
				points[i] = imgView;
				linearLayout.addView(imgView);
			}
			currentIndex = 0;
			points[currentIndex].setEnabled(false);// 第一张图片
		}
	}

	/**
	 * 指示点点击监听
	 */
	private class pointListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag holds the index that initPoint stored.
			int position = (Integer) v.getTag();
			setCurView(position);
			setCurDot(position);

		}

	}

	private void setCurView(int position) {
		// Ignores positions outside the photo list.
		if (position < 0 || position >= photolist.size()) {
			return;
		}
		gallery.setCurrentItem(position);

	}

	private void setCurDot(int positon) {
		// Example: with currentIndex 0, a click on dot 2 disables points[2], enables points[0] and
		// sets currentIndex to 2. A repeated position is ignored, so calls from both the click and
		// onPageSelected leave exactly one dot disabled.
		if (positon < 0 || positon > photolist.size() - 1
				|| currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	/**
	 * 商品部分
	 * 
	 */
	class ShopListAdapter extends FragmentPagerAdapter {

		public ShopListAdapter(FragmentManager fm) {
			super(fm);
		}

		// -------- 适配器 ---------
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs
			// only for positions that have no fragment yet.
			return districtList != null ? Fragment_GoodsDetails.newInstance(districtList.get(position).getStoreList())
					: Fragment_GoodsDetails.newInstance(null);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return districtList != null ? districtList.get(position).getName()
					+ "(" + districtList.get(position).getSize() + ")" : "";
		}

		@Override
		public int getCount() {
			return districtList != null ? districtList.size() : 0;
		}
	}

	/**
	 * Serves pre-inflated views. The view itself is the page key, which is why isViewFromObject
	 * compares identity and destroyItem removes the same instance.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public ViewPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View pageView = views.get(position);
			// The empty listener makes a tap on a photo do nothing.
			pageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	}

	private class PageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Keeps the dots in step when the user swipes the photos.
			setCurDot(position);
		}

	}
	/**
	 * 添加收藏
	 */
	private void addFavourite() {
		// A reply counts as success only with HTTP 200 and a body status of 1. The tip fields are
		// set before message 2 is sent. "0.##" trims the difference price: 3.0 becomes "3" and
		// 12.50 becomes "12.5". Every failure path sends message 4 with the server or status text.
		showDialog();
		new Thread() {
			@Override
			public void run() {
				ApiUtil.c.favorites.addFavorite(id, device,
						new ApiCallBack<FavoriteAddBack>() {
							public Handler getHandler() {
								return handler;
							};

							public void callback(ApiBack<FavoriteAddBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									if (response.getBack().getStatus() == 1) {
										time = response.getBack()
												.getResidueTip();
										status = response.getBack()
												.getValidStatus();
										price = response.getBack()
												.getDiffPrice() + "";
										DecimalFormat df = new DecimalFormat(
												"0.##");
										price = df.format(Double
												.parseDouble(price));

										Message msg = new Message();
										msg.what = 2;
										handler.sendMessage(msg);

									} else {
										cancelDialog();
										Message msg = new Message();
										msg.what = 4;
										msg.obj = response.getBack()
												.getMessage();
										handler.sendMessage(msg);
									}
								} else {
									cancelDialog();
									Message msg = new Message();
									msg.what = 4;
									msg.obj = response.getStatus()
											.getMessage();
									handler.sendMessage(msg);
								}
							};
						});
			}
		}.start();
	}

	/**
	 * 取消收藏
	 */
	private void cancelFavourite() {
		// Uses the same success test as addFavourite; success sends message 3, which shows a
		// self-closing notice.
		showDialog();
		new Thread() {
			@Override
			public void run() {
				ApiUtil.c.favorites.cancelFavorite(id, device,
						new ApiCallBack<StatusBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<StatusBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									if (response.getBack().getStatus() == 1) {
										Message msg = new Message();
										msg.what = 3;
										handler.sendMessage(msg);
										
									} else {
										cancelDialog();
										Message msg = new Message();
										msg.what = 4;
										msg.obj = response.getBack()
												.getMessage();
										handler.sendMessage(msg);
									}
								} else {
									cancelDialog();
									Message msg = new Message();
									msg.what = 4;
									msg.obj = response.getStatus()
											.getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	/**
	 * 添加收藏几天几点提示
	 * 
	 * @param pirce
	 * @param stats
	 * @param time
	 */
	private void showDelPridilog(String pirce, String stats, String time) {

		// Both buttons only dismiss the dialog and set isClick back to 1. The dialog is not shown
		// if the activity is finishing.
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder.setNegativeButton("",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isClick = 1;
					}
				}).setPositiveButton("",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isClick = 1;
					}
				});
		Dialog dialog = customBuilder.createTips(pirce, stats, time);
		if (!isFinishing()) {
			dialog.show();
		}
	}


	/**
	 * 删除心愿单_加载
	 */
	private void showdilogTishi(String context) {
		// The dismissal is posted before cannl_dialog is assigned. The runnable runs on this same
		// thread 1000 ms later, after the assignment, and resets isClick even when the activity is
		// finishing.
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder.setMessage(context);
		if (!isFinishing()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						cannl_dialog.dismiss();
					}
					isClick = 1;
				}
			}, 1000);
			cannl_dialog = customBuilder.createDlalog_NoButton();
			cannl_dialog.show();
			// Calls show a second time if the first call did not make the dialog visible.
			if (!cannl_dialog.isShowing()) {
				cannl_dialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showLeft:
			finish();
			break;
		case R.id.img_shoucang:
			// Does nothing until the detail has loaded. isClick becomes 2 before the request and
			// returns to 1 in the result handling; with no network it is reset at once.
			if (detailBack != null) {
				if (isClick == 1) {
				isClick = 2;
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					if (detailBack.getFavorite()==0) {
						addFavourite();
					}else {
						cancelFavourite();
					}
				} else {
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
					cancelDialog();
					isClick = 1;
				}
				}
			}
			break;
		case R.id.img_gohome:
			// Saves tab "0" as the current tab in the config before opening the home screen, then
			// closes this one.
			config.current = "0";
			MyConfig.SaveConfig(this, config);
			Intent intent = new Intent(this,TabHomeActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onScroll(int scrollY) {
		// The pinned strip's top is max(scrollY, the inner strip's top). With the inner top at
		// 600, scrollY 200 gives 600, so it sits over the inner strip. scrollY 900 gives 900, so
		// it follows the scroll.
		int mBuyLayout2ParentTop = Math.max(scrollY,inScrollViewLayout.getTop());
		upScrollViewLayout.layout(0, mBuyLayout2ParentTop, upScrollViewLayout.getWidth(),
				mBuyLayout2ParentTop + upScrollViewLayout.getHeight());
	}
}
