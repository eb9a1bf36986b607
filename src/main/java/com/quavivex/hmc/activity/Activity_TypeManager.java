/*
 * Shows the device's followed categories of the LIFE type and lets the user reorder them by
 * dragging or unfollow one, then switches to a second, read-only list fetched from the same
 * endpoint. Each server call runs on a new Thread through ApiUtil, and each callback reports
 * through numbered Messages to the single handler, which updates adapters and toggles which list
 * or the empty view is visible. backList feeds the drag adapter and is reordered in place, while
 * remove_List keeps the order last fetched, so comparing their id strings decides whether a sort
 * request is needed. The showRight button flips isManager between the drag list and the
 * refreshable list. TypeAdapter and SectionController work with DragSortListView to move rows and
 * show per-row delete controls.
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

/**
 * 首页分类管理
 */
public class Activity_TypeManager extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Read-only list shown inside mPullToRefreshView while isManager is false; CompileTypeAdapter
	 * fills it from combackList.
	 */
	ListView compile_type_listview;
	/**
	 * Drag-sortable list shown while isManager is true; handler message 0 reattaches its adapter,
	 * drop listener and float view manager each time.
	 */
	DragSortListView type_listview;
	/**
	 * Empty-state view; the result handlers show it when the list for the current mode is missing
	 * or empty, and hide it otherwise.
	 */
	RelativeLayout item_null;
	Animation animation,uanimation;
	ConfigEntity config;
	private Context mContext;
	/**
	 * Screen density scale taken from config, or from AndroidUtil when config holds 0; both
	 * adapters multiply their logo sizes by it.
	 */
	private float density;
	/**
	 * Device identifier passed to every category API call; taken from config, or from AndroidUtil
	 * when config has none.
	 */
	private String device;
	int width, height;
	TextView tv_title, showRight;
	CompileTypeAdapter comadapter;
	/**
	 * Categories from the latest successful edit-mode fetch; the callback writes it just before
	 * message 7, and CompileTypeAdapter reads it directly.
	 */
	List<FocusOnBaseBack> combackList;
	ImageLoader loader;
    /**
     * Given to TypeAdapter as its live data, so drops reorder this very list; cleared and refilled
     * on each successful fetch.
     */
    List<FocusOnBaseBacks> backList = new ArrayList<FocusOnBaseBacks>();
    /**
     * Holds the same item objects as backList in the order fetched from the server; drops do not
     * touch it, so getListIds yields the saved order to compare with getIds.
     */
    List<FocusOnBaseBacks> remove_List = new ArrayList<FocusOnBaseBacks>();
	float oldX = 0, oldY = 0;
	int tag = 0;
	ImageView img_left;
	View lastView, nextView;
	TypeAdapter tadapter;
	String title;
	static RelativeLayout temp_rel;
	static int temp_postion = -1;
	/**
	 * Position of the row last touched in TypeAdapter, written by each row's touch listener and
	 * read by transfer; being static, it is shared by all instances of this activity.
	 */
	private static int Move = 0;

	/**
	 * Set by drop and cleared by transfer, so a transfer that follows a drop leaves the delete
	 * flags alone.
	 */
	private boolean up_down = false;

	/**
	 * True while the drag list is shown; showRight toggles it, and the value picks which list is
	 * shown and which fetch runs.
	 */
	boolean isManager = true;

	Dialog del_dialog;

	PullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		HmcApplication.getInstance().addActivity(Activity_TypeManager.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_typemanager);
		mContext = this;
		config = MyConfig.LoadConfig(this);
		loader = new ImageLoader(this);
		// init must run before findView and getData: device and density feed the fetch and the
		// adapters' logo sizes, and findView must come before getData because getData writes to
		// tv_title.
		init();
		findView();
		getData();
		initAnimation();
		// The progress dialog stays up until a handler message or the offline branch below cancels
		// it.
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			updateData();
		} else {
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}

	private void init() {
		device = config.device;
		if ((device == null) || (device.equals("")))
			device = AndroidUtil.getDeviceId(this);
		density = config.density;
		// A density of 0 in config means none was saved, so it is read from the display instead.
		if (density == 0)
			density = AndroidUtil.getDisplay(this)[2];
	}

	private void findView() {
		type_listview = (DragSortListView) findViewById(R.id.type_listview);
		tv_title = (TextView) findViewById(R.id.title);
		showRight = (TextView) findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// The refreshable list starts hidden because the activity opens in manager mode with the
		// drag list.
		mPullToRefreshView.setVisibility(View.GONE);
		// 设置下拉刷新监听器
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// 设置加载更多监听器
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		compile_type_listview = (ListView) findViewById(R.id.compile_type_listview);

		item_null = (RelativeLayout) findViewById(R.id.item_null);
		item_null.setVisibility(View.GONE);
	}

	/**
	 * Only animation is set up; fill-after is off, so the delete area does not keep the
	 * animation's final transform once it ends, and the listener callbacks do nothing.
	 */
	private void initAnimation() {
		animation = AnimationUtils.loadAnimation(this ,R.anim.translate_right_in);
		animation.setFillAfter(false);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	/**
	 * The title view gets a fixed text whenever the title extra is not exactly empty, which
	 * includes an absent extra, because "".equals(null) is false.
	 */
	private void getData() {
		try {
			title = getIntent().getStringExtra("title");
			if (!"".equals(title)) {
				tv_title.setText("管理");
			}
		} catch (Exception e) {

		}

		try {
			tag = getIntent().getIntExtra("tag", 0);
		} catch (Exception e) {

		}
	}

	/**
	 * Fetches the followed LIFE categories and rebuilds both backList and remove_List from the
	 * response; message 0 then builds the drag adapter, and a non-200 status sends message 1 with
	 * the server's text.
	 */
	private void updateData() {

		new Thread() {

			@Override
			public void run() {
				ApiUtil.c.theme.focusOnCategoryList(
						device,
						Type.LIFE,
						new ApiCallBack<List<FocusOnBaseBack>>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<List<FocusOnBaseBack>> response) {
								if (response.getStatus().getHttpCode() == 200) {

									// Both lists are cleared before refilling, so a repeated fetch
									// does not append duplicates.
									if (backList.size() != 0)
										backList.clear();
									if (remove_List.size() != 0)
										remove_List.clear();

									List<FocusOnBaseBack> backLists = response
											.getBack();
									// A null body leaves both lists empty, which message 0 then
									// shows as the empty view.
									for (int i = 0; backLists != null && i < backLists.size(); i++) {
										
										// Each server item is copied into a FocusOnBaseBacks with
										// its delete area hidden; the same copy goes into both
										// lists, so flag changes made through one are seen through
										// the other.
										FocusOnBaseBacks back=new FocusOnBaseBacks();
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
	 * Fetches the same category list for the read-only view; a 200 with a null body and a non-200
	 * status both end in message 8, only the latter carrying text, and otherwise combackList is
	 * replaced before message 7.
	 */
	private void updateCompileData() {

		new Thread() {

			@Override
			public void run() {
				ApiUtil.c.theme.focusOnCategoryList(
						device,
						Type.LIFE,
						new ApiCallBack<List<FocusOnBaseBack>>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<List<FocusOnBaseBack>> response) {
								if (response.getStatus().getHttpCode() == 200) {

									List<FocusOnBaseBack> back = response
											.getBack();
									if (back == null) {
										Message msg = new Message();
										msg.what = 8;
										handler.sendMessage(msg);
										return;
									}
									
								// combackList must be set before message 7 is sent, because the
								// handler and CompileTypeAdapter read it.
								combackList = back;
								handler.sendEmptyMessage(7);

								} else {
									mPullToRefreshView.onFooterRefreshComplete(0);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns RESULT_OK with an empty Intent and finishes; returning false keeps the key
		// from reaching the default handling.
		if (keyCode == event.KEYCODE_BACK) {
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_left:
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			finish();
			break;

		// Each press flips the mode: leaving manager mode compares the dragged order with the
		// fetched one and sends a sort request only when they differ, while returning to manager
		// mode refetches the drag list.
		case R.id.showRight:
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				if (isManager) {
					showRight.setText("编辑");
					isManager = false;
					showLayoutB();

					// Example: fetched ids 3,7,9 dragged to 7,3,9 give ids "7,3,9" and list_id
					// "3,7,9", so the new order is submitted; an undragged list gives equal
					// strings and goes straight to the edit-mode fetch.
					String ids = getIds();
					String list_id= getListIds();
					// An empty string means there is no adapter or no rows, so there is nothing to
					// sort.
					if("".equals(ids))
					{
						toOtherActivity();
						return;
					}
					
					if(list_id.equals(ids))
					{
						toOtherActivity();
						return;
					}
					showProgressDialog("", "请稍候...");
					// On success, message 6 calls toOtherActivity, so the read-only list loads
					// only after the new order is saved.
					submitToService(ids);

				} else {
					isManager = true;
					showRight.setText("完成");
					showLayoutA();
					// Any open dialog is cancelled before a fresh one is shown, so only one
					// progress dialog is up at a time.
					cancelProgressDialog();
					showProgressDialog("", "请稍候...");
					if (NetWorkUtil.isNetworkAvailable(mContext)) {
						updateData();
					} else {
						cancelProgressDialog();
						ToastUtil.show(mContext, R.string._CHECKNETWORK);
					}

				}
			} else {
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
			}

			break;
		}
	}

	/**
	 * Manager mode: the drag list is visible and the refreshable list hidden.
	 */
	private void showLayoutA() {
		type_listview.setVisibility(View.VISIBLE);
		mPullToRefreshView.setVisibility(View.GONE);
	}

	/**
	 * Edit mode: the refreshable list is visible and the drag list hidden.
	 */
	private void showLayoutB() {
		type_listview.setVisibility(View.GONE);
		mPullToRefreshView.setVisibility(View.VISIBLE);
	}

	/**
	 * Joins the ids of the adapter's rows in display order with commas and no trailing comma, e.g.
	 * rows with ids 4 and 11 give "4,11"; returns "" when there is no adapter or no rows.
	 */
	private String getIds() {
		
		if (tadapter == null) {
			return "";
		} else if (tadapter.getCount() == 0) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < tadapter.getCount(); i++) {
			if (i == tadapter.getCount() - 1) {
				buf.append(tadapter.getItem(i).getId());
			} else {
				buf.append(tadapter.getItem(i).getId() + ",");
			}
		}
		return buf.toString();
	}
	
	/**
	 * Same format as getIds but over remove_List, so the result is the order last fetched from the
	 * server.
	 */
	private String getListIds() {
		
		if (remove_List == null) {
			return "";
		} else if (remove_List.size() == 0) {
			return "";
		}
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

	/**
	 * Sends the comma-joined id order as the new sort; status 1 in the body sends message 6, any
	 * other status sends message 5 with the body's text, and a non-200 reply sends message 1.
	 */
	private void submitToService(final String ids) {
		new Thread() {

			@Override
			public void run() {
				ApiUtil.c.theme.sortFocusOnCategory(
						device,
						Type.LIFE,
						ids,
						new ApiCallBack<StatusBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<StatusBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									if (response.getBack().getStatus() == 1) {
										Message msg = new Message();
										msg.what = 6;
										handler.sendMessage(msg);
									} else {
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
	 * Unfollows one category by id; on status 1, message 4 carries the id back so the handler can
	 * drop it from both lists, otherwise message 5 or 1 reports the failure.
	 */
	private void cancelFocusOnCategory(final long id) {
		new Thread() {

			@Override
			public void run() {
				ApiUtil.c.theme.cancelFocusOnCategory(
						device,
						Type.LIFE,
						id,
						new ApiCallBack<StatusBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<StatusBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									if (response.getBack().getStatus() == 1) {
										Message msg = new Message();
										msg.what = 4;
										// The id is boxed to Long here, and the handler casts it
										// back with (Long).
										msg.obj = id;
										handler.sendMessage(msg);
									} else {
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
	 * Replaces any open progress dialog and loads the read-only list when online; without network
	 * it only cancels the dialog and shows a toast.
	 */
	private void toOtherActivity() {
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
		updateCompileData();
		} else {
		cancelProgressDialog();
		ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A child started with request code 1 closes this activity when it returns, whatever its
		// result.
		switch (requestCode) {
		case 1:

			finish();
			break;

		default:
			break;
		}
	}

	// 0/1: 分类列表结果, 4: 取消关注成功, 5: 接口提示, 6: 排序成功, 7/8: 编辑列表结果
	Handler handler = new Handler(new Handler.Callback() {

		// Runs on the looper of the thread that built the activity, the main thread; every case
		// returns false, and unknown codes are ignored.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				
				// The new TypeAdapter wraps backList directly, so drops reorder backList; the
				// controller is rebuilt with it because SectionController reads the divider
				// position only once, in its constructor.
				tadapter = new TypeAdapter(mContext, backList);
				 //设置DragSortListener处理程序
				type_listview.setDropListener(tadapter);
				// defines the SectionController
				SectionController c = new SectionController(type_listview, tadapter);
				type_listview.setFloatViewManager(c);
				type_listview.setOnTouchListener(c);
				// ssProfile reads tadapter, which is assigned just above, so its row count is
				// current while scrolling.
				type_listview.setDragScrollProfile(ssProfile);
				type_listview.setAdapter(tadapter);
				if (backList != null && backList.size() > 0) {
					type_listview.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				} else {
					type_listview.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				cancelProgressDialog();
				String str = (String) msg.obj;
				if (!"".equals(str)) {
					ToastUtil.show(mContext, str);
				}
				// A failed fetch always shows the empty view, even when rows were loaded before.
				type_listview.setVisibility(View.GONE);
				item_null.setVisibility(View.VISIBLE);
				break;
			case 4:
				cancelProgressDialog();
				ToastUtil.show(mContext, "取消成功");
				// The id was boxed in cancelFocusOnCategory; an id of 0 never matches in the loops
				// below.
				long id = (Long) msg.obj;
				for (int i = 0; i < backList.size(); i++) {
					if(id!=0&&id==backList.get(i).getId())
					{
						backList.remove(i);
					}
				}
				
				for (int i = 0; i < remove_List.size(); i++) {
					if(id!=0&&id==remove_List.get(i).getId())
					{
						remove_List.remove(i);
					}
				}
				// The adapter holds backList itself, so notifying it is enough to drop the row
				// from the screen.
				tadapter.notifyDataSetChanged();
				if (backList != null && backList.size() > 0) {
					type_listview.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				} else {
					type_listview.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				HmcApplication.getInstance().setIs_update(true);
				break;
			case 5:
				cancelProgressDialog();
				String message = (String) msg.obj;
				// Null and empty texts both skip the toast: "".equals(null) is false, and
				// message!=null then stops it.
				if (!"".equals(message)&&message!=null) {
					ToastUtil.show(mContext, message);
				}
				break;
			case 6:
				cancelProgressDialog();
				HmcApplication.getInstance().setIs_update(true);
				// After a sort is saved, the read-only list is loaded.
				toOtherActivity();
				break;
			
			case 7:
				cancelProgressDialog();
				// Each successful load sets a fresh CompileTypeAdapter, which reads combackList
				// directly instead of taking a copy.
				if(combackList!=null)
				{
					comadapter = new CompileTypeAdapter(mContext);
					compile_type_listview.setAdapter(comadapter);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				comadapter.notifyDataSetChanged();
				
				if (combackList != null && combackList.size() > 0) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				} else {
					mPullToRefreshView.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
					
				break;
			case 8:
		
				// Reached for an edit-mode fetch error, a null body, or no network during
				// pull-to-refresh; the header refresh is ended in each case.
				cancelProgressDialog();
				String errorMessage = (String) msg.obj;
				if (!"".equals(errorMessage)&&errorMessage!=null) {
					ToastUtil.show(mContext, errorMessage);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.setVisibility(View.GONE);
				item_null.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Read-only adapter over combackList; the fixed sizes 208 and 216 are scaled by density and
	 * put into the logo URL.
	 */
	class CompileTypeAdapter extends BaseAdapter {
		LayoutInflater inflater;
		int widght,height;
		CompileTypeAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			// With a density of 2.0 this gives 416 by 432.
			widght = (int) (208 * density);
			height = (int) (216 * density);
		}

		@Override
		public int getCount() {
			// A null combackList counts as zero rows.
			return combackList == null ? 0 : combackList.size();
		}

		@Override
		public Object getItem(int position) {
			return combackList == null ? null : combackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			// Only new rows are inflated and given a holder; recycled rows reuse the holder in
			// their tag.
			if (null == convertView) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_compiletype, null);

				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			FocusOnBaseBack back = combackList.get(position);

			if (!"".equals(back.getName())) {
				holder.tv_name.setText(back.getName());
			} else {
				holder.tv_name.setText("");
			}
			
			// The item is stored as the logo view's tag and read straight back as model.
			holder.img_logo.setTag(back);
			FocusOnBaseBack model = (FocusOnBaseBack) holder.img_logo.getTag();
			
			// A non-empty logo first gets the placeholder drawable, so a recycled row does not
			// keep the previous row's image, and then logo plus "_416x432.jpg" (for density 2.0)
			// goes to ImageLoader.DisplayImage; an empty or null logo gets the other drawable.
			if(!"".equals(model.getLogo())&&model.getLogo()!=null)
			{
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(model.getLogo()+"_"+widght+"x"+height+".jpg", holder.img_logo);
			}
			else
			{
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.point_gridimg_back));
			}

			return convertView;
		}

		private class MyHolder {
			ImageView img_logo;
			TextView tv_name;
		}
	}

	/**
	 * Adapter for the drag list over mData, which is the activity's backList; it also handles
	 * drops and the delete-area flags, and marks a divider position that SectionController keeps
	 * rows from crossing.
	 */
	class TypeAdapter extends BaseAdapter implements DragSortListView.DropListener,
	DragSortListView.TransferListener {
		MyHolder holder;
		LayoutInflater inflater;
		List<FocusOnBaseBacks> mData;
		int widght,height;
		private int mDivPos;
		@SuppressWarnings("deprecation")
		TypeAdapter(Context context, List<FocusOnBaseBacks> list) {
			this.inflater = LayoutInflater.from(context);
			mData = list;
			// The divider sits at list.size(), one past the last row, so every shown position is
			// below it and dataPosition leaves it unchanged; with 5 rows the divider is 5 and
			// position 3 maps to item 3.
			mDivPos = list.size();
			
			widght = (int) (208 * density);
			height = (int) (216 * density);
		}
		
	
		@Override
	    public void drop(int from, int to) {
	        up_down=true;
	        if (from != to) {
	            FocusOnBaseBacks data = mData.remove(dataPosition(from));
	            mData.add(dataPosition(to), data);
	            notifyDataSetChanged();
	            
	        }
	    }
		@Override
		public void transfer(int to) {

			if (!up_down) {

				if (to==0) {
					
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i).setIsGone(false);
					}
					
				} else {
					for (int i = 0; i < mData.size(); i++) {
						if(Move==i)
						{
							mData.get(i).setIsGone(true);
						}
						else
						{
							mData.get(i).setIsGone(false);
						}
					}
					

				}
				notifyDataSetChanged();
			}
				
			up_down = false;
				
			
		}
		
		@Override
	    public int getCount() {
	        // Only data rows are counted; the divider position lies past them.
	        return mData.size();
	    }
		
		@Override
		public boolean areAllItemsEnabled() {
		    // Returning false makes the list ask isEnabled for each row.
		    return false; 
		}

		@Override
		public boolean isEnabled(int position) {
		  // Only the divider position is disabled, and with mDivPos equal to the row count no
		  // shown row matches it.
		  return position != mDivPos;
		}
		
		//用作下面drop和float view的显示
		public int getDivPosition() {
		  return mDivPos;
		}
		
		@Override
		public int getViewTypeCount() {
		    return 1;
		}

		@Override
		public FocusOnBaseBacks getItem(int position) {
			if (position == mDivPos) {
	            return null;
	        }
			return mData.get(dataPosition(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
		  return position;
		}
		
		//根据Item的位置，获得FocusOnBaseBack的位置（用户拖动的分隔线的上下都是Item-Position 0-n）
        private int dataPosition(int position) {
          // Rows after the divider shift down by one to skip it; with a divider at 2, position 3
          // maps to item 2.
          return position > mDivPos ? position - 1 : position;
        }

		/**
		 * Binds the row from mData at position, shows or hides its delete area from the item's
		 * flag, and attaches click and touch listeners that capture this position and item.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_typemanager, null);

				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.rel_del = (RelativeLayout) convertView
						.findViewById(R.id.rel_del);
				holder.relat = (RelativeLayout) convertView
						.findViewById(R.id.relat);
				holder.img_del = (ImageView) convertView
						.findViewById(R.id.img_del);

				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			final FocusOnBaseBacks info = mData.get(position);
			 
			 // isGone true means the delete area is shown, and it plays animation each time the
			 // row is bound in that state.
			 if(!info.getIsGone())
			 {
				 holder.rel_del.setVisibility(View.INVISIBLE);
			 }
			 else
			 {
				 holder.rel_del.setVisibility(View.VISIBLE);
				 holder.rel_del.startAnimation(animation);
			 }

			 // The position is stored as the tag so the click handler knows which row it belongs
			 // to.
			 holder.img_del.setTag(position);
			 holder.img_del.setOnClickListener(new View.OnClickListener() {

				 @Override
				 public void onClick(View v) {
					 // 切换当前项的删除按钮，其余项隐藏
					 int index = (Integer) v.getTag();
					    for (int i = 0; i < mData.size(); i++) {
							if(index==i)
							{
								if(mData.get(i).getIsGone())
								{
									mData.get(i).setIsGone(false);
								}
								else
								{
									mData.get(i).setIsGone(true);
								}
								
							}
							else
							{
								mData.get(i).setIsGone(false);
							}
						}
					    
						notifyDataSetChanged();
				 }
			 });

			holder.tv_name.setText(info.getName());
			
			
			holder.img_logo.setTag(info);
			FocusOnBaseBacks model = (FocusOnBaseBacks) holder.img_logo.getTag();
			 
			// Same logo rule as CompileTypeAdapter: placeholder first, then the density-sized URL.
			if(!"".equals(model.getLogo())&&model.getLogo()!=null)
			{
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(model.getLogo()+"_"+widght+"x"+height+".jpg", holder.img_logo);
			}
			else
			{
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.point_gridimg_back));
			}

			holder.rel_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fast repeated taps are ignored, so only one confirm dialog opens.
					if (!CommonUtils.isFastDoubleClick()) {
						ShowDelDialog(info.getId());
					}
				}
			});
			holder.relat.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Records the touched row for transfer; returning false lets the list keep
					// handling the touch for dragging.
					Move = position;
					return false;
				}
			});

			return convertView;
		}

		private class MyHolder {

			ImageView img_logo;
			TextView tv_name;
			RelativeLayout rel_del, relat;
			ImageView img_del;

		}
	}

	/**
	 * Drag controller for the drag list: it starts drags from the relat view in each row, never
	 * removes rows, stretches the floating row when it is dragged right, and keeps it on its own
	 * side of the divider.
	 */
	private class SectionController extends DragSortController {
        private int mDivPos;
        private int mPos;
        private int origHeight = -1;
        DragSortListView mDslv;
        private TypeAdapter mAdapter;
        
        
 
        public SectionController(DragSortListView dslv, TypeAdapter adapter) {
            super(dslv, R.id.relat, 0, 0);
 
            //设定不会被删除
            setRemoveEnabled(false);
 
            mDslv = dslv;
            mAdapter = adapter;
 
            //获得分割线位置
            mDivPos = adapter.getDivPosition();
        }
        @Override
        public int startDragPosition(MotionEvent ev) {
            // Returns the hit row, or -1 to refuse the drag when the hit row is the divider or the
            // touch x is at or beyond the list's width.
            int res = super.dragHandleHitPosition(ev);
            if (res == mDivPos) {
                res = -1;
            }
            else {
                int width = mDslv.getWidth();
                if (((int) ev.getX()) >= width) {
                    res = -1;
                }
            }
 
            return res;
        }
        @Override
        public View onCreateFloatView(int position) {
            //记录弹起的Item位置
            mPos = position;

            // A fresh view is built with a null convertView, so the floating copy shares no
            // recycled row.
            View v = mAdapter.getView(position, null, mDslv);
 
            return v;
        }
        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
            final int first = mDslv.getFirstVisiblePosition();
            final int lvDivHeight = mDslv.getDividerHeight();
 
            // The float view's first measured height is kept as the base for scaling.
            if (origHeight == -1) {
                origHeight = floatView.getHeight();
            }
 
            // The divider row's child view, or null when that position is not among the laid-out
            // children, in which case no clamping happens.
            View div = mDslv.getChildAt(mDivPos - first);
 
            // Past the middle, height grows with distance: scale is (x - w/2) / (w/5); with w 1000
            // and x 800 that is 300/200 = 1.5, so height becomes 1.5 times the original, and the
            // max keeps it from dropping below the original.
            if (touchPoint.x > mDslv.getWidth() / 2) {
                float scale = (float)(touchPoint.x - mDslv.getWidth() / 2);
                scale /=  (float)(mDslv.getWidth() / 5);
                ViewGroup.LayoutParams lp = floatView.getLayoutParams();
                lp.height = Math.max(origHeight, (int) (scale * origHeight));
                Log.d("mobeta", "setting height " + lp.height);
                floatView.setLayoutParams(lp);
            }
 
            if (div != null) {
 
                //【mDivPos】永远是分割线的position
                if (mPos > mDivPos) {
                    // don't allow floating View to go above
                    // section divider
                	final int limit = div.getBottom() + lvDivHeight;
                    // Rows from below the divider cannot float above its bottom edge plus the
                    // list's divider height.
                    if (floatPoint.y < limit) {
                        floatPoint.y = limit;
                    }
                }
                else if (mPos < mDivPos) {
                    // don't allow floating View to go below
                    // section divider
                	final int limit = div.getTop() - lvDivHeight
                            - floatView.getHeight();
                    // Rows from above are held so that their bottom stays above the divider's top.
                    if (floatPoint.y > limit) {
                        floatPoint.y = limit;
                    }
                }

            }
        }
        @Override
        public void onDestroyFloatView(View floatView) {
        }
    }

	/**
	 * Pull-down reloads the read-only list after 500 ms; when offline, message 8 shows the network
	 * text and ends the header refresh.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					updateCompileData();
					} else {
					
					Message msg = new Message();
					msg.obj = mContext.getString(R.string._CHECKNETWORK);
					msg.what = 8;
					handler.sendMessage(msg);
					
					}
			}
		}, 500);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// No further pages are loaded; the footer refresh is ended at once.
		mPullToRefreshView.onFooterRefreshComplete();
	}
	
	
	/**
	 * Scroll speed while dragging near an edge: above a w of 0.8 it is the row count times 1000,
	 * e.g. 20 rows give 20000, otherwise 10 times w, e.g. 0.5 gives 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile =
		    new DragSortListView.DragScrollProfile() {
		        @Override
		        public float getSpeed(float w, long t) {
		            if (w > 0.8f) {
		                // Traverse all views in a millisecond
		                return ((float) tadapter.getCount()) / 0.001f;
		            }
		            else {
		                return 10.0f * w;
		            }
		        }
		    };
	
	/**
	 * Asks for confirmation before unfollowing id; the positive button dismisses, swaps in a
	 * progress dialog and calls cancelFocusOnCategory when online, and the negative button only
	 * dismisses.
	 */
	private void ShowDelDialog(final long id) {

		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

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

		del_dialog = builder.createDel();
		
		// The dialog is shown 100 ms later, and only while the activity is not finishing, with a
		// second show call if the first did not leave it showing.
		if(!isFinishing())
		{
			new Handler().postDelayed(new Runnable(){   
			    public void run() {   
			    	del_dialog.show();//显示对话框 
			    	if(!del_dialog.isShowing())
			    	{
			    		del_dialog.show();//显示对话框 
			    	}
			    }   
			    }, 100);   
		}
		

	}
}
