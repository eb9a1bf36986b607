/*
 * Shows the user's followed store categories in two modes: a drag-sortable list for reordering and
 * deleting them, and a pull-to-refresh list that shows them read-only. Each network call runs on
 * its own thread through ApiUtil, and its callback posts a numeric code to handler, which
 * dismisses the progress dialog, rebuilds adapters and switches between list and empty view.
 * backList is the sortable adapter's live data, reordered in place by drags, while remove_List
 * keeps the order last loaded or saved. Leaving sort mode submits the new order only when the two
 * differ, then reloads the read-only list.
 */
package com.quavivex.hmc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmessage.android.apic.back.common.StatusBack;
import com.handmessage.android.apic.back.focuson.FocusOnBaseBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.bean.FocusOnBaseBacks;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.MyDialog;
import com.quavivex.hmc.widget.PullToRefreshView;
import com.quavivex.hmc.widgets.listview.DragSortController;
import com.quavivex.hmc.widgets.listview.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class Activity_ShopManager extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Data of ShopManagerAdapter; drop() reorders it in place and message code 4 removes deleted
	 * entries from it.
	 */
	List<FocusOnBaseBacks> backList = new ArrayList<FocusOnBaseBacks>();
	/**
	 * Order last loaded from or saved to the server; it holds the same FocusOnBaseBacks objects as
	 * backList, so only their order can differ.
	 */
	List<FocusOnBaseBacks> remove_List = new ArrayList<FocusOnBaseBacks>();
	/**
	 * Filled by comUpdateData and read directly by CompileShopAdapter, so replacing it and
	 * notifying the adapter changes what that list shows.
	 */
	List<FocusOnBaseBack> com_backList;
	ShopManagerAdapter tadapter;
	CompileShopAdapter comadapter;
	DragSortListView shop_listview;
	/**
	 * Set by drop() and cleared by the next transfer(), so a transfer that follows a drop leaves
	 * the delete-panel flags alone.
	 */
	private boolean up_down = false;
	ImageLoader loader;
	TextView tv_title;
	ImageView img_left;
	TextView showRight;
	String title;
	/**
	 * True while the sortable list is the current mode; each successful tap on showRight flips it.
	 */
	private boolean isManager = true;
	RelativeLayout item_null;
	private Context mContext;
	int width;
	int height;
	private float density;
	private String device;
	PullToRefreshView mPullToRefreshView;
	ConfigEntity config;
	ListView compilelistview;
	static int temp_postion = -1;
	Animation animation;
	static RelativeLayout lastView;
	static RelativeLayout temp_rel;
	/**
	 * Position of the row last touched, written by each row's touch listener and read by
	 * transfer(); being static, it is shared by all instances.
	 */
	private static int Move = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init() runs before findView() because it needs config, and findView() runs before
		// getData() because getData() writes into tv_title; the animation is loaded before any
		// data arrives, since getView() uses it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmanager);
		mContext = Activity_ShopManager.this;
		config = MyConfig.LoadConfig(this);
		loader = new ImageLoader(this);
		init();
		findView();
		getData();
		initAnimation();
		// The dialog opens before the request starts; offline it is closed at once and only a
		// toast remains.
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			updateData();
		} else {
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}

	/**
	 * A missing device id or zero density in the saved config is replaced by a value read from the
	 * device.
	 */
	private void init() {
		device = config.device;
		if (device == null || "".equals(device)) {
			device = AndroidUtil.getDeviceId(Activity_ShopManager.this);
		}
		density = config.density;
		if (density == 0) {
			density = AndroidUtil.getDisplay(Activity_ShopManager.this)[2];
		}
		// Logo request size in pixels, e.g. density 2.0 gives 340 x 200, which the adapters put
		// into the image name as "_340x200.jpg".
		width = (int) (170 * density);
		height = (int) (100 * density);
	}

	private void findView() {
		shop_listview = (DragSortListView) findViewById(R.id.shop_m_listview);
		item_null = (RelativeLayout) findViewById(R.id.item_null);
		item_null.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.title);
		showRight = (TextView) findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.comp_shop_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		compilelistview = (ListView) findViewById(R.id.comp_shop_listview);
	}

	private void getData() {
		try {
			title = getIntent().getStringExtra("title");
			// A null extra also passes this test, since "".equals(null) is false; only an empty
			// string keeps the title unchanged, and any exception is swallowed.
			if (!"".equals(title)) {
				tv_title.setText("管理");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the categories once, at creation: on HTTP 200 both lists are refilled with the same
	 * new objects, every delete panel closed, and code 0 is posted; otherwise code 1 is posted
	 * with the server message.
	 */
	private void updateData() {
		new Thread() {
			public void run() {
				ApiUtil.c.theme.focusOnCategoryList(device, Type.STORE,
						new ApiCallBack<List<FocusOnBaseBack>>() {

							@Override
							public Handler getHandler() {
								return Activity_ShopManager.this.handler;
							}

							@Override
							public void callback(
									ApiBack<List<FocusOnBaseBack>> response) {
								int code = response.getStatus().getHttpCode();
								if (code == 200) {
									if (backList.size() != 0) {
										backList.clear();
									}
									if (remove_List.size() != 0) {
										remove_List.clear();
									}
									List<FocusOnBaseBack> backLists = response
											.getBack();
									// A null body leaves both lists empty, so code 0 then shows
									// the empty view.
									for (int i = 0; backLists != null && i < backLists.size(); i++) {
										FocusOnBaseBacks back = new FocusOnBaseBacks();
										back.setId(backLists.get(i).getId());
										back.setLogo(backLists.get(i).getLogo());
										back.setName(backLists.get(i).getName());
										back.setIsGone(false);
										backList.add(back);
										remove_List.add(back);
									}
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	/**
	 * Reloads the read-only list: a body is stored in com_backList and code 7 is posted; a null
	 * body or a failure posts code 8, the failure with the server message.
	 */
	private void comUpdateData() {
		new Thread() {
			public void run() {
				ApiUtil.c.theme.focusOnCategoryList(device, Type.STORE,
						new ApiCallBack<List<FocusOnBaseBack>>() {

							@Override
							public Handler getHandler() {
								return Activity_ShopManager.this.handler;
							}

							@Override
							public void callback(
									ApiBack<List<FocusOnBaseBack>> response) {
								int code = response.getStatus().getHttpCode();
								if (code == 200) {
									// 成功
									List<FocusOnBaseBack> back = response
											.getBack();
									if (back == null) {
										Message msg = new Message();
										msg.what = 8;
										handler.sendMessage(msg);
									} else {
										com_backList = back;
										handler.sendEmptyMessage(7);
									}

								} else {
									// 失败
									mPullToRefreshView
											.onFooterRefreshComplete(0);
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 8;
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	/**
	 * Created during construction of the activity, so it runs on the looper of the thread that
	 * builds the activity, and every list and view update below happens there. Codes: 0 loaded, 1
	 * request failed, 4 delete done, 5 server refused, 6 order saved, 7 and 8 read-only list
	 * loaded or failed.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				// A new adapter and drag controller are built on each load, so the divider
				// position is taken from the freshly filled backList.
				tadapter = new ShopManagerAdapter(mContext, backList);
				shop_listview.setDropListener(tadapter);
				SectionController c = new SectionController(shop_listview,
						tadapter);
				shop_listview.setFloatViewManager(c);
				shop_listview.setOnTouchListener(c);
				shop_listview.setDragScrollProfile(ssProfile);
				shop_listview.setAdapter(tadapter);
				tadapter.notifyDataSetChanged();
				if (backList != null && backList.size() > 0) {
					shop_listview.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				} else {
					shop_listview.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				cancelProgressDialog();
				String str = (String) msg.obj;
				if (!"".equals(str)) {
					ToastUtil.show(mContext, (String) msg.obj);
				}
				// Code 1 also comes from failed order saves and deletes, so those hide the
				// sortable list as well.
				shop_listview.setVisibility(View.GONE);
				item_null.setVisibility(View.VISIBLE);
				break;
			case 4:
				cancelProgressDialog();
				ToastUtil.show(mContext, "取消成功");
				// Unboxes the Long that cancelFocusOnCategory put into msg.obj; an id of 0 never
				// matches any entry.
				long id = (long) msg.obj;

				for (int i = 0; i < backList.size(); i++) {
					if (id != 0 && id == backList.get(i).getId()) {
						backList.remove(i);
					}
				}
				for (int j = 0; j < remove_List.size(); j++) {
					if (id != 0 && id == remove_List.get(j).getId()) {
						remove_List.remove(j);
					}
				}
				tadapter.notifyDataSetChanged();
				// Raises the application-wide update flag so other screens can tell the followed
				// set changed.
				HmcApplication.getInstance().setIs_update(true);
				if (backList != null && backList.size() > 0) {
					shop_listview.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				} else {
					shop_listview.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				cancelProgressDialog();
				String result1 = (String) msg.obj;
				if (!"".equals(result1)) {
					ToastUtil.show(mContext, result1);
				}
				break;
			case 6:
				cancelProgressDialog();
				HmcApplication.getInstance().setIs_update(true);
				// The saved order becomes the new snapshot, so a later toggle with no further drag
				// compares equal and sends nothing.
				remove_List.clear();
				remove_List.addAll(backList);
				toOtherActivity();
				break;
			case 7:
				cancelProgressDialog();
				if (com_backList != null) {
					// A new adapter is set on every successful reload; it reads com_backList
					// itself, so no list is passed in.
					comadapter = new CompileShopAdapter(mContext);
					compilelistview.setAdapter(comadapter);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				comadapter.notifyDataSetChanged();
				if (com_backList != null && com_backList.size() > 0) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				} else {
					mPullToRefreshView.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;
			case 8:
				cancelProgressDialog();
				String result = (String) msg.obj;
				if (!"".equals(result)) {
					ToastUtil.show(mContext, result);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.setVisibility(View.GONE);
				item_null.setVisibility(View.VISIBLE);
				break;
			}
			return false;
		}
	});

	/**
	 * Drag scroll speed from the edge weight w: above 0.8 it is count times 1000, e.g. 5 items
	 * give 5000, which jumps far; otherwise it grows linearly, e.g. w = 0.5 gives 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				return tadapter.getCount() / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	private void initAnimation() {
		animation = AnimationUtils.loadAnimation(this, R.anim.translate_right_in);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;
		// Back reports RESULT_OK with an empty intent, like the left image button, and returns
		// false after finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			finish();
			retValue = false;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK reply to request code 1 closes this screen too.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_left:
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		case R.id.showRight:
			// 点击完成
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				// Leaving sort mode: the list switches first, then the current order is compared
				// with the snapshot; an empty or unchanged order only reloads the read-only list,
				// a changed one is sent and reloads after code 6.
				if (isManager) {
					isManager = false;
					showLayoutA();
					String ids = getIds();
					String listid = getListIds();
					if ("".equals(ids)) {
						toOtherActivity();
					} else if (ids.equals(listid)) {
						toOtherActivity();
					} else {
						showProgressDialog("", "请稍候...");
						submitToService(ids);
					}
				} else {
					// Returning to sort mode sends no request; the sortable list keeps its
					// in-memory order.
					isManager = true;
					showLayoutB();
				}
			} else {
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
			}
			break;

		default:
			break;
		}
	}

	private void showLayoutA() {
		shop_listview.setVisibility(View.GONE);
		showRight.setText("编辑");
		mPullToRefreshView.setVisibility(View.VISIBLE);
	}

	private void showLayoutB() {
		shop_listview.setVisibility(View.VISIBLE);
		showRight.setText("完成");
		mPullToRefreshView.setVisibility(View.GONE);
	}

	/**
	 * 获取排序后的id
	 */
	private String getIds() {
		// Joins the ids in adapter order with commas and no trailing comma, e.g. ids 3, 7, 9 give
		// "3,7,9"; a missing or empty adapter gives "".
		String ids = "";
		if (tadapter == null) {
			return ids;
		} else if (tadapter.getCount() == 0) {
			return ids;
		} else {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < tadapter.getCount(); i++) {
				if (i == tadapter.getCount() - 1) {
					// With the divider at the item count, getItem(i) maps straight to mData.get(i)
					// for every index in this loop.
					buf.append(tadapter.getItem(i).getId());
				} else {
					buf.append(tadapter.getItem(i).getId() + ",");
				}
			}
			return buf.toString();
		}
	}

	/**
	 * 最初的id
	 */
	private String getListIds() {
		// Same format as getIds() but from the snapshot, so equal strings mean the user's order
		// matches the server's.
		String ids = "";
		if (remove_List == null) {
			return ids;
		} else if (remove_List.size() == 0) {
			return ids;
		} else {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < remove_List.size(); i++) {
				if (i == remove_List.size() - 1) {
					buf.append(remove_List.get(i).getId());
				} else {
					buf.append(remove_List.get(i).getId() + ",");
				}
			}
			return buf.toString();
		}
	}

	/**
	 * 提交到后台
	 */
	private void submitToService(final String ids) {
		// Status 1 posts code 6, any other status posts code 5 with the server message, and a
		// non-200 reply posts code 1.
		new Thread() {
			public void run() {
				ApiUtil.c.theme.sortFocusOnCategory(device, Type.STORE, ids,
						new ApiCallBack<StatusBack>() {

							@Override
							public Handler getHandler() {
								return Activity_ShopManager.this.handler;
							}

							@Override
							public void callback(ApiBack<StatusBack> response) {
								int code = response.getStatus().getHttpCode();
								if (code == 200) {
									// 成功
									StatusBack back = response.getBack();
									if (back.getStatus() == 1) {
										Message msg = new Message();
										msg.what = 6;
										handler.sendMessage(msg);
									} else {
										// 失败
										Message msg = new Message();
										msg.what = 5;
										msg.obj = response.getBack()
												.getMessage();
										handler.sendMessage(msg);
									}
								} else {
									// 失败
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	/**
	 * On status 1, posts code 4 with the id as msg.obj so the handler can drop it from both lists;
	 * other outcomes follow the same codes as submitToService.
	 */
	private void cancelFocusOnCategory(final long id) {
		new Thread() {
			public void run() {
				ApiUtil.c.theme.cancelFocusOnCategory(device, Type.STORE, id,
						new ApiCallBack<StatusBack>() {

							@Override
							public Handler getHandler() {
								return Activity_ShopManager.this.handler;
							}

							@Override
							public void callback(ApiBack<StatusBack> response) {
								int code = response.getStatus().getHttpCode();
								if (code == 200) {
									// 点击取消
									StatusBack back = response.getBack();
									if (back.getStatus() == 1) {
										// 取消成功
										Message msg = new Message();
										msg.what = 4;
										msg.obj = id;
										handler.sendMessage(msg);
									} else {
										// 取消失败
										Message msg = new Message();
										msg.what = 5;
										msg.obj = response.getBack()
												.getMessage();
										handler.sendMessage(msg);
									}
								} else {
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	/**
	 * 重新加载关注列表
	 */
	private void toOtherActivity() {
		// Reached after a mode switch or a saved order; offline, the dialog it opened is closed
		// again.
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			comUpdateData();
		} else {
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}

	/**
	 * Asks for confirmation before unfollowing; only the positive button sends the request, after
	 * replacing any open progress dialog with a new one.
	 */
	private void ShowDelDialog(final long id) {
		MyDialog.Builder builder = new MyDialog.Builder(
				Activity_ShopManager.this);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelProgressDialog();
				showProgressDialog("", "请稍候...");
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					cancelFocusOnCategory(id);
				} else {
					cancelProgressDialog();
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
				}

			}
		});
		final Dialog dialog = builder.createDel();
		// 判断对话框是否已经对应的某一Activity结束了
		if (!this.isFinishing()) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dialog.show();
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}, 200);
		}
	}

	/**
	 * Drag controller for the sortable list: drags start from the row's R.id.relat view, removal
	 * by swipe is turned off, and the divider position is taken from the adapter once, at
	 * construction.
	 */
	private class SectionController extends DragSortController {

		DragSortListView mDslv;
		private ShopManagerAdapter mAdapter;
		private int mDivPos;
		private int mPos;
		private int origHeight = -1;

		public SectionController(DragSortListView dslv, ShopManagerAdapter adapter) {
			super(dslv, R.id.relat, 0, 0);
			setRemoveEnabled(false);
			mDslv = dslv;
			mAdapter = adapter;
			mDivPos = adapter.getDivPosition();
		}

		@Override
		public int startDragPosition(MotionEvent ev) {
			// A press on the divider position, or at or past the list's right edge, gives -1 so no
			// drag starts; e.g. with 4 items the divider is 4 and rows 0 to 3 can be dragged.
			int res = super.dragHandleHitPosition(ev);
			if (res == mDivPos) {
				res = -1;
			} else {
				int width = mDslv.getWidth();
				if ((int) ev.getX() >= width) {
					res = -1;
				}
			}
			return res;
		}

		@Override
		public View onCreateFloatView(int position) {
			// The floating copy is a fresh row view built by the adapter, and its position is kept
			// for the divider checks below.
			mPos = position;
			View v = mAdapter.getView(position, null, mDslv);
			return v;
		}

		@Override
		public void onDragFloatView(View floatView, Point floatPoint,
				Point touchPoint) {
			final int first = mDslv.getFirstVisiblePosition();
			final int lvDivHeight = mDslv.getDividerHeight();
			// The first height seen is kept, so later stretching always scales from the
			// unstretched row.
			if (origHeight == -1) {
				origHeight = floatView.getHeight();
			}
			View div = mDslv.getChildAt(mDivPos - first);
			// Past the middle the float view grows with x: scale = (x - w/2) / (w/5), e.g. w =
			// 1000 and x = 800 give 1.5 times the height; at x up to 700 the scale is at most 1
			// and max() keeps the original height.
			if (touchPoint.x > mDslv.getWidth() / 2) {
				float scale = touchPoint.x - mDslv.getWidth() / 2;
				scale /= (float) (mDslv.getWidth() / 5);
				ViewGroup.LayoutParams lp = floatView.getLayoutParams();
				lp.height = Math.max(origHeight, (int) (scale * origHeight));
				Log.d("mobeta", "setting height " + lp.height);
				floatView.setLayoutParams(lp);
			}
			if (div != null) {
				if (mPos > mDivPos) {
					// don't allow floating View to go above
					// section divider
					final int limit = div.getBottom() + lvDivHeight;
					if (floatPoint.y < limit) {
						floatPoint.y = limit;
					}
				} else if (mPos < mDivPos) {
					// don't allow floating View to go below
					// section divider
					final int limit = div.getTop() - lvDivHeight
							- floatView.getHeight();
					if (floatPoint.y > limit) {
						floatPoint.y = limit;
					}
				}
			}
		}

		@Override
		public void onDestroyFloatView(View floatView) {
			// do nothing
		}
	}

	/**
	 * Backs the sortable list with backList itself; view positions past the divider shift down by
	 * one to reach data indexes, and each row's isGone flag decides whether its delete panel is
	 * open.
	 */
	class ShopManagerAdapter extends BaseAdapter implements
			DragSortListView.DropListener, DragSortListView.TransferListener {
		LayoutInflater inflater;
		List<FocusOnBaseBacks> mData;
		// associate differences between remove positions and drop positions
		// to dataset differences
		private int mDivPos;
		MyHolder holder;

		ShopManagerAdapter(Context context, List<FocusOnBaseBacks> list) {
			inflater = LayoutInflater.from(context);
			mData = list;
			// The divider sits one past the last item, so every real row lies before it.
			mDivPos = list.size();
		}

		/**
		 * Moves one entry, e.g. from 0 to 2 in [A, B, C] removes A to give [B, C], then inserts it
		 * at 2 to give [B, C, A].
		 */
		public void drop(int from, int to) {
			up_down = true;
			if (from != to) {
				FocusOnBaseBacks data = mData
						.remove(dataPosition(from));
				mData.add(dataPosition(to), data);
				notifyDataSetChanged();
			}
		}

		@Override
		public void transfer(int to) {
			// When not right after a drop, target 0 closes every delete panel, and any other
			// target opens only the panel of the last touched row.
			if (!up_down) {
				if (to == 0) {
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i).setIsGone(false);
					}
				} else {
					for (int i = 0; i < mData.size(); i++) {
						if (Move == i) {
							mData.get(i).setIsGone(true);
						} else {
							mData.get(i).setIsGone(false);
						}
					}
				}
				notifyDataSetChanged();
			}
			up_down = false;
		}

		public int getCount() {
			return mData.size();
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		public boolean isEnabled(int position) {
			// Only the divider position is disabled; every real row stays clickable.
			return position != mDivPos;
		}

		public int getDivPosition() {
			return mDivPos;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public FocusOnBaseBacks getItem(int position) {
			return position == mDivPos ? null : mData.get(dataPosition(position));
		}

		public long getItemId(int position) {
			return position;
		}

		public int getItemViewType(int position) {
			return position;
		}

		/**
		 * Maps a view position to a data index, e.g. with the divider at 3, position 4 reads index
		 * 3.
		 */
		private int dataPosition(int position) {
			return position > mDivPos ? position - 1 : position;
		}

		private class MyHolder {
			ImageView img_logo;
			TextView tv_name;
			RelativeLayout relat;
			ImageView img_del;
			TextView tv_ename;
			RelativeLayout rel_del;

		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_shopmanager, null);
				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.relat = (RelativeLayout) convertView
						.findViewById(R.id.relat);
				holder.img_del = (ImageView) convertView
						.findViewById(R.id.img_del);
				holder.tv_ename = (TextView) convertView
						.findViewById(R.id.tv_ename);
				holder.rel_del = (RelativeLayout) convertView
						.findViewById(R.id.rel_del);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			final FocusOnBaseBacks info = mData.get(position);
			// An open panel is shown with the slide-in animation; a closed one is INVISIBLE, so
			// the row keeps its layout size.
			if (!info.getIsGone()) {
				holder.rel_del.setVisibility(View.INVISIBLE);
			} else {
				holder.rel_del.setVisibility(View.VISIBLE);
				holder.rel_del.startAnimation(animation);
			}
			if ("".equals(info.getName()) || info.getName() == null) {
				holder.tv_name.setVisibility(View.GONE);
				holder.tv_name.setText("");
			} else {
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_name.setText(info.getName());
			}
			if ("".equals(info.getEnglishName()) || info.getEnglishName() == null) {
				holder.tv_ename.setVisibility(View.GONE);
				holder.tv_ename.setText("");
			} else {
				holder.tv_ename.setText(info.getEnglishName());
				holder.tv_ename.setVisibility(View.VISIBLE);
			}

			// The logo view's tag holds the entry, and the logo is read back from it; an empty or
			// null logo gets the placeholder, otherwise the default image shows until the loader
			// fills in the sized image.
			holder.img_logo.setTag(info);
			FocusOnBaseBacks model = (FocusOnBaseBacks) holder.img_logo.getTag();
			if ("".equals(model.getLogo()) || model.getLogo() == null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.point_gridimg_back));
			} else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
				loader.DisplayImage(
						model.getLogo() + "_" + width + "x" + height + ".jpg",
						holder.img_logo);
			}
			holder.rel_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The fast double-click guard stops a second confirmation dialog from a quick
					// second tap.
					if (!CommonUtils.isFastDoubleClick()) {
						ShowDelDialog(info.getId());
					}
				}
			});
			holder.relat.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returns false so the touch still reaches the drag controller; it only
					// records which row was touched.
					Move = position;
					return false;
				}
			});
			// The click handler reads the position from the tag, so a recycled view always acts on
			// its current row.
			holder.img_del.setTag(position);
			holder.img_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int index = (Integer) view.getTag();
					// Toggles this row's panel and closes every other, so at most one panel is
					// open after this click.
					for (int i = 0; i < mData.size(); i++) {
						if (index == i) {
							if (mData.get(i).getIsGone()) {
								mData.get(i).setIsGone(false);
							} else {
								mData.get(i).setIsGone(true);
							}
						} else {
							mData.get(i).setIsGone(false);
						}
					}

					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Read-only list of the reloaded categories; it reads com_backList each time it is asked, so a
	 * null list counts as empty.
	 */
	class CompileShopAdapter extends BaseAdapter {

		LayoutInflater inflater;

		CompileShopAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return com_backList == null ? 0 : com_backList.size();
		}

		@Override
		public Object getItem(int position) {
			return com_backList == null ? null : com_backList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class MyHolder {
			TextView tv_name;// 名称
			ImageView img_logo;// Logo
			TextView tv_ename;// 英文名称
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_compileshop, null);

				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_ename = (TextView) convertView
						.findViewById(R.id.tv_ename);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			FocusOnBaseBack item = com_backList.get(position);
			if ("".equals(item.getName()) || item.getName() == null) {
				holder.tv_name.setVisibility(View.GONE);
				holder.tv_name.setText("");
			} else {
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_name.setText(item.getName());
			}
			if ("".equals(item.getEnglishName()) || item.getEnglishName() == null) {
				holder.tv_ename.setVisibility(View.GONE);
				holder.tv_ename.setText("");
			} else {
				holder.tv_ename.setText(item.getEnglishName());
				holder.tv_ename.setVisibility(View.VISIBLE);
			}

			holder.img_logo.setTag(item);
			FocusOnBaseBack model = (FocusOnBaseBack) holder.img_logo.getTag();
			// Same logo rule as the sortable rows: placeholder for an empty or null logo,
			// otherwise the default image until the sized image loads.
			if ("".equals(model.getLogo()) || model.getLogo() == null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.point_gridimg_back));
			} else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
				loader.DisplayImage(
						model.getLogo() + "_" + width + "x" + height + ".jpg",
						holder.img_logo);
			}

			return convertView;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		// The reload starts 500 ms after the pull. Offline it goes through code 8, which ends the
		// refresh, hides the summary list and shows the empty view.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					comUpdateData();
				} else {
					Message msg = new Message();
					// the handler expects a String message
					msg.obj = getString(R.string._CHECKNETWORK);
					msg.what = 8;
					handler.sendMessage(msg);
				}
			}
		}, 500);
	}

	/**
	 * No further pages are loaded; a footer pull ends straight away.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.onFooterRefreshComplete();
	}
}
