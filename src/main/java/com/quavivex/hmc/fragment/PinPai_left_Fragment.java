/*
 * Shows one brand's on-sale items as a scrollable grid, with category tabs, a drop-down category
 * grid, a search box, filters and pull-to-refresh paging. Each request (update, search, loadMore)
 * calls the same list API on a new thread with the shared query, tabId, filterType, filterCode,
 * start and limit fields. Each callback stores the response in a field and posts a message code to
 * handler. handler then rebuilds adapters, toggles the empty view and resets the pull-to-refresh
 * state. Views are looked up in onActivityCreated, so handler messages rely on findView having run
 * first.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.ViewGroup;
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

import com.handmessage.android.apic.back.DIYBrandListBack;
import com.handmessage.android.apic.back.OnSaleBack;
import com.handmessage.android.apic.model.DIYBrandTabInfo;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.activity.Activity_CommodityDetails;
import com.quavivex.hmc.activity.Activity_PinPai;
import com.quavivex.hmc.activity.HmcApplication;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.bean.MyFilterInfo;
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
import com.quavivex.hmc.widget.Touch_for_ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌左侧页面Fragment
 */
@SuppressLint({ "ValidFragment", "UseSparseArrays" })
public class PinPai_left_Fragment extends BaseFragment implements View.OnClickListener, PagerSlidingTabStripListener, RightListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	HmcApplication application;
	private Context mContext;
	View mView, mv;
	LoadingDialog dialog = null;
	// Static, so the tab list is shared by every instance of this class; the tab adapters and
	// click handlers index into it by position.
	static List<DIYBrandTabInfo> tabList;
	DIYBrandListBack back;
	ImageView showRight, img_left, img_more;
	ImageView image;
	TextView tv_title;
	String stitle;
	Touch_for_ViewPager viewpager;
	LeiMuAdapter adapter;
	PagerSlidingTabStrip indicator;
	ItemAdapter itemAdapter;
	GridViewAdapter gridAdapter;
	View search_v;
	MyScrollView scrollview;
	GridviewForScrollView grid_pinpai_list;
	GridView gridview;
	List<MyFilterInfo> filtersList;
	// Backing list that ItemAdapter reads directly, so replacing or appending here and then
	// notifying the adapter changes what the grid shows.
	List<OnSaleBack> itemList = new ArrayList<OnSaleBack>();
	// Responses written on the worker threads by search and loadMore, read by handler cases 20 and
	// 30 and set back to null once handled.
	DIYBrandListBack itemback, loadmore_back;
	long id = 0;
	boolean isGridShow = false;
	double lat = 0.0d, lon = 0.0d;
	// Field initializers run before the constructor body, so location is already set when the
	// constructor reads its coordinates.
	LocationInfo location = getInstance().getLocationInfo();
	// Paging window for the list API: start is the item offset and limit the page size. A footer
	// refresh sets start to the number of items shown, and every fresh load resets it to 0.
	int limit = 10, start = 0;
	// Filter values set by select and cleared to empty whenever a tab, a category or a new search
	// is chosen.
	String filterType = "", filterCode = "";
	String query = "";
	ImageView img_del, img_search;
	EditText edit_search;
	RelativeLayout layout_a, layout_b;
	RelativeLayout item_null;
	// Last page position created by LeiMuAdapter.getItem; passed along as the position argument of
	// search.
	int temp_position = 0;
	// Guards the search box so a second submit is ignored until handler cases 2, 20 or 21, or the
	// no-network branch, set this back to true.
	boolean isFocus = true;
	// Server id of the selected tab, sent with every request; set from the response in case 1 and
	// from tabList in setTe and on category click.
	long tabId;
	// Index of the selected tab, used by the pull-to-refresh callbacks to reload or page that tab.
	int index = 0;
	int total = 0;
	// True while the normal title bar is shown. False while the search bar is open, in which case
	// the left button closes search instead of leaving the screen.
	boolean isExit = true;

	PullToRefreshView mPullToRefreshView;

	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}

	// Set only when a query is submitted from the search box, so handler cases 20 and 21 report
	// the query to the listener manager just once and then clear it.
	private boolean isSearch = false;

	protected int sp14 = 14;
	protected int sp16 = 16;
	protected int sp18 = 18;
	protected int sp20 = 20;// 普通小
	protected int sp22 = 22;
	protected int sp24 = 24;// 普通大
	protected int sp26 = 26;

	// Replaces the default sp sizes with values scaled by AndroidUtil.getFontSize for this
	// context; the adapters and title use these fields.
	private void initTextSize() {

		sp14 = AndroidUtil.getFontSize(mContext, 14);
		sp16 = AndroidUtil.getFontSize(mContext, 16);
		sp18 = AndroidUtil.getFontSize(mContext, 18);
		sp20 = AndroidUtil.getFontSize(mContext, 20);
		sp22 = AndroidUtil.getFontSize(mContext, 22);
		sp24 = AndroidUtil.getFontSize(mContext, 24);
		sp26 = AndroidUtil.getFontSize(mContext, 26);

	}

	// Also works out the item tile sizes. For example, widthPixels 1080 and density 2 give widght
	// 1080 and imgwidght 540. If heightPixels is exactly 1920, height is ((int)(1080*2)/2)/3 =
	// 360; otherwise heightPixels 1280 gives (int)(1280*2)/4 = 640.
	public PinPai_left_Fragment(Context context, String title, long id) {
		if (location != null) {
			// The location holds coordinates as strings, and both must parse as doubles or
			// Double.parseDouble throws here.
			lat = Double.parseDouble(location.getLat());
			lon = Double.parseDouble(location.getLng());
		}
		if (dialog == null) {
			dialog = new LoadingDialog(context, "请稍候...");
		}
		mContext = context;
		this.stitle = title;
		this.id = id;
		initTextSize();
		loader = new ImageLoader(context);
		config = MyConfig.LoadConfig(mContext);
		density = config.density;
		widthPixels = config.widthPixels;
		heightPixels = config.heightPixels;
		// Falls back to reading the display only when the stored config has no size and an
		// activity is attached and not finishing.
		if (widthPixels == 0 || heightPixels == 0) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				float[] dis = AndroidUtil.getDisplay(getActivity());
				widthPixels = dis[0];
				heightPixels = dis[1];
				density = dis[2];
			}
		}
		widght = (int) ((widthPixels * density) / 2);
		if (heightPixels == 1920f) {
			height = (int) ((widthPixels * density) / 2) / 3;
		} else {
			height = (int) (heightPixels * density) / 4;
		}
		imgwidght = (int) widthPixels / 2;
	}

	// Handler(Callback) binds to the looper of the thread that constructs the fragment. The API
	// callbacks are given this handler and post their result codes to it.
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Initial load from update: fills the tabs, the view pager, the tab strip and the item
			// grid from back, or shows the empty view when there is no response or no items.
			case 1:
				if (back != null) {
					tabList = back.getTabList();
					itemList = back.getList();
					if (itemList.size() > 0) {
						total = back.getTotal();
						// The footer is enabled (1) only when a full page came back and more
						// remain. For example, 10 items of total 25 gives 1, while 8 items, or 25
						// of 25, gives 0.
						if (itemList.size() > 9 && itemList.size() < total) {
							mPullToRefreshView.onFooterRefreshComplete(1);
						} else {
							mPullToRefreshView.onFooterRefreshComplete(0);
						}
						tabId = back.getSelectTab();
						gridAdapter = new GridViewAdapter(mContext, tabList);
						gridview.setAdapter(gridAdapter);
						adapter = new LeiMuAdapter(getChildFragmentManager());
						viewpager.setAdapter(adapter);
						// The tab strip is looked up and configured only after the pager adapter
						// exists, because setViewPager reads its titles and count.
						indicator = (PagerSlidingTabStrip) mView.findViewById(R.id.indicator);
						indicator.setFragment(PinPai_left_Fragment.this);
						indicator.setShouldExpand(true);
						indicator.setViewPager(viewpager);
						indicator.setDividerColor(Color.TRANSPARENT);
						indicator.setUnderlineHeight(3);
						indicator.setIndicatorHeight(4);
						adapter.notifyDataSetChanged();
						indicator.notifyDataSetChanged();
						ShowPinPaiGridView();
						showLayout();
					} else {
						unShowLayout();
					}
				} else {
					unShowLayout();
				}
				// Scrolls back to the top after each initial load, whether or not anything was
				// found.
				scrollview.smoothScrollTo(0, 0);
				cancelDialog();
				break;
			// Initial load failed: resets the item list, shows the empty view and toasts the
			// server message when it is not empty.
			case 2:
				isFocus = true;
				itemList = new ArrayList<OnSaleBack>();
				cancelDialog();
				unShowLayout();
				try {
					String message = (String) msg.obj;
					if (getActivity() != null && !"".equals(message)) {
						ToastUtil.show(getActivity(), message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// New first page from search, used by tab changes, category picks, filters, header
			// refresh and the search box. It replaces the list instead of appending to it.
			case 20:// 可用
				mPullToRefreshView.onHeaderRefreshComplete();
				cancelDialog();
				isFocus = true;
				if (itemList != null && itemList.size() != 0) {
					itemList.clear();
				}
				if (itemback != null) {
					total = itemback.getTotal();
					// Same footer rule as the initial load, applied to the new page's size.
					if (itemback.getList() != null && itemback.getList().size() > 9 && itemback.getList().size() < total) {
						mPullToRefreshView.onFooterRefreshComplete(1);
					} else {
						mPullToRefreshView.onFooterRefreshComplete(0);
					}
					if (itemback.getList() != null && itemback.getList().size() > 0) {
						itemList = itemback.getList();
						// A new ItemAdapter is set, so the grid reads the replaced itemList
						// reference.
						itemAdapter = new ItemAdapter(mContext);
						grid_pinpai_list.setAdapter(itemAdapter);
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
				// Cleared so a later message cannot reuse a stale response.
				itemback=null;
				scrollview.smoothScrollTo(0, 0);
				// Tells the listener manager about the new query only when this load came from the
				// search box.
				if (isSearch && getApp() != null && getApp().getListenerManager() != null) {
					getApp().getListenerManager().updateMsg(id, tabId, query);
				}
				isSearch = false;
				break;
			// Next page from loadMore: appends to the existing list and refreshes the same
			// adapter, so itemAdapter must already exist from an earlier first-page load.
			case 30:
				cancelDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				if (loadmore_back != null) {
					total = loadmore_back.getTotal();
					if (itemList.size() > 9 && itemList.size() < total) {
						mPullToRefreshView.onFooterRefreshComplete(1);
					} else {
						mPullToRefreshView.onFooterRefreshComplete(0);
					}
					if (loadmore_back != null) {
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
			// Failure code shared by search and loadMore.
			case 21:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// A failed next page (start past 0) keeps the items shown.
				if (start == 0) {
					if (itemList != null) {
						itemList.clear();
					}
					unShowLayout();
					itemList = new ArrayList<OnSaleBack>();
				}
				isFocus = true;
				cancelDialog();
				try {
					String message = (String) msg.obj;
					if (getActivity() != null && !"".equals(message)) {
						ToastUtil.show(getActivity(), message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// As in case 20, the query is reported even when the search failed.
				if (isSearch && getApp() != null && getApp().getListenerManager() != null) {
					getApp().getListenerManager().updateMsg(id, tabId, query);
				}
				isSearch = false;
				break;
			}
			// Returning false lets Handler's own handleMessage run too, which does nothing because
			// Handler is not subclassed here.
			return false;
		}
	});
	private float density;

	private float widthPixels;

	private float heightPixels;

	int widght, height, imgwidght;

	ConfigEntity config;

	ImageLoader loader;

	// Registers as RightListener here (removed in onDestroy) and starts the initial load before
	// views are bound. The response is handled later through handler.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_left_pinpai, null);
		getApp().getListenerManager().addRightListener(this);
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			update(id);
		} else {
			cancelDialog();
			ToastUtil.show(mContext, R.string.network_error);
		}
		return mView;
	}

	// Binds every view and listener. It runs from onActivityCreated, after onCreateView has
	// inflated mView.
	private void findView(View v) {
		search_v = v.findViewById(R.id.search_v);
		search_v.setOnClickListener(this);
		scrollview = (MyScrollView) v.findViewById(R.id.scrollview);
		viewpager = (Touch_for_ViewPager) v.findViewById(R.id.viewpager);
		/** Gridview分类显示Start */
		gridview = (GridView) v.findViewById(R.id.gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Picking a category in the drop-down grid closes it, syncs the tab strip, clears filters
		// and loads page 0 of that tab through setTe.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				gridAdapter.setSelectItem(arg2);
				gridAdapter.notifyDataSetInvalidated();
				isGridShow = false;
				gridview.setVisibility(View.GONE);
				// The scroll view is locked while the drop-down is open and unlocked whenever it
				// closes.
				scrollview.setCanScroll(true);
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
		/** Gridview分类显示End */
		showRight = (ImageView) v.findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) v.findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		img_more = (ImageView) v.findViewById(R.id.img_more);
		img_more.setOnClickListener(this);
		tv_title = (TextView) v.findViewById(R.id.title);
		tv_title.setTextSize(sp26);
		if (!"".equals(stitle) && tv_title != null) {
			tv_title.setText(stitle);
		}
		item_null = (RelativeLayout) v.findViewById(R.id.item_null);

		/** 搜索界面的编辑 Start */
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
				// Handles the keyboard search action and a hardware Enter. Returning true consumes
				// the event either way, even when isFocus blocks a second submit.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (isFocus) {
						query = v.getText().toString();
						CommonUtils.closeInput(edit_search);
						search_v.setVisibility(View.GONE);
						isFocus = false;
						layout_b.setVisibility(View.GONE);
						layout_a.setVisibility(View.VISIBLE);
						// The title shows the query, or falls back to the brand title when the
						// query is empty.
						if (!"".equals(query)) {
							tv_title.setText(query);
						} else {
							if (!"".equals(stitle) && tv_title != null) {
								tv_title.setText(stitle);
							}
						}
						showDialog();
						if (NetWorkUtil.isNetworkAvailable(mContext)) {
							isSearch = true;
							filterType = "";
							filterCode = "";
							start = 0;
							search(query, temp_position);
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
		/** 搜索界面的编辑 End */

		grid_pinpai_list = (GridviewForScrollView) v.findViewById(R.id.grid_pinpai_list);
		// Any touch on the item grid closes the drop-down. Returning false lets the grid still
		// scroll and handle clicks.
		grid_pinpai_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isGridShow = false;
				gridview.setVisibility(View.GONE);
				scrollview.setCanScroll(true);

				img_more.setImageDrawable(getResources().getDrawable(R.drawable.img_more));
				return false;
			}
		});
		grid_pinpai_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid_pinpai_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(mContext, Activity_CommodityDetails.class);
				// Positions match itemList because ItemAdapter reads that list directly.
				intent.putExtra("id", itemList.get(position).getId());
				intent.putExtra("title", itemList.get(position).getShortName());
				startActivity(intent);
			}
		});
		mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Footer paging starts disabled until a response shows that more items exist.
		mPullToRefreshView.onFooterRefreshComplete(0);
	}

	/**
	 * 请求数据
	 * 
	 * @param id
	 */
	private void update(final long id) {
		// Sends the device coordinates, unlike search and loadMore which pass 0.0. The result goes
		// to handler as code 1 on success or code 2 with the server message.
		new Thread() {
			public void run() {
				super.run();
				ApiUtil.c.theme.sebrandOnsaleList(id, query, tabId, filterType, filterCode, start, limit, lon, lat, new ApiCallBack<DIYBrandListBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<DIYBrandListBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							back = response.getBack();
							handler.sendEmptyMessage(1);
						} else {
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
	 * 根据条件搜索商品
	 * 
	 * @param query
	 * @param position
	 */
	private void search(final String query, final int position) {
		// Reads query, tabId, filters and start when the thread runs. Success posts code 20 after
		// storing itemback, and failure posts code 21.
		new Thread() {
			public void run() {
				super.run();
				ApiUtil.c.theme.sebrandOnsaleList(id, query, tabId, filterType, filterCode, start, limit, 0.0, 0.0, new ApiCallBack<DIYBrandListBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<DIYBrandListBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							itemback = response.getBack();
							Message msg = new Message();
							msg.obj = String.valueOf(position);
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

	// Same request as search with start set to the current item count by onFooterRefresh. Success
	// posts code 30 after storing loadmore_back, and failure shares code 21.
	private void loadMore(final String query, final int position) {
		new Thread() {
			public void run() {
				super.run();
				ApiUtil.c.theme.sebrandOnsaleList(id, query, tabId, filterType, filterCode, start, limit, 0.0, 0.0, new ApiCallBack<DIYBrandListBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<DIYBrandListBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							loadmore_back = response.getBack();
							Message msg = new Message();
							msg.obj = String.valueOf(position);
							msg.what = 30;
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

	// findView runs here, so the views exist only after the activity is created.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView(mView);
	}

	private void showLayout() {
		item_null.setVisibility(View.GONE);
		grid_pinpai_list.setVisibility(View.VISIBLE);
	}

	private void unShowLayout() {
		item_null.setVisibility(View.VISIBLE);
		grid_pinpai_list.setVisibility(View.GONE);
	}

	// Used after the initial load to attach a fresh adapter and report the current tab and query
	// to the listener manager.
	@SuppressWarnings({ "deprecation" })
	private void ShowPinPaiGridView() {
		itemAdapter = new ItemAdapter(mContext);
		grid_pinpai_list.setAdapter(itemAdapter);
		itemAdapter.notifyDataSetInvalidated();
		if (getApp() != null && getApp().getListenerManager() != null) {
			getApp().getListenerManager().updateMsg(id, tabId, query);
		}
	}

	// The host activity is cast to Activity_PinPai, so this fragment expects that activity.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			// While the search bar is open, the left button only closes search; otherwise it
			// leaves the main activity and finishes the host.
			if (!isExit) {
				setVisiblity(2);
			} else {
				IntentUtil.exitMianActivity(((Activity_PinPai) getActivity()));
				((Activity_PinPai) getActivity()).finish();
			}
			break;
		case R.id.showRight:
			((Activity_PinPai) getActivity()).showRight();
			break;
		case R.id.img_search:// 点击后切换到搜索界面
			setVisiblity(1);
			break;
		// Clears the text and the stored query but does not reload; the next submit uses the empty
		// query.
		case R.id.img_del:
			edit_search.setText("");
			query = "";
			break;
		case R.id.search_v:// 点返回后界面切换到Vpager
			setVisiblity(2);
			break;
		// Toggles the drop-down category grid and its arrow icon, locking page scrolling while it
		// is open.
		case R.id.img_more:
			if (!isGridShow) {
				img_more.setImageDrawable(getResources().getDrawable(R.drawable.green_up));
				isGridShow = true;
				scrollview.setCanScroll(false);
				gridview.setVisibility(View.VISIBLE);
			} else {
				img_more.setImageDrawable(getResources().getDrawable(R.drawable.img_more));
				isGridShow = false;
				gridview.setVisibility(View.GONE);
				scrollview.setCanScroll(true);
			}
			break;
		default:
			break;
		}
	}

	// Category grid for the drop-down. It keeps its own reference to the tab list passed in and
	// highlights the cell at selectItem.
	class GridViewAdapter extends BaseAdapter {
		private int selectItem = 0;
		LayoutInflater inflater;
		List<DIYBrandTabInfo> tabList;

		GridViewAdapter(Context context, List<DIYBrandTabInfo> list) {
			inflater = LayoutInflater.from(context);
			tabList = list;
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

		/**
		 * Reuses convertView through a holder tag, so the text size is set once per inflated cell
		 * and colours are set on every bind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder hodler;
			if (convertView == null) {
				hodler = new MyHolder();
				convertView = inflater.inflate(R.layout.item_leftfragment_gridview, null);
				hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				hodler.tv_name.setTextSize(sp18);
				convertView.setTag(hodler);
			} else {
				hodler = (MyHolder) convertView.getTag();
			}
			DIYBrandTabInfo info = tabList.get(position);
			if (!"".equals(info.getName())) {
				hodler.tv_name.setText(info.getName());
			}
			if (position == selectItem) {
				hodler.tv_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_select));
				hodler.tv_name.setTextColor(getResources().getColor(R.color.green));
			} else {
				hodler.tv_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_leimumengdian));
				hodler.tv_name.setTextColor(getResources().getColor(R.color.t1));
			}
			return convertView;
		}

		class MyHolder {
			TextView tv_name;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

	}

	// Item grid adapter over the outer itemList, so it always shows whatever list that field
	// currently references.
	class ItemAdapter extends BaseAdapter {
		LayoutInflater inflater;

		ItemAdapter(Context context) {
			inflater = LayoutInflater.from(context);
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

		/**
		 * New cells get a frame of the precomputed height. Every bind shows a placeholder first
		 * and then asks the loader for a square image, for example the image URL plus
		 * "_540x540.jpg" when imgwidght is 540.
		 */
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
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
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
				holder.tv_price.setText("￥" + info.getSalePrice());
			}
			if (!"".equals(info.getOriginalPrice())) {
				holder.tv_oldprice.setText("￥" + info.getOriginalPrice());
				CommonUtils.setTextSty(holder.tv_oldprice);
			}
			if ("".equals(info.getImage()) || info.getImage() == null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.base_image));
			} else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(info.getImage() + "_" + imgwidght + "x" + imgwidght + ".jpg", holder.img_logo);
			}

			return convertView;
		}

		MyHolder holder;

		private class MyHolder {
			private FrameLayout framlayout;
			private TextView tv_price;
			private ImageView img_logo;
			private TextView tv_name;
			private TextView tv_oldprice;
		}
	}

	// Pages are empty fragments that only inflate a layout; the pager mainly drives the tab strip
	// titles and count from tabList.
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
			Fragment fragment = null;
			if (tabList != null) {
				// Records the most recently created page position, which later becomes the
				// position argument of search.
				temp_position = position;
				fragment = new Fragment() {
					@Override
					public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
						mv = inflater.inflate(R.layout.item_leftgridview, null);
						return mv;
					}
				};
			}
			return fragment;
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

	// 1 opens the search bar and keyboard and marks isExit false; 2 restores the title bar, hides
	// the keyboard and marks isExit true. Other values do nothing.
	public void setVisiblity(int type) {
		if (type == 1) {// 搜索
			isExit = false;
			layout_a.setVisibility(View.GONE);
			layout_b.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.VISIBLE);
			try {
				CommonUtils.OpenInput(edit_search);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == 2) {
			isExit = true;
			layout_b.setVisibility(View.GONE);
			layout_a.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.GONE);
			CommonUtils.closeInput(edit_search);
		}
	}

	// Lazily caches the application instance. It is first called from a field initializer during
	// construction.
	private HmcApplication getInstance() {
		if (application == null) {
			application = HmcApplication.getInstance();
		}
		return application;
	}

	// Exceptions from showing the dialog are printed and not rethrown.
	public void showDialog() {
		try {
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Exceptions from dismissing are swallowed silently.
	public void cancelDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void select(String names, String classIds) {
		// A filter choice keeps the current query and tab and reloads its first page through search.
		filterType = names;
		filterCode = classIds;
		start = 0;
		cancelDialog();
		// Dismissing before showing resets the dialog if it is already visible.
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			search(query, temp_position);
		} else {
			cancelDialog();
			ToastUtil.show(mContext, R.string.network_error);
		}
	}

	// The tab strip listener is active only between onResume and onPause.
	@Override
	public void onResume() {
		super.onResume();
		getApp().getListenerManager().addPagerSlidingTabStripListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getApp() != null) {
			getApp().getListenerManager().removePagerSlidingTabStripListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getApp() != null) {
			getApp().getListenerManager().removeRightListener(this);
		}
	}

	// Loads the tab at index, as a new first page or as the next page depending on loadmore, and
	// reports the tab to the listener manager whatever the network state. With no tabs, it only
	// ends both refresh animations so the pull view does not stay busy.
	public void setTe(int index, boolean loadmore) {
		if (tabList != null && tabList.size() > 0) {
			tabId = tabList.get(index).getId();
			cancelDialog();
			showDialog();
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
			if (tabList != null && getApp() != null && getApp().getListenerManager() != null) {
				getApp().getListenerManager().updateMsg(id, tabId, query);
			}
		} else {
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	// Called when a tab is chosen on the strip: syncs the drop-down highlight, clears filters and
	// reloads page 0. gridAdapter must already exist from the initial load.
	@Override
	public void setPagerSlidingTabStrip(int index) {
		this.index = index;
		gridAdapter.setSelectItem(index);
		gridAdapter.notifyDataSetInvalidated();
		filterType = "";
		filterCode = "";
		start = 0;
		setTe(index, false);
	}

	// After a 100 ms delay, sets start to the number of items shown (for example 10) and requests
	// the next page of the current tab.
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		cancelDialog();
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					start = itemList.size();
					setTe(index, true);
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
					cancelDialog();
				}
			}
		}, 100);
	}

	// After a 100 ms delay, resets start to 0 and reloads the first page of the current tab,
	// keeping the query and filters.
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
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
}
