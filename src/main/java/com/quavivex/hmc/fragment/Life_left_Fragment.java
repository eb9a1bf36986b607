/*
 * Shows one topic's on-sale items as a paged grid, with a row of category tabs, a drop-down grid
 * of the same tabs and a search box. Each network call runs on a new thread and reports back
 * through the single Handler. Message 1 is the first load and builds the tabs and the list.
 * Message 20 replaces the list after a search, tab change or filter, and 30 appends a further
 * page. Messages 2 and 21 report failures with a toast. Fields such as tabId, query, filterType,
 * filterCode and start carry each request's parameters from the trigger to its reply. The
 * application's listener manager links this fragment to the right menu and the tab strip.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmessage.android.apic.back.OnSaleBack;
import com.handmessage.android.apic.back.focuson.DIYOnsaleListBack;
import com.handmessage.android.apic.back.focuson.DIYSeTabInfo;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.activity.Activity_CommodityDetails;
import com.quavivex.hmc.activity.Activity_Life;
import com.quavivex.hmc.activity.HmcApplication;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.bean.LocationInfo;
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
import com.quavivex.hmc.widget.GridviewForScrollView;
import com.quavivex.hmc.widget.LoadingDialog;
import com.quavivex.hmc.widget.MyScrollView;
import com.quavivex.hmc.widget.PagerSlidingTabStrip;
import com.quavivex.hmc.widget.PullToRefreshView;
import com.quavivex.hmc.widget.PullToRefreshView.OnFooterRefreshListener;
import com.quavivex.hmc.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.quavivex.hmc.widget.Touch_for_ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧Fragment
 * 
 */
@SuppressLint({"ValidFragment", "UseSparseArrays"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Life_left_Fragment extends BaseFragment implements OnClickListener, RightListener, PagerSlidingTabStripListener, OnHeaderRefreshListener, OnFooterRefreshListener {

	// Root view inflated in onCreateView; findView and the handler look up their views inside it.
	View mView;

	// Filled lazily by getInstance().
	HmcApplication application;
	// 加载View
	LoadingDialog dialog = null;

	Touch_for_ViewPager viewpager;

	LeiMuAdapter adapter;

	// 导航数据
	static List<DIYSeTabInfo> tabList;
	// Looked up and wired only when the first-load reply brings at least one tab, so the tab
	// grid's click handler depends on that reply having arrived.
	PagerSlidingTabStrip indicator;
	// 专题对外ID
	long id = 0;
	// 顶部栏目对外ID
	long tabId;

	ImageView showRight, img_left, img_search, img_del, img_more;
	EditText edit_search;

	TextView tv_title;

	// Static, so it holds the view found by the most recent findView call of any instance.
	static TextView tv_juli;

	MyScrollView scrollview;

	// 核心列表OnSaleBack-->GridView[栏目ID]
	boolean isGridShow = false;
	// Drop-down grid of all tabs; img_more opens and closes it, and picking a tab or touching the
	// item list closes it.
	GridView gridview;
	GridViewAdapter gridAdapter;

	// 返回数据
	DIYOnsaleListBack back, itemback = null;

	// 商品列表
	GridviewForScrollView grid_list;
	// Recreated by replies 1 and 20; reply 30 only notifies it after appending.
	ItemAdapter itemAdapter;
	// itemList is what ItemAdapter and the item click read; replies replace it (1, 20), append to
	// it (30) or reset it (2, 21). backList is only assigned by the first load.
	List<OnSaleBack> backList, itemList = new ArrayList<OnSaleBack>();

	// 下拉刷新
	PullToRefreshView mPullToRefreshView;

	// 纬度、经度
	double lat = 0, lng = 0;

	// Result of the latest next-page request, read by reply 30.
	DIYOnsaleListBack loadmore_back;
	// 分页
	int limit = 10, start = 0;

	// Category filter set by select() from the right menu and cleared whenever a tab or a new
	// keyword search is chosen.
	String filterType = "", filterCode = "";

	// Keyword sent by search() and loadMore(); img_del empties it without starting a request.
	String query = "";
	// 搜索栏
	RelativeLayout layout_a;

	// Made visible again whenever the search bar closes.
	LinearLayout layout_01;

	RelativeLayout layout_b;

	// 无数据就显示图片
	RelativeLayout item_null;

	// Submit guard: Enter in the search box starts a search only while this is true. It is cleared
	// when a search starts and set again by replies 2, 20 and 21, or when no network is found.
	boolean isFocus = true;

	// Marks a request started from the search box, so reply 20 or 21 also calls updateMsg; both
	// replies clear it.
	private boolean isSearch = false;

	// Context passed to the constructor, used for dialogs, inflaters, network checks and toasts.
	private Context mContext;

	// 配置信息
	ConfigEntity config;

	ImageLoader loader;

	// 位置信息
	LocationInfo location;

	// Title from the constructor, shown whenever the query is empty.
	String title;

	private float density;

	private float widthPixels;

	private float heightPixels;

	int widght;

	// Height of each item's image frame, applied by ItemAdapter.
	int height;

	// Square size put into image URLs, half the screen width.
	int imgwidght;

	// Current tab position, reused by pull-to-refresh and set by tab selection.
	int index = 0;

	// Item count reported by the server; lists of more than 9 items that are still shorter than
	// this mark more pages.
	int total = 0;

	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}

	// True while the search bar is closed; the back image then leaves the activity instead of
	// closing the search bar.
	boolean isExit = true;

	// Reads config, location and screen size at construction, before the fragment is attached.
	public Life_left_Fragment(Context context, String stitle, long id) {
		mContext = context;

		config = MyConfig.LoadConfig(context);
		loader = new ImageLoader(context);
		// 用于获取经纬度
		location = getInstance().getLocationInfo();
		// Needs mContext, so it must follow that assignment; field initializers have already run,
		// so the sizes it sets are not overwritten.
		initTextSize();
		// Without a location, lat and lng stay 0. Double.parseDouble throws on a null or
		// non-numeric string. Only update() sends these coordinates.
		if (location != null) {
			lat = Double.parseDouble(location.getLat());
			lng = Double.parseDouble(location.getLng());
		}
		if (dialog == null) {
			dialog = new LoadingDialog(mContext, "请稍候...");
		}
		this.title = stitle;
		this.id = id;

		this.density = config.density;// 获取密度
		this.widthPixels = config.widthPixels;// 获取宽度分辨率
		this.heightPixels = config.heightPixels;// 获取高度分辨率
		// Falls back to measuring the display when the config holds no size; getActivity() is
		// checked before use.
		if (widthPixels == 0 || heightPixels == 0) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				float[] dis = AndroidUtil.getDisplay(getActivity());
				this.widthPixels = dis[0];
				this.heightPixels = dis[1];
				this.density = dis[2];
			}
		}
		widght = (int) ((widthPixels * density) / 2);
		// For a 1080x1920 config at density 3, widght is 1620 and height is 1620/3 = 540. A
		// 720x1280 config at density 2 gives height (1280*2)/4 = 640.
		if (heightPixels == 1920) {
			height = (int) ((widthPixels * density) / 2) / 3;
		} else {
			height = (int) ((heightPixels * density)) / 4;
		}
		// For a width of 1080 this gives 540, so images are requested as 540x540.
		imgwidght = (int) (widthPixels) / 2;
	}

	// ******************************************************
	/**
	 * 分辨率自适应
	 * 
	 */
	private void initTextSize() {
		// Converts each base font size for this context through AndroidUtil; views then apply
		// these fields with setTextSize.
		sp14 = AndroidUtil.getFontSize(mContext, 14);
		sp16 = AndroidUtil.getFontSize(mContext, 16);
		sp18 = AndroidUtil.getFontSize(mContext, 18);
		sp20 = AndroidUtil.getFontSize(mContext, 20);
		sp22 = AndroidUtil.getFontSize(mContext, 22);
		sp24 = AndroidUtil.getFontSize(mContext, 24);
		sp26 = AndroidUtil.getFontSize(mContext, 26);
	}

	protected int sp14 = 14;
	protected int sp16 = 16;
	protected int sp18 = 18;
	protected int sp20 = 20;
	protected int sp22 = 22;
	protected int sp24 = 24;
	protected int sp26 = 26;

	// ******************************************************

	/**
	 * 获取系统数据
	 * 
	 */
	private void update() {
		// First load on a worker thread, using the device's lng and lat and the current start,
		// limit, filter and keyword; the callback reports through the handler.
		new Thread() {
			public void run() {
				super.run();
				ApiUtil.c.theme.secategoryOnsaleList(id, query, tabId,
						filterType, filterCode, lng, lat, start, limit,
						new ApiCallBack<DIYOnsaleListBack>() {
							@Override
							public Handler getHandler() {
								// Gives the API layer the handler bound to the thread that created
								// this fragment.
								return handler;
							}

							@Override
							public void callback(ApiBack<DIYOnsaleListBack> response) {
								// Only HTTP 200 counts as success; the body is stored in back
								// before message 1 is sent, so the handler reads it afterwards.
								if (response.getStatus().getHttpCode() == 200) {
									back = response.getBack();
									handler.sendEmptyMessage(1);
								} else {
									// Any other status sends message 2 carrying the status text
									// for the toast.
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

	/**
	 * 系统消息返回
	 * 
	 */
	Handler handler = new Handler(new Handler.Callback() {
		// Runs on the handler's looper; every branch hides the loading dialog.
		@SuppressWarnings("deprecation")
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 核心列表OnSaleBack(两个页面》为避免重复使用 ，第一个获取标题和获取商品列表（采用同一个接口 ，因此返回数据做简单处理）)
				if (back == null) {
				} else {

					// Replaces the static tab list shared by the adapters and setTe; tabId follows
					// the tab the server marks as selected.
					tabList = back.getTabList();

					tabId = back.getSelectTab();
					backList = back.getList();
					itemList = back.getList();
					total = back.getTotal();

					// For 10 items of 35 in total this passes 1 to the footer; 10 of 10, or 8 of
					// 35, passes 0.
					if (itemList.size() > 9 && itemList.size() < total) {
						mPullToRefreshView.onFooterRefreshComplete(1);
					} else {
						mPullToRefreshView.onFooterRefreshComplete(0);
					}

					// Tab-dependent views are built only when tabs exist; otherwise the
					// empty-state image replaces the list.
					if (tabList != null && tabList.size() > 0) {

						String distance = tabList.get(0).getDistance();

						tv_juli.setText("距您当前:" + distance);

						// The drop-down grid gets its own reference to this tab list.
						gridAdapter = new GridViewAdapter(mContext, tabList);
						gridview.setAdapter(gridAdapter);

						// Uses the child fragment manager because the pages are fragments nested
						// in this fragment.
						adapter = new LeiMuAdapter(getChildFragmentManager());
						viewpager.setAdapter(adapter);
						indicator = (PagerSlidingTabStrip) mView
								.findViewById(R.id.indicator);
						indicator.setFragment(Life_left_Fragment.this);
						indicator.setShouldExpand(true);// 使用一个布局 所有的选项卡都会显示
						indicator.setDividerColor(Color.TRANSPARENT);// 修改了选项之间的分割线
						indicator.setUnderlineHeight(1);// 选项卡底部下划线高度
						indicator.setIndicatorHeight(4); // 设置选中的选项卡下的长条高度
						indicator.setViewPager(viewpager);// 绑定ViewPager
						// Adapter and indicator are both notified after setViewPager so the tab
						// strip matches the page count.
						adapter.notifyDataSetChanged();
						indicator.notifyDataSetChanged();

						itemAdapter = new ItemAdapter(mContext);
						grid_list.setAdapter(itemAdapter);
						itemAdapter.notifyDataSetInvalidated();

						// Tells other listeners which topic, tab and keyword are now shown.
						if (getApp() != null
								&& getApp().getListenerManager() != null) {
							getApp().getListenerManager().updateMsg(
									id, tabId, query);
						}
					} else {
						item_null.setVisibility(View.VISIBLE);
						grid_list.setVisibility(View.GONE);
					}
				}
				// Runs even when back is null, so the view returns to the top and the dialog
				// closes.
				scrollview.smoothScrollTo(0, 0);
				cancelDialog();
				break;

			case 2:
				// First-load failure: allows a new search, empties the list and shows the server
				// message if it is not empty.
				isFocus = true;
				itemList = new ArrayList<OnSaleBack>();
				cancelDialog();
				// The cast and toast are wrapped so a non-string message or a detached fragment
				// cannot crash the handler.
				try {
					String str = (String) msg.obj;
					if (getActivity() != null) {
						if (!"".equals(str)) {
							ToastUtil.show(getActivity(), str);
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;

			// Search or tab result: ends both refresh animations and re-enables the search box
			// before replacing the list.
			case 20:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				isFocus = true;
				// Clears the old list before it is replaced, so the empty branches leave nothing
				// behind.
				if (itemList != null) {
					itemList.clear();
				}
				// total comes from this reply, so the footer check below uses the new count.
				if (itemback != null) {
					total = itemback.getTotal();
					if (itemback.getList() != null && (itemback.getList()).size() > 0) {
						itemList = itemback.getList();

						if (itemList.size() > 9 && itemList.size() < total) {
							mPullToRefreshView.onFooterRefreshComplete(1);
						} else {
							mPullToRefreshView.onFooterRefreshComplete(0);
						}

						itemAdapter = new ItemAdapter(mContext);
						grid_list.setAdapter(itemAdapter);
						itemAdapter.notifyDataSetChanged();

						item_null.setVisibility(View.GONE);
						grid_list.setVisibility(View.VISIBLE);
					} else {
						if (itemList != null) {
							itemList.clear();
						}
						item_null.setVisibility(View.VISIBLE);
						grid_list.setVisibility(View.GONE);
					}
				} else {
					item_null.setVisibility(View.VISIBLE);
					grid_list.setVisibility(View.GONE);
				}
				// Cleared so a later message 20 without a fresh reply shows the empty state.
				itemback = null;
				scrollview.smoothScrollTo(0, 0);
				// Only searches from the search box notify listeners here; tab changes do it in
				// setTe.
				if (isSearch) {
					if ((getApp() != null) && (getApp().getListenerManager() != null)) {
						getApp().getListenerManager().updateMsg(id, tabId, query);
					}
				}
				isSearch = false;
				break;

			// Failure of search() or loadMore().
			case 21:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();

				// A failed first page leaves an empty itemList, so a later pull starts from 0; a
				// failed next page (start past 0) keeps the items shown.
				if (start == 0) {
					if (itemList != null) {
						itemList.clear();
					}
					item_null.setVisibility(View.VISIBLE);
					grid_list.setVisibility(View.GONE);
					itemList = new ArrayList<OnSaleBack>();
				}
				isFocus = true;

				// Same notification as reply 20 so listeners still learn the submitted keyword
				// after a failure.
				if (isSearch) {
					if ((getApp() != null) && (getApp().getListenerManager() != null)) {
						getApp().getListenerManager().updateMsg(id, tabId, query);
					}
				}

				cancelDialog();
				try {
					String str = (String) msg.obj;
					if (getActivity() != null) {
						if (!"".equals(str)) {
							ToastUtil.show(getActivity(), str);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				isSearch = false;
				break;

			// Next-page reply; unlike 20 and 21 it leaves isFocus and isSearch unchanged.
			case 30:
				cancelDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// A missing body keeps the previous total.
				if (loadmore_back != null) {
					total = loadmore_back.getTotal();
				}
				if (itemList.size() > 9 && itemList.size() < total) {
					mPullToRefreshView.onFooterRefreshComplete(1);
				} else {
					mPullToRefreshView.onFooterRefreshComplete(0);
				}
				if (loadmore_back != null) {
					// Appends the new page to the current list rather than replacing it. Cases 2
					// and 21 leave itemList non-null.
					itemList.addAll(loadmore_back.getList());
					// The existing adapter reads itemList directly, so a notify is enough after
					// appending.
					itemAdapter.notifyDataSetInvalidated();
				} else {
					item_null.setVisibility(View.VISIBLE);
					grid_list.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			// False lets the Handler's own handleMessage run too, as Handler.Callback specifies.
			return false;
		}
	});

	// ******************************************************

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up later in onActivityCreated; the first load started here is handled
		// through the handler's message queue.
		mView = inflater.inflate(R.layout.layout_left_life, null);
		// Registered here and removed in onDestroy.
		getApp().getListenerManager().addRightListener(this);
		// 获取数据及点检
		showDialog();
		// Without a network the dialog closes at once and nothing is requested.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			update();
		} else {
			cancelDialog();
			ToastUtil.show(mContext, R.string.network_error);
		}

		return mView;
	}

	/**
	 * ViewPager选项卡改变
	 * 
	 */
	public void setTe(final int index, boolean loadmore) {
		// Switches to tab index and requests page data: loadmore true appends the page at start,
		// false reloads. With no tabs it only stops the refresh animations.
		if (tabList != null && tabList.size() > 0) {
			tabId = tabList.get(index).getId();
		} else {
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
			return;
		}

		// Closing before showing resets a dialog left open by an earlier request.
		cancelDialog();
		showDialog();

		// Either path reads tabId, query, filters and start from the fields.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			if (!loadmore) {
				search(query);
			} else {
				loadMore(query);
			}
		} else {
			cancelDialog();
			mPullToRefreshView.onHeaderRefreshComplete();
			ToastUtil.show(mContext, R.string.network_error);
		}

		// 显示距离
		if (tabList != null) {
			// An empty distance string shows the fixed text 99km+ instead.
			String distance = tabList.get(index).getDistance();
			if (!"".equals(distance)) {
				tv_juli.setText("距您当前:" + distance);
			} else {
				tv_juli.setText("距您当前:99km+");
			}
		} else {
			tv_juli.setText("距您当前:99km+");
		}

		// Notifies listeners on every tab change, even when the request was not sent.
		if (getApp() != null && getApp().getListenerManager() != null) {
			getApp().getListenerManager().updateMsg(id, tabId, query);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mView is already inflated.
		findView(mView);
	}

	/**
	 * 控件初始化
	 */
	private void findView(View v) {
		mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Starts with the footer in state 0 until a reply shows more pages.
		mPullToRefreshView.onFooterRefreshComplete(0);
		
		// NO数据
		this.item_null = (RelativeLayout) v.findViewById(R.id.item_null);
		this.layout_a = (RelativeLayout) v.findViewById(R.id.layout_a);
		this.layout_b = (RelativeLayout) v.findViewById(R.id.layout_b);
		this.layout_01 = (LinearLayout) v.findViewById(R.id.layout_01);
		this.search_v = v.findViewById(R.id.search_v);
		this.search_v.setOnClickListener(this);
		this.img_del = (ImageView) v.findViewById(R.id.img_del);
		this.img_del.setOnClickListener(this);
		this.img_search = (ImageView) v.findViewById(R.id.img_search);
		this.img_search.setOnClickListener(this);
		this.edit_search = (EditText) v.findViewById(R.id.edit_search);
		// The search_v overlay is shown only while the search box has focus; tapping it closes the
		// search bar.
		this.edit_search.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					search_v.setVisibility(View.VISIBLE);
				} else {
					search_v.setVisibility(View.GONE);
				}
			}
		});
		this.edit_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts to the keyboard's search action or a hardware Enter key; returning true
				// consumes the event either way.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Ignored while an earlier search is still waiting for its reply.
					if (isFocus) {
						query = v.getText().toString();
						CommonUtils.closeInput(edit_search);
						search_v.setVisibility(View.GONE);
						isFocus = false;
						layout_b.setVisibility(View.GONE);
						layout_a.setVisibility(View.VISIBLE);
						// The title shows the keyword, or the topic title when the keyword is
						// empty.
						if (!"".equals(query)) {
							tv_title.setText(query);
						} else {
							if (!"".equals(title)) {
								if (tv_title != null) {
									tv_title.setText(title);
								}
							}
						}

						// A new keyword search drops the category filter and restarts from the
						// first item.
						showDialog();
						if (NetWorkUtil.isNetworkAvailable(mContext)) {
							filterType = "";
							filterCode = "";
							start = 0;
							isSearch = true;
							search(query);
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

		// 文本提醒
		this.tv_juli = (TextView) v.findViewById(R.id.tv_juli);
		// Applies the size computed in initTextSize.
		tv_juli.setTextSize(sp14);
		// 滚动条
		this.scrollview = (MyScrollView) v.findViewById(R.id.scrollview);
		// 页卡内容
		this.viewpager = (Touch_for_ViewPager) v.findViewById(R.id.viewpager);
		// GridView
		this.gridview = (GridView) v.findViewById(R.id.gridview);
		// A transparent selector hides the default pressed highlight.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉点击后显示的矩形快
		// Picking a tab in the drop-down grid closes it, moves the tab strip and reloads from the
		// first item; fast double taps are ignored.
		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!CommonUtils.isFastDoubleClick()) {
					gridAdapter.setSelectItem(arg2);
					gridAdapter.notifyDataSetInvalidated();

					isGridShow = false;
					scrollview.setCanScroll(true);
					gridview.setVisibility(View.GONE);

					// Same index into the static tab list that the grid adapter shows.
					tabId = tabList.get(arg2).getId();

					indicator.update(arg2);

					img_more.setImageDrawable(getResources()
							.getDrawable(R.drawable.img_more));

					filterType = "";
					filterCode = "";
					start = 0;
					index = arg2;
					setTe(arg2, false);
				}
			}
		});

		// 菜单
		this.showRight = (ImageView) v.findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		// 返回
		this.img_left = (ImageView) v.findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		// 选择按钮事件（主要为了获取列表）
		this.img_more = (ImageView) v.findViewById(R.id.img_more);
		img_more.setOnClickListener(this);
		// 标题
		this.tv_title = (TextView) v.findViewById(R.id.title);
		tv_title.setTextSize(sp26);
		if (!"".equals(title)) {
			if (tv_title != null) {
				tv_title.setText(title);
			}
		}

		/** 商品列表 */
		grid_list = (GridviewForScrollView) v.findViewById(R.id.leimu_list);

		// Any touch on the item list collapses the drop-down grid and restores scrolling.
		grid_list.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isGridShow = false;
				gridview.setVisibility(View.GONE);
				scrollview.setCanScroll(true);
				img_more.setImageDrawable(getResources().getDrawable(
						R.drawable.img_more));
				// False leaves the touch for the list, so item clicks still work.
				return false;
			}
		});

		grid_list.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉点击后显示的矩形块
		grid_list.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(mContext,
						Activity_CommodityDetails.class);
				// Opens the details screen with the tapped item's id and short name.
				intent.putExtra("id", itemList.get(position).getId());
				intent.putExtra("title", itemList.get(position).getShortName());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			// The back image first closes an open search bar; only a second tap finishes the
			// activity.
			if (!isExit) {
				setVisiblity(2);
			} else { // 退出
				IntentUtil.exitMianActivity((Activity_Life) getActivity());
				((Activity_Life) (getActivity())).finish();
			}
			break;
		case R.id.showRight:
			((Activity_Life) getActivity()).showRight();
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
		// Toggles the drop-down grid: opening it stops the outer scroll view and shows the up
		// arrow.
		case R.id.img_more:
			if (!CommonUtils.isFastDoubleClick()) {
				if (!isGridShow) {
					isGridShow = true;

					scrollview.setCanScroll(false);
					gridview.setVisibility(View.VISIBLE);

					img_more.setImageDrawable(getResources().getDrawable(
							R.drawable.green_up));

					// Returns so the close branch below runs only when the grid was already open.
					return;
				}

				img_more.setImageDrawable(getResources().getDrawable(
						R.drawable.img_more));

				isGridShow = false;
				scrollview.setCanScroll(true);
				gridview.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置搜索栏可见性：1 可见，2 不可见
	 * 
	 */
	public void setVisiblity(int type) {
		// 1 opens the search bar and keyboard; 2 closes both and restores the title bar; other
		// values do nothing.
		if (type == 1) {// 可见
			// While the search bar is open, the back image closes it instead of leaving.
			isExit = false;
			layout_a.setVisibility(View.GONE);
			layout_b.setVisibility(View.VISIBLE);
			this.search_v.setVisibility(View.VISIBLE);
			try {
				CommonUtils.OpenInput(edit_search);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == 2) {// 不可见
			isExit = true;
			layout_b.setVisibility(View.GONE);
			layout_a.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.GONE);
			layout_01.setVisibility(View.VISIBLE);
			CommonUtils.closeInput(edit_search);
		}
	}

	// ******************************************************

	private void search(final String keyword) {
		// Same request as update() but sends 0, 0 for lng and lat; success sends 20 and failure
		// 21.
		new Thread() {
			public void run() {
				super.run();
				ApiUtil.c.theme.secategoryOnsaleList(id, keyword, tabId, filterType,
						filterCode, 0, 0, start, limit,
						new ApiCallBack<DIYOnsaleListBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<DIYOnsaleListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									// Replaces any earlier result before message 20 reads it.
									itemback = null;
									itemback = response.getBack();
									Message msg = new Message();
									msg.what = 20;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 21;
									msg.obj = response.getStatus().getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	// Fetches the page starting at start; success goes to message 30 and appends, failure to 21.
	private void loadMore(final String keyword) {
		new Thread() {
			public void run() {
				super.run();
				ApiUtil.c.theme.secategoryOnsaleList(id, keyword, tabId, filterType,
						filterCode, 0, 0, start, limit,
						new ApiCallBack<DIYOnsaleListBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<DIYOnsaleListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									loadmore_back = response.getBack();
									Message msg = new Message();
									msg.what = 30;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									// Shares reply 21 with search(); its start check keeps the
									// shown items when a later page fails.
									msg.what = 21;
									msg.obj = response.getStatus().getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	// ******************************************************

	private HmcApplication getInstance() {
		// Caches the application singleton on first use.
		if (this.application == null) {
			this.application = HmcApplication.getInstance();
		}
		return application;
	}

	// If the fragment is detached, getActivity() returns null; the resulting exception is caught
	// and printed.
	public void showDialog() {
		try {
			if (!getActivity().isFinishing() && dialog != null)
				dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Dismissal errors are swallowed silently.
	public void cancelDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	// ******************************************************

	@Override
	public void select(String names, String classIds) {
		// Right-menu filter choice: stores names and ids as filterType and filterCode and reloads
		// from the first item with the current keyword.
		filterType = names;
		filterCode = classIds;
		start = 0;
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			search(query);
		} else {
			cancelDialog();
			ToastUtil.show(mContext, R.string.network_error);

		}
	}

	@Override
	public void setPagerSlidingTabStrip(int index) {
		// Called by the tab strip; keeps the drop-down grid's highlight on the same tab and
		// reloads it with the filter cleared.
		this.index = index;
		gridAdapter.setSelectItem(index);
		gridAdapter.notifyDataSetInvalidated();
		filterType = "";
		filterCode = "";
		start = 0;
		setTe(index, false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loads the next page after a 100 ms delay on the refresh view's thread.
		cancelDialog();
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					// The offset equals the number of items shown, so with 20 items the next
					// request starts at 20.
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
		// Pull-down reload of the current tab from the first item, after the same 100 ms delay.
		cancelDialog();
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					start = 0;
					setTe(index, false);
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
					cancelDialog();
				}
			}
		}, 100);
	}

	/**
	 * 添加监听
	 */
	public void onResume() {
		// The tab-strip listener is active only between onResume and onPause.
		super.onResume();
		getApp().getListenerManager().addPagerSlidingTabStripListener(this);
	}

	/**
	 * 销毁监听
	 */
	public void onDestroy() {
		super.onDestroy();
		// Removes the right listener added in onCreateView.
		if (getApp() != null) {
			getApp().getListenerManager().removeRightListener(this);
		}
	}

	/**
	 * 暂停删除
	 */
	public void onPause() {
		super.onPause();
		if (getApp() != null) {
			getApp().getListenerManager().removePagerSlidingTabStripListener(
					this);
		}
	}

	// ******************************************************
	class ItemAdapter extends BaseAdapter {
		/**
		 * Holder of the row being bound, kept as a field and reassigned on every getView call.
		 */
		MyHolder holder;

		LayoutInflater inflater;

		/**
		 * Reads the fragment's itemList each time, so replacing that list and notifying is enough
		 * to refresh.
		 */
		ItemAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * A null list counts as empty.
		 */
		public int getCount() {
			return itemList == null ? 0 : itemList.size();
		}

		public Object getItem(int position) {
			return itemList == null ? null : itemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// New rows get scaled text sizes and an image frame of the computed height;
				// recycled rows reuse their holder from the tag.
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

				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height);
				holder.framlayout.setLayoutParams(layout);

				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			OnSaleBack info = itemList.get(position);
			// Empty strings leave the text view as it was.
			if (!"".equals(info.getShortName())) {
				holder.tv_name.setText(info.getShortName());
			}

			if (!"".equals(info.getSalePrice())) {
				holder.tv_price.setText("￥" + info.getSalePrice());
			}

			if (!"".equals(info.getOriginalPrice())) {
				holder.tv_oldprice.setText("￥" + info.getOriginalPrice());
				// Style applied to the original price through CommonUtils.
				CommonUtils.setTextSty(holder.tv_oldprice);
			}

			// Shows icon_base before asking the loader for the sized image; items without an image
			// show base_image.
			if (!"".equals(info.getImage()) && info.getImage() != null) {
				// 设置默认的背景图片
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
				// An image path p with imgwidght 540 requests p_540x540.jpg.
				loader.DisplayImage(info.getImage() + "_" + imgwidght + "x" + imgwidght + ".jpg", holder.img_logo);
			} else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.base_image));
			}
			return convertView;
		}

		private class MyHolder {
			private FrameLayout framlayout;
			private ImageView img_logo;
			private TextView tv_name, tv_price, tv_oldprice;
		}
	}

	// ******************************************************

	class GridViewAdapter extends BaseAdapter {
		/**
		 * Inflates grid cells for the drop-down tab grid.
		 */
		LayoutInflater inflater;
		/**
		 * Its own tabList, which hides the fragment's static field inside this class.
		 */
		List<DIYSeTabInfo> tabList;

		GridViewAdapter(Context context, List<DIYSeTabInfo> tabList) {
			inflater = LayoutInflater.from(context);
			this.tabList = tabList;
		}

		public int getCount() {
			return tabList == null ? 0 : tabList.size();
		}

		public Object getItem(int position) {
			return tabList == null ? null : tabList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			MyHodler hodler;
			if (convertView == null) {
				hodler = new MyHodler();

				convertView = inflater.inflate(
						R.layout.item_leftfragment_gridview, null);
				hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				hodler.tv_name.setTextSize(sp18);
				convertView.setTag(hodler);
			} else {
				hodler = (MyHodler) convertView.getTag();
			}
			DIYSeTabInfo info = tabList.get(position);
			if (!"".equals(info.getName())) {
				hodler.tv_name.setText(info.getName());
			}

			// The selected cell gets the img_select background and green text; the others use the
			// normal background and t1 color.
			if (position == selectItem) {
				hodler.tv_name.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.img_select));
				hodler.tv_name
						.setTextColor(getResources().getColor(R.color.green));
			} else {
				hodler.tv_name
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.img_leimumengdian));
				hodler.tv_name.setTextColor(getResources().getColor(R.color.t1));
			}
			return convertView;
		}

		/**
		 * Starts at the first tab; set by the grid click and by setPagerSlidingTabStrip.
		 */
		private int selectItem = 0;

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		class MyHodler {
			TextView tv_name;
		}
	}

	// ******************************************************

	/**
	 * 选项卡内容
	 * 
	 */
	@SuppressLint("ValidFragment")
	class LeiMuAdapter extends FragmentStatePagerAdapter {

		/**
		 * Pages are plain placeholder fragments; the tab titles come from the static tab list.
		 */
		public LeiMuAdapter(FragmentManager fm) {
			super(fm);
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Each page is a new anonymous fragment that only inflates item_leftgridview; the list
		 * itself lives in the outer scroll view.
		 */
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (tabList != null) {
				fragment = new Fragment() {
					public View onCreateView(LayoutInflater inflater,
							ViewGroup container, Bundle savedInstanceState) {
						// Each page's view is stored in the outer mv field, replacing the previous
						// one.
						mv = inflater.inflate(R.layout.item_leftgridview, null);
						return mv;
					}
				};
			}
			return fragment;
		}

		/**
		 * Tab names for the indicator.
		 */
		public CharSequence getPageTitle(int position) {
			return tabList == null ? null : tabList.get(position).getName();
		}

		/**
		 * Page count follows the static tab list; zero before the first load.
		 */
		public int getCount() {
			return tabList == null ? 0 : tabList.size();
		}
	}

	// search_v is the overlay shown while the search box has focus; mv holds the most recent
	// page's view.
	View mv, search_v;
}
