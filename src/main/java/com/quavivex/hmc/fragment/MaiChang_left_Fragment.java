/*
 * Fragment screen for one store: a banner carousel, a row of category tabs with an expandable
 * category grid, and a paged grid of items for sale loaded from the theme API. Every request runs
 * on a new thread, stores the response body in a field (back, itemback or loadmore_back) and posts
 * a message code to handler, whose cases rebuild adapters and switch between the list and its
 * empty placeholder on the UI thread. The tab strip and category grid exist twice: one copy inside
 * the scroll content and one pinned copy that onScroll moves so it stays visible. Both copies
 * share one GridViewAdapter. Paging state lives in start, limit, index, tabId, query and the
 * filter fields; tab picks, searches, filter selections and pull-to-refresh reset or advance that
 * state before calling setTe, search or loadMore.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmessage.android.apic.back.DIYStoreListBack;
import com.handmessage.android.apic.back.OnSaleBack;
import com.handmessage.android.apic.model.DIYBrandTabInfo;
import com.handmessage.android.apic.model.DIYStoreBannerInfo;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.activity.Activity_CommodityDetails;
import com.quavivex.hmc.activity.Activity_HaiBao;
import com.quavivex.hmc.activity.Activity_MaiChang;
import com.quavivex.hmc.activity.Activity_Productlist;
import com.quavivex.hmc.activity.HmcApplication;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.bean.MyFilterInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.listener.PagerSlidingTabStripListener;
import com.quavivex.hmc.listener.RightListener;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.tools.IntentUtil;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.GridviewForScrollView_Two;
import com.quavivex.hmc.widget.LoadingDialog;
import com.quavivex.hmc.widget.LoopViewPager;
import com.quavivex.hmc.widget.PagerSlidingTabStrip;
import com.quavivex.hmc.widget.PullToRefreshView;
import com.quavivex.hmc.widget.Touch_for_ViewPager;
import com.quavivex.hmc.widget.WinScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the tab strip, right-hand filter (RightListener), pull-to-refresh and scroll
 * callbacks itself, so all of those listener methods below read and write the same paging fields.
 */
@SuppressLint({ "ValidFragment", "UseSparseArrays" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MaiChang_left_Fragment extends BaseFragment implements View.OnClickListener, RightListener,
		PagerSlidingTabStripListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, WinScrollView.OnScrollListener {
	// 布局
	ImageLoader loader;
	PagerSlidingTabStrip indicator;
	private Context mContext;
	private WinScrollView myScrollView;
	PullToRefreshView mPullToRefreshView;
	private RelativeLayout inScrollViewLayout, upScrollViewLayout;
	LinearLayout layout_pager, layout_point;
	RelativeLayout layout_a, layout_b, item_null;
	LoopViewPager gallery;
	EditText edit_search;
	ImageView img_search, img_left, img_del, image, showRight, img_more;
	FrameLayout frame;
	TextView tv_title;
	View search_v, mv, vv, mView;
	GridView in_gridview, up_gridview;
	GridviewForScrollView_Two gridview_maichang_list;
	Touch_for_ViewPager viewpager;
	GridViewAdapter gridAdapter;
	ItemAdapter itemAdapter;
	LoadingDialog dialog = null;
	// 接口
	DIYStoreListBack back, itemback, loadmore_back;
	LeiMuAdapter adapter;
	Intent intent;
	// id identifies the store and is passed to every request; tabId is the selected category id
	// and stays 0 until a tab is chosen.
	long id = 0, tabId;
	List<DIYStoreBannerInfo> aList;
	// Static, so the tab list stored by the last first-load response is shared by every instance
	// of this fragment class.
	static List<DIYBrandTabInfo> tabList;
	// itemList backs ItemAdapter directly; replacing it or appending to it changes what the item
	// grid shows once the adapter is notified.
	List<OnSaleBack> itemList, backList;
	// True while the expanded category grids replace the tab pager row; img_more toggles it, and a
	// grid pick or a touch on the item grid clears it.
	boolean isGridShow = false;
	// Coordinates from the stored location, sent only by update; search and loadMore send 0 for
	// both.
	double lat = 0, lon = 0;
	// Page offset and size for requests: start is 0 for a fresh list and the current item count
	// when paging, so pages of 10 follow one another.
	int limit = 10, start = 0;
	List<MyFilterInfo> filtersList;
	// Filter names and codes come from select(); tab changes and new searches from the search box
	// reset them to empty.
	String filterType = "", filterCode = "", query = "";
	// Cleared when the search box starts a request and set again by the handler case that ends it,
	// so a second search key press is ignored while a search is pending.
	boolean isFocus = true;
	// index is the selected tab position; total is the server-side item count from the last
	// response and decides whether more pages exist.
	int index = 0, total = 0;
	// 小圆点
	private ImageView[] points;
	// points holds one dot per banner; currentIndex is the dot marked as current, which is drawn
	// disabled.
	private int currentIndex;
	private ArrayList<View> pageViews;
	LocationInfo location;
	HmcApplication application;
	String stitle;
	// height is the image frame height of each cell in ItemAdapter; imgwidght is the square size
	// requested in item image URLs.
	int height, imgwidght;
	int firstIndex = 0, lasttIndex = 0, Y_last = 0, Y_next = 0;
	// True while the title bar is shown; false in search mode, where the back button leaves search
	// instead of the activity.
	boolean isExit = true;
	private boolean isSearch = false;
	ConfigEntity config;
	private float density;
	private float widthPixels;
	private float heightPixels;
	int widght;
	

	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}

	// Reads location and screen metrics once, and the sizes computed here stay fixed for the
	// fragment's life. mContext is later cast to Activity_MaiChang in onClick, so the context
	// passed in must be that activity.
	public MaiChang_left_Fragment(Context context, String stitle, long id) {
		location = getInstance().getLocationInfo();
		if (location != null) {
			// Latitude and longitude are parsed from the stored location's values; a non-numeric
			// value makes the constructor throw NumberFormatException.
			this.lat = Double.parseDouble(location.getLat());
			this.lon = Double.parseDouble(location.getLng());
		}
		loader = new ImageLoader(context);
		mContext = context;
		this.stitle = stitle;
		this.id = id;
		if (dialog == null) {
			dialog = new LoadingDialog(context, "请稍候...");
		}
		initTextSize();
		config = MyConfig.LoadConfig(context);
		density = config.density;
		widthPixels =  config.widthPixels;
		heightPixels = config.heightPixels;
		/*获取分辨率 -start*/
		if((widthPixels == 0 || heightPixels == 0) && getActivity()!=null && !getActivity().isFinishing()){
			float [] dis = AndroidUtil.getDisplay(getActivity());
			widthPixels = dis[0];
			heightPixels = dis[1];
			density = dis[2];
		}
		/*获取分辨率 -end*/
		widght = (int) (widthPixels * density / 2);
		// Example: widthPixels 1080, density 3 and heightPixels 1920 give (1080*3/2)/3 = 540;
		// heightPixels 1280 with density 2 takes the else branch and gives 1280*2/4 = 640.
		if (heightPixels == 1920) {
			height = (int) (widthPixels * density / 2) / 3;
		} else {
			height = (int) (heightPixels * density) / 4;
		}
		// For widthPixels 1080 this is 540, so item images are requested at 540x540.
		imgwidght = (int) widthPixels / 2;		
	}
	
	/**字体设置相关 sp*/
	protected int sp14;
	protected int sp16;
	protected int sp18;
	protected int sp20;
	protected int sp22;
	protected int sp24;
	protected int sp26;
	
	/**初始化字体相关 */
	private void initTextSize() {
		sp14 = AndroidUtil.getFontSize(mContext, 14);
		sp16 = AndroidUtil.getFontSize(mContext, 16);
		sp18 =  AndroidUtil.getFontSize(mContext, 18);
		sp20 =  AndroidUtil.getFontSize(mContext, 20);
		sp22 =  AndroidUtil.getFontSize(mContext, 22);
		sp24 =  AndroidUtil.getFontSize(mContext, 24);
		sp26 = AndroidUtil.getFontSize(mContext, 26);
	}

	// UI线程控制修改UI
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Message codes: 1 and 2 are the first load's success and failure; 20 and 21 are a
			// search or tab change's success and failure, and 21 also covers a failed next page;
			// 30 appends a next page.
			switch (msg.what) {
			case 1:
				isFocus = true;
				cancelDialog();
				if (back != null) {

					// Banners are rebuilt only when the response carries a banner list.
					aList = back.getBannerInfos();

					if (aList != null) {

						showLayoutA();

					}
				
					
					tabList = back.getTabList();
					backList = back.getList();
					itemList = back.getList();
					total = back.getTotal();
					// Example with total 35: a first page of 10 enables the footer (1), while a
					// page of 8, or 35 out of 35, disables it (0). With limit 10, a full page
					// passes the lower bound.
					if (itemList.size() > 9 && itemList.size() < total) {
						mPullToRefreshView.onFooterRefreshComplete(1);
					} else {
						mPullToRefreshView.onFooterRefreshComplete(0);
					}
					if (tabList != null && tabList.size() > 0) {
						

						// Tab-dependent views are built only when tabs arrive. Both strips bind to
						// the same viewpager and both grids share gridAdapter, so a selection
						// shows in either copy.
						adapter = new LeiMuAdapter(getChildFragmentManager());
						viewpager.setAdapter(adapter);
						showTabStrip();
						// showTabStrip2 runs second, so indicator and img_more are left pointing
						// at the pinned copies inside upScrollViewLayout.
						showTabStrip2();
						gridAdapter = new GridViewAdapter(mContext, tabList);
						in_gridview.setAdapter(gridAdapter);
						up_gridview.setAdapter(gridAdapter);

						// 将数据适配给 gridview_maichang_list
						itemAdapter = new ItemAdapter(mContext);
						gridview_maichang_list.setAdapter(itemAdapter);
						itemAdapter.notifyDataSetInvalidated();
						
						myScrollView.smoothScrollTo(0, 0);

						showLayout();
					} else {
						unShowLayout();
					}
					// Reports store, tab and query to the app's listener manager after the first
					// load.
					if (getApp() != null && getApp().getListenerManager() != null) {
						getApp().getListenerManager().updateMsg(id, tabId, query);
					}

				} else {
					unShowLayout();
				}
				break;
			case 2:
				isFocus = true;
				// The first load failed, so the list is reset to empty and the placeholder is
				// shown; msg.obj carries the status message, which is shown only when non-empty.
				itemList = new ArrayList<OnSaleBack>();
				cancelDialog();
				unShowLayout();
				try {
                     String str = (String) msg.obj;
                     if (getActivity()!=null && !"".equals(str)) {
                    	 ToastUtil.show(getActivity(), str);
			         }
				} catch (Exception e) {
					e.printStackTrace();
				}                       
				break;
			// Result of a search, a tab change or a pull from the top: the new page replaces the
			// list.
			case 20:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				isFocus = true;
				if (itemList != null && itemList.size() != 0) {
					itemList.clear();
				}
				if (itemback != null) {
					total = itemback.getTotal();
					// The footer gets 1 only when this answer holds more than 9 items and fewer than
					// the server total. Otherwise it gets 0.
					if (itemback.getList() != null && itemback.getList().size() > 9 && itemback.getList().size() < total) {
						mPullToRefreshView.onFooterRefreshComplete(1);
					} else {
						mPullToRefreshView.onFooterRefreshComplete(0);
					}

					// 将获取到的数据填充给itemList
					if (itemback.getList() != null && itemback.getList().size() > 0) {
						itemList = itemback.getList();
						// 将数据适配给gridview_maichang_list
						itemAdapter = new ItemAdapter(mContext);
						gridview_maichang_list.setAdapter(itemAdapter);
						itemAdapter.notifyDataSetInvalidated();
						showLayout();
					} else {
						if (itemList != null) {
							itemList.clear();
						}
						unShowLayout();
					}
				} else {
					unShowLayout();
				}
				// Cleared after use so a later message never sees this body again.
				itemback = null;
				myScrollView.smoothScrollTo(0, 0);
				// Only searches started from the search box report here; tab changes already
				// reported in setTe, and filter selections do not report.
				if(isSearch && getApp()!=null && getApp().getListenerManager()!=null){
					getApp().getListenerManager().updateMsg(id, tabId, query);
				}
				isSearch = false;
				break;
			case 21:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// A failed search leaves an empty itemList, so a later pull starts from 0; a failed
				// next page (start past 0) keeps the items shown.
				if (start == 0) {
					if (itemList != null) {
						itemList.clear();
					}
					unShowLayout();
					itemList = new ArrayList<OnSaleBack>();
				}
				if(isSearch && getApp()!=null && getApp().getListenerManager()!=null){
					getApp().getListenerManager().updateMsg(id, tabId, query);
				}
				cancelDialog();
				try {
					 String str = (String) msg.obj;
	                 if (getActivity()!=null && !"".equals(str)) {
	                	 ToastUtil.show(getActivity(), str);
				     }
				} catch (Exception e) {
					e.printStackTrace();
				}
				isFocus = true;
				isSearch = false;
				break;
			case 30:
				cancelDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				if (loadmore_back != null) {
					total = loadmore_back.getTotal();
					// This check uses the size before the new page is appended; for example, 10
					// shown items with total 35 keep the footer enabled.
					if (itemList.size() > 9 && itemList.size() < total) {
						mPullToRefreshView.onFooterRefreshComplete(1);
					} else {
						mPullToRefreshView.onFooterRefreshComplete(0);
					}
					// 将数据追加到 itemList
					if (loadmore_back != null) {
						// Appends in place; itemAdapter reads itemList directly, so invalidating
						// it redraws the grid with the longer list.
						itemList.addAll(loadmore_back.getList());
						itemAdapter.notifyDataSetInvalidated();
						showLayout();
					} else {
						unShowLayout();
					}
				} else {
					unShowLayout();
				}
				loadmore_back = null;
				break;
			default:
				break;
			}
			// Returning false lets the Handler go on to its own handleMessage, which a plain
			// Handler leaves empty.
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the layout and starts the first load at once; the views are looked up later, in
		// onActivityCreated through findView.
		mView = inflater.inflate(R.layout.layout_left_maichang, null);
		// Registered here and removed in onDestroy.
		getApp().getListenerManager().addRightListener(this);
		// 请求接口获取数据，并判断调用
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			update(id);
		} else {
			cancelDialog();
			ToastUtil.show(mContext, R.string.network_error);
		}
		return mView;
	}

	private void findView(View v) {
		frame = (FrameLayout) v.findViewById(R.id.frame);
		// The banner frame takes a quarter of the screen height, the same heightPixels/4 height
		// that is requested for banner images.
		frame.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)heightPixels/4));
		myScrollView = (WinScrollView) v.findViewById(R.id.scrollview);
		inScrollViewLayout = (RelativeLayout) v.findViewById(R.id.pagersliding);
		upScrollViewLayout = (RelativeLayout) v.findViewById(R.id.top_pagersliding);
		myScrollView.setOnScrollListener(this);
		View search_linearlayout = v.findViewById(R.id.search_linearlayout);
		// Re-pins the upper tab strip after every layout pass, so it is placed correctly even
		// before the user scrolls.
		search_linearlayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScroll(myScrollView.getScrollY());
			}
		});
		layout_pager = (LinearLayout) v.findViewById(R.id.layout_pager);
		search_v = v.findViewById(R.id.search_v);
		vv = v.findViewById(R.id.vv);
		search_v.setOnClickListener(this);
		myScrollView = (WinScrollView) v.findViewById(R.id.scrollview);
		layout_a = (RelativeLayout) v.findViewById(R.id.layout_a);
		layout_b = (RelativeLayout) v.findViewById(R.id.layout_b);
		img_del = (ImageView) v.findViewById(R.id.img_del);
		img_del.setOnClickListener(this);
		img_search = (ImageView) v.findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		edit_search = (EditText) v.findViewById(R.id.edit_search);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard's search action or a hardware Enter key; event can be null
				// for IME actions, which is why it is checked before use.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// isFocus blocks a new search until the handler finishes the current one; the
					// key is consumed either way.
					if(isFocus) {
						query = v.getText().toString();
						CommonUtils.closeInput(edit_search);
						search_v.setVisibility(View.GONE);
						isFocus = false;
						layout_b.setVisibility(View.GONE);
						layout_a.setVisibility(View.VISIBLE);
						// The title shows the query, or the store title when the query is empty.
						if (!"".equals(query)) {
							tv_title.setText(query);
						} else {
							if (!"".equals(stitle) && tv_title != null) {
								tv_title.setText(stitle);
							}
						}
						showDialog();
						// 接口此处，搜索！！
						if (NetWorkUtil.isNetworkAvailable(mContext)) {
							// A new query clears the filters and restarts paging at 0; isSearch
							// makes the result handler report the query to the listener manager.
							filterType = "";
							filterCode = "";
							start = 0;
							isSearch = true;
							search(query, index);
						} else {
							isFocus = true;
							cancelDialog();
							ToastUtil.show(mContext, R.string._CHECKNETWORK);
						}
					}
					return true;
				}
				return false;
			}
		});
		gallery = (LoopViewPager) v.findViewById(R.id.gallery_search);
		viewpager = (Touch_for_ViewPager) v.findViewById(R.id.viewpager);
		showRight = (ImageView) v.findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) v.findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		tv_title = (TextView) v.findViewById(R.id.title);
			tv_title.setTextSize(sp26);
			if (!"".equals(stitle) && tv_title != null) {
				tv_title.setText(stitle);
			}
		mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The footer starts disabled until a response shows that more pages exist.
		mPullToRefreshView.onFooterRefreshComplete(0);
		item_null = (RelativeLayout) v.findViewById(R.id.item_null);
		gridview_maichang_list = (GridviewForScrollView_Two) v.findViewById(R.id.gridview_maichang_list);
		gridview_maichang_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview_maichang_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(mContext, Activity_CommodityDetails.class);
				// position indexes itemList, the same list ItemAdapter draws from.
				intent.putExtra("id", itemList.get(position).getId());
				intent.putExtra("title",itemList.get(position).getShortName());
				startActivity(intent);
			}
		});
		gridview_maichang_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The category grids are bound only once a first answer brings tabs.
				if (in_gridview == null) {
					return false;
				}
				// Any touch on the item grid collapses the expanded category grids; returning
				// false lets the grid still handle the touch.
				isGridShow = false;
				in_gridview.setVisibility(View.GONE);
				up_gridview.setVisibility(View.GONE);
				layout_pager.setVisibility(View.VISIBLE);
				img_more.setImageDrawable(getResources().getDrawable(R.drawable.img_more));
				return false;
			}
		});
	}

	// Builds one gallery page per banner, then one dot per page through initPoint; exceptions
	// while building are caught and printed.
	private void showLayoutA() {
		try {
			if (aList.size() != 0) {
				pageViews = new ArrayList<View>();
				for (int i = 0; i < aList.size(); i++) {
					View layout = getActivity().getLayoutInflater().inflate(R.layout.layout_head_image_title, null);
					ImageView image = (ImageView) layout.findViewById(R.id.head_image_title);
					int widght =  (int) widthPixels;
					int height = (int) (heightPixels/4);
					// The image size is appended to the URL; on a 1080x1920 screen this requests
					// the suffix _1080x480.jpg.
					loader.DisplayImage(aList.get(i).getBannerImg()+"_"+widght+"x"+height+".jpg", image);
					image.setTag(aList.get(i));
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Fast double taps are ignored. The banner's type string picks the
							// target screen, and an unknown type opens nothing.
							if(!CommonUtils.isFastDoubleClick()) {
								DIYStoreBannerInfo item = (DIYStoreBannerInfo) arg0.getTag();
								if ("OnSaleList".equals(item.getBannerType().toString())) {
									intent = new Intent(mContext, Activity_Productlist.class);
									intent.putExtra("typeId", item.getBannerId());
									intent.putExtra("title", item.getTitle());  
									intent.putExtra("type", Type.THEME);
									startActivity(intent);
								}
								if ("Poster".equals(item.getBannerType().toString())) {
									intent = new Intent(mContext, Activity_HaiBao.class);
									intent.putExtra("name", item.getTitle());
									intent.putExtra("type", Type.THEME);
									intent.putExtra("typeId", item.getBannerId());  
									intent.putExtra("url", item.getPosterImg());
									startActivity(intent);
								}
								if ("Detail".equals(item.getBannerType().toString())) {
									intent = new Intent(mContext, Activity_CommodityDetails.class);
									intent.putExtra("id", item.getBannerId());
									startActivity(intent);
								}
							}
						}
					});
					pageViews.add(layout);
				}
				
				GuidePageAdapter imageAdapter = new GuidePageAdapter();
				gallery.setAdapter(imageAdapter);
				gallery.setOnPageChangeListener(new PageChangeListener());
				initPoint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views used by the handler and the listeners are bound
		// from here on.
		findView(mView);
	}

	// Shows the item grid and hides the empty placeholder; unShowLayout does the reverse.
	private void showLayout() {
		item_null.setVisibility(View.GONE);
		gridview_maichang_list.setVisibility(View.VISIBLE);
	}

	private void unShowLayout() {
		item_null.setVisibility(View.VISIBLE);
		gridview_maichang_list.setVisibility(View.GONE);
	}

	// Wires the strip and category grid inside the scroll content; it is called after the
	// LeiMuAdapter is set on viewpager, which the strip is attached to.
	private void showTabStrip() {
		img_more = (ImageView) inScrollViewLayout.findViewById(R.id.img_more);
		img_more.setOnClickListener(this);
		indicator = (PagerSlidingTabStrip) inScrollViewLayout.findViewById(R.id.indicator);
		indicator.setFragment(this);
		indicator.setShouldExpand(true);
		indicator.setViewPager(viewpager);
		indicator.setDividerColor(Color.TRANSPARENT);
		indicator.setUnderlineHeight(3);
		indicator.setIndicatorHeight(4);
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
		
		in_gridview = (GridView) inScrollViewLayout.findViewById(R.id.gridview);
		in_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		in_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				gridAdapter.setSelectItem(arg2);
				gridAdapter.notifyDataSetInvalidated();
				isGridShow = false;
				in_gridview.setVisibility(View.GONE);
				up_gridview.setVisibility(View.GONE);
				layout_pager.setVisibility(View.VISIBLE);
				// A grid pick resets filters and paging, moves the strip to the picked tab and
				// reloads that tab from offset 0.
				tabId = tabList.get(arg2).getId();
				indicator.update(arg2);
				filterType = "";
				filterCode = "";
				start = 0;
				index = arg2;
				img_more.setImageDrawable(getResources().getDrawable(R.drawable.img_more));	
				setTe(arg2, false);
				
			}
		});
		in_gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // During a drag, the scroll view is told not to take the gesture, so the grid can
                // scroll on its own.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                	myScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
      });
	}

	// Same wiring for the pinned copy in upScrollViewLayout; its grid click triggers the same
	// reload.
	private void showTabStrip2() {
		img_more = (ImageView) upScrollViewLayout.findViewById(R.id.img_more);
		img_more.setOnClickListener(this);
		indicator = (PagerSlidingTabStrip) upScrollViewLayout.findViewById(R.id.indicator);
		indicator.setFragment(this);
		indicator.setShouldExpand(true);
		indicator.setViewPager(viewpager);
		indicator.setDividerColor(Color.TRANSPARENT);
		indicator.setUnderlineHeight(3);
		indicator.setIndicatorHeight(4);
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
		
		up_gridview = (GridView) upScrollViewLayout.findViewById(R.id.gridview);
		up_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		up_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				gridAdapter.setSelectItem(arg2);
				gridAdapter.notifyDataSetInvalidated();
				isGridShow = false;
				in_gridview.setVisibility(View.GONE);
				up_gridview.setVisibility(View.GONE);
				layout_pager.setVisibility(View.VISIBLE);
				tabId = tabList.get(arg2).getId();
				indicator.update(arg2);
				filterType = "";
				filterCode = "";
				start = 0;
				index = arg2;
				img_more.setImageDrawable(getResources().getDrawable(R.drawable.img_more));	
				setTe(arg2, false);
				
			}
		});
		up_gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                	myScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
      });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			// In search mode the back button only leaves search; otherwise it exits through the
			// main activity and finishes this one.
			if(!isExit) {
				setVisiblity(2);
			} else {
				IntentUtil.exitMianActivity((Activity_MaiChang) mContext);
				((Activity_MaiChang) mContext).finish();
			}
			break;
		case R.id.showRight:
			((Activity_MaiChang) mContext).showRight();
			break;
		case R.id.img_search:
			setVisiblity(1);
			break;
		case R.id.img_del:
			edit_search.setText("");
			query = "";
			break;
		case R.id.search_v:
			setVisiblity(2);
			break;
		case R.id.img_more:
			// Both grids show or hide together, and the pager row takes the opposite state;
			// img_more here is the pinned copy's arrow.
			if (!isGridShow) {
				isGridShow = true;
				img_more.setImageDrawable(getResources().getDrawable(R.drawable.green_up));
				in_gridview.setVisibility(View.VISIBLE);
				up_gridview.setVisibility(View.VISIBLE);
				layout_pager.setVisibility(View.GONE);
			} else {
				img_more.setImageDrawable(getResources().getDrawable(R.drawable.img_more));
				isGridShow = false;
				in_gridview.setVisibility(View.GONE);
				up_gridview.setVisibility(View.GONE);
				layout_pager.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	// Type 1 enters search mode and opens the keyboard; type 2 returns to the title bar and closes
	// the keyboard; any other value changes nothing.
	public void setVisiblity(int type) {
		if(type == 1) {
			isExit = false;
			layout_a.setVisibility(View.GONE);
			layout_b.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.VISIBLE);
			try {
				CommonUtils.OpenInput(edit_search);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(type == 2) {
			isExit = true;
			layout_b.setVisibility(View.GONE);
			layout_a.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.GONE);
			CommonUtils.closeInput(edit_search);
		}
	}

	// Caches the application singleton on first use.
	private HmcApplication getInstance() {
		if (application == null) {
			application = HmcApplication.getInstance();
		}
		return application;
	}
	
	// Errors from showing or dismissing the dialog are swallowed, so a failure there never reaches
	// the caller.
	public void showDialog(){
		try {
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {
			
		}
	}
	
	public void cancelDialog(){
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public void select(String names, String classIds) {
		filterType = names;
		filterCode = classIds;
		start = 0;
		cancelDialog();
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			search(query, index);
		} else {
			cancelDialog();
			ToastUtil.show(mContext, R.string.network_error);
		}
	}
	
	private void initPoint() {
		// Called only from showLayoutA with a non-empty banner list, so points[0] exists; one
		// LayoutParams object is shared by all dots.
		if(aList != null) {
			LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.layout_point);
			linearLayout.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			points = new ImageView[aList.size()];
			for (int i = 0; i < aList.size(); i++) {
				ImageView imgView = new ImageView(mContext);
				params.setMargins(10, 0, 10, 15);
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

	// Positions outside the banner range are ignored.
	private void setCurView(int position) {
		if (position < 0 || position >= aList.size()) {
			return;
		}
		gallery.setCurrentItem(position);
	}

	// Moves the current mark: with currentIndex 0 and position 2, dot 2 is disabled, dot 0 is
	// re-enabled and currentIndex becomes 2; the same position does nothing.
	private void setCurDot(int positon) {
		if (positon < 0 || positon > aList.size() - 1 || currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	private class pointListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The dot's index was stored as its tag in initPoint.
			int position = (Integer) v.getTag();
			setCurView(position);
			setCurDot(position);
		}
	}

	/*
	 * @param index类别选择的索引
	 */
	public void setTe(int index, boolean loadmore) {
		// Reloads one tab: loadmore picks loadMore (append) or search (replace), and both read
		// start, query and filters exactly as the caller left them. With no tabs it only ends the
		// refresh indicators.
		if (tabList != null && tabList.size() > 0) {
			tabId = tabList.get(index).getId();
			cancelDialog();
			showDialog();
			// 接口此处，加载tabId 和 下标的额外信息
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				if (!loadmore) {
					search(query, index);
				} else {
					loadMore(query, index);
				}
			} else {
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				ToastUtil.show(mContext, R.string.network_error);
			}
			// Reported as soon as the request starts, before its result arrives.
			if (tabList != null && getApp() != null && getApp().getListenerManager() != null) {
				getApp().getListenerManager().updateMsg(id, tabId, query);
			}
		} else {
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	// 滑动类别
	@Override
	public void setPagerSlidingTabStrip(int index) {
		// A swipe on the tab strip mirrors the selection in the grid and reloads from offset 0.
		this.index = index;
		gridAdapter.setSelectItem(index);
		gridAdapter.notifyDataSetInvalidated();
		filterType = "";
		filterCode = "";
		start = 0;
		setTe(index, false);
	}

	// 刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		cancelDialog();
		// Runs 100 ms later on the UI thread.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					// The next page starts at the current item count; with 10 items shown and
					// limit 10, the request covers items 10 to 19.
					start = itemList.size();
					setTe(index, true);
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
					cancelDialog();
				}
			}
		}, 100);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		cancelDialog();
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					// A pull from the top reloads the current tab from offset 0 with the current
					// query and filters.
					start = 0;
					setTe(index, false);
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
					cancelDialog();
				}
			}
		}, 100);
	}
	
	// Category grid adapter over its own reference to the tab list; selectItem marks the chosen
	// tab with the highlight background and green text.
	class GridViewAdapter extends BaseAdapter {
		private int selectItem = 0;
		LayoutInflater inflater;
		List<DIYBrandTabInfo> tabList;

		GridViewAdapter(Context context, List<DIYBrandTabInfo> tabList) {
			inflater = LayoutInflater.from(context);
			this.tabList = tabList;
		}

		@Override
		public int getCount() {
			return tabList == null ? 0 : tabList.size();
		}

		@Override
		public Object getItem(int position) {
			return tabList == null ? null : tabList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder hodler;
			// Holder pattern: the row's views are found once per new row and kept in its tag.
			if (convertView == null) {
				hodler = new MyHolder();
				convertView = inflater.inflate(R.layout.item_leftfragment_gridview, null);
				hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				hodler.tv_name.setTextSize(sp18);
				convertView.setTag(hodler);
			} else {
				hodler = (MyHolder) convertView.getTag();
			}
			if (position == selectItem) {
				hodler.tv_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_select));
				hodler.tv_name.setTextColor(getResources().getColor(R.color.green));
			} else {
				hodler.tv_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_leimumengdian));
				hodler.tv_name.setTextColor(getResources().getColor(R.color.t1));
			}
			DIYBrandTabInfo info = tabList.get(position);
			if (!"".equals(info.getName())) {
				hodler.tv_name.setText(info.getName());
			}
			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		class MyHolder {
			TextView tv_name;
		}
	}

	// Reads the outer itemList field on every call, so replacing that field changes what this
	// adapter shows. The single holder field is reassigned on each getView call.
	class ItemAdapter extends BaseAdapter {
		LayoutInflater inflater;
		MyHolder holder;

		ItemAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return itemList == null ? 0 : itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList == null ? null : itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_leftfragment_listview, null);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_price.setTextSize(sp24);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_name.setTextSize(sp20);
				holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
				holder.tv_oldprice.setTextSize(sp18);
				holder.framlayout = (FrameLayout) convertView.findViewById(R.id.framlayout);
				// Each cell's image frame uses the height computed in the constructor.
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
				holder.framlayout.setLayoutParams(layout);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			OnSaleBack info = itemList.get(position);
			if (!"".equals(info.getShortName())) {
				holder.tv_name.setText(info.getShortName());
			}
			if (!"".equals(info.getSalePrice())) {
				// Prices are shown with a fullwidth yen sign in front.
				holder.tv_price.setText("\uffe5" + info.getSalePrice());
			}
			if (!"".equals(info.getOriginalPrice())) {
				holder.tv_oldprice.setText("\uffe5" + info.getOriginalPrice());
				CommonUtils.setTextSty(holder.tv_oldprice);
			}
			// The base icon shows until the loader fills in the image; with imgwidght 540 the URL
			// ends in _540x540.jpg. A missing image URL gives a white cell.
			if (!"".equals(info.getImage()) && info.getImage() != null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(info.getImage() + "_" + imgwidght + "x" + imgwidght + ".jpg", holder.img_logo);
			} else {
				holder.img_logo.setImageResource(R.color.white);
			}
			return convertView;
		}

		private class MyHolder {
			private TextView tv_name, tv_price, tv_oldprice;
			private ImageView img_logo;
			private FrameLayout framlayout;
		}
	}

	// Pager of empty tab pages: each page only inflates item_leftgridview, and the adapter gives
	// the tab strips their page count and titles from tabList.
	class LeiMuAdapter extends FragmentStatePagerAdapter {
		public LeiMuAdapter(FragmentManager fm) {
			super(fm);			
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			return tabList != null ? new Fragment() {
				@Override
				public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
					mv = inflater.inflate(R.layout.item_leftgridview, null);
					return mv;
				}
			} : null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabList != null ? tabList.get(position).getName() : "";
		}

		@Override
		public int getCount() {
			return tabList != null ? tabList.size() : 0;
		}

	}

	// Banner pager over pageViews; destroyItem leaves pages attached, and no state is saved or
	// restored.
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews == null ? 0 : pageViews.size();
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
			if (pageViews == null) {
				return null;
			}
			// The page is removed before it is added because destroyItem never detaches it, and
			// adding a view that already has a parent throws IllegalStateException.
			if (pageViews.size() != 0) {
				try {
					((ViewPager) arg0).removeView(pageViews.get(arg1));
					((ViewPager) arg0).addView(pageViews.get(arg1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return pageViews.get(arg1);
			} else {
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

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// setCurDot ignores positions outside the banner range.
			setCurDot(position);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tab strip swipes reach this fragment only between onResume and onPause.
		getApp().getListenerManager().addPagerSlidingTabStripListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getApp() != null) {
			getApp().getListenerManager().removeRightListener(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getApp() != null) {
			getApp().getListenerManager().removePagerSlidingTabStripListener(this);
		}
	}

	// First load on a worker thread, using the stored coordinates; a 200 response sets back and
	// posts code 1, and any other status posts code 2 with its message.
	private void update(final long id) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				ApiUtil.c.theme.sestoreOnsaleList(id, query, tabId, filterType, filterCode, start, limit, lon, lat, new ApiCallBack<DIYStoreListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<DIYStoreListBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							back = response.getBack();
							handler.sendEmptyMessage(1);
						} else {
							Message msg = new Message();
							msg.what = 2;
							msg.obj =  response.getStatus().getMessage();
							handler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}
	
	// Replace-list request built from the current fields (query, tabId, filters, start) with 0
	// coordinates; success posts 20 with the tab position as text in msg.obj, and failure posts
	// 21.
	private void search(final String keyword , final int position) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				ApiUtil.c.theme.sestoreOnsaleList(id, query, tabId, filterType, filterCode, start, limit, 0, 0, new ApiCallBack<DIYStoreListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<DIYStoreListBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							itemback = response.getBack();
							Message msg = new Message();
							msg.obj =  String.valueOf(position);
							msg.what = 20;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 21;
							msg.obj =  response.getStatus().getMessage();
							handler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}
	
	// Same request for the next page: success posts 30 to append, while failure shares code 21
	// with search, whose start check keeps the shown items when start is past 0.
	private void loadMore(final String keyword, final int position) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				ApiUtil.c.theme.sestoreOnsaleList(id,query, tabId, filterType, filterCode, start, limit, 0, 0, new ApiCallBack<DIYStoreListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<DIYStoreListBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							loadmore_back = response.getBack();
							Message msg = new Message();
							msg.obj =  String.valueOf(position);
							msg.what = 30;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 21;
							msg.obj =  response.getStatus().getMessage();
							handler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}

	/* (non-Javadoc)
	 * @see com.quavivex.hmc.widget.WinScrollView.OnScrollListener#onScroll(int)
	 */
	@Override
	public void onScroll(int scrollY) {
		// The pinned strip sits at the inner strip's top until scrolling passes it, then follows
		// scrollY: with the inner strip at 600, scrollY 200 gives 600 and scrollY 900 gives 900.
		int mBuyLayout2ParentTop = Math.max(scrollY, inScrollViewLayout.getTop());
		upScrollViewLayout.layout(0, mBuyLayout2ParentTop, upScrollViewLayout.getWidth(), mBuyLayout2ParentTop + upScrollViewLayout.getHeight());
	}

}
