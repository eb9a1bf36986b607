/*
 * Shows a pageable list of brands, fetched either for a given text filter ("list" type) or for a
 * typed keyword ("edit" type), and lets the user follow or unfollow each brand. onCreate reads the
 * intent extras and loads the first page. Each fetch method calls the API, turns every
 * FocusOnManageBack into a BrandInfo in the shared mList, and reports through numbered messages to
 * handler. The handler then closes the progress dialog, updates the pull-to-refresh view and
 * redraws the adapter. The type, text and page offset fields decide what later refreshes request,
 * and the OnClick flag blocks a second follow toggle until handler receives an outcome.
 */
package com.quavivex.hmc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmessage.android.apic.back.common.ListBack;
import com.handmessage.android.apic.back.common.StatusBack;
import com.handmessage.android.apic.back.focuson.FocusOnManageBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.activity.HmcApplication;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.bean.BrandInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌搜索页
 * 
 * @ClassName: Activity_BrandSearch 
 */
public class Activity_BrandSearch extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	PullToRefreshView mPullToRefreshView;
	ListView manager_listview;
	ImageView img_left;
	TextView tv_title;
	String title;
	TextView showRight;
	EditText edit_search;
	View search_v;
	BrandSearchAdapter bsAdapter;
	List<BrandInfo> mList = new ArrayList<BrandInfo>();
	/**
	 * Logo size in pixels, used as a suffix in the image URL; with density 2.0 this gives 340 by
	 * 200.
	 */
	int width, height;
	float down_x;
	float down_y;
	float up_x;
	float up_y;
	private Context mContext;
	private String device;
	private float density;
	/**
	 * "list" or "edit" picks which API the first load and both refreshes call; any other value
	 * requests nothing.
	 */
	String type;
	/**
	 * Current query; after a successful keyword search it is replaced by that keyword, so
	 * refreshes repeat the last search that worked.
	 */
	String text;
	/**
	 * Cleared when a follow toggle starts and set again by handler messages 1, 3, 4 and 5, so only
	 * one add or cancel request runs at a time.
	 */
	boolean OnClick = true;

	ConfigEntity config;

	RelativeLayout layout_a;
	RelativeLayout layout_b;
	RelativeLayout rl_null; // 加载错误

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brandsearch);
		mContext = this;
		// Loaded before init, which reads device and density from it.
		config = MyConfig.LoadConfig(this);
		// init runs before findView, and findView before getData, because getData may call
		// setTop_Title, which writes to tv_title.
		init();
		findView();
		getData();
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			if ("list".equals(type)) {
				search_byList(pageNum_lsit, pageRow, text);
			} else if ("edit".equals(type)) {
				search_byedit(pageNum_edit, pageRow, text);
			}
		} else {
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}

	private void init() {
		// Falls back to the device ID and to the third element of the display values when the
		// stored config has no value.
		device = config.device;
		if (device == null || "".equals(device)) {
			device = AndroidUtil.getDeviceId(this);
		}
		density = config.density;
		if (density == 0f) {
			density = AndroidUtil.getDisplay(this)[2];
		}

		width = (int) (170 * density);
		height = (int) (100 * density);

	}

	private void getData() {
		try {
			title = getIntent().getStringExtra("title");
			type = getIntent().getStringExtra("type");
			text = getIntent().getStringExtra("text");
			if (!"".equals(title)) {
				setTop_Title(text);
			}
		} catch (Exception e) {

		}
	}

	private void findView() {
		rl_null = (RelativeLayout) findViewById(R.id.rl_null);
		rl_null.setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.brand_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Starts the footer in state 0, the same value handler sets when nine or fewer items are
		// loaded.
		mPullToRefreshView.onFooterRefreshComplete(0);
		manager_listview = (ListView) findViewById(R.id.manager_listview);

		tv_title = (TextView) findViewById(R.id.title);

		showRight = (TextView) findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		layout_b = (RelativeLayout) findViewById(R.id.layout_b);
		layout_b.setOnClickListener(this);
		layout_a = (RelativeLayout) findViewById(R.id.layout_a);
		layout_a.setOnClickListener(this);

		search_v = findViewById(R.id.search_v);
		edit_search = (EditText) findViewById(R.id.edit_search);
		// IME send or Enter starts a keyword search from offset 0 and switches type to "edit", so
		// later refreshes page through this keyword. Returning true consumes the key event.
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 当actionId == IME_ACTION_SEND 或者 event.getKeyCode == ENTER 时触发
				// 注意，这是一定要判断event != null。因为在某些输入法上会返回null。
				if (actionId == EditorInfo.IME_ACTION_SEND || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					// 执行我们想要的操作
					if (NetWorkUtil.isNetworkAvailable(mContext)) {
						String headChar = v.getText().toString();
						showProgressDialog("", "请稍候...");
						pageNum_edit = 0;
						type = "edit";
						search_byedit(pageNum_edit, pageRow, headChar);
						setVisiblity(2);
					} else {
						ToastUtil.show(mContext, R.string._CHECKNETWORK);
					}
					return true;
				}
				return false;
			}
		});
		search_v.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The search bar is collapsed every time the screen comes back to the front.
		setVisiblity(2);
	}

	// 获取品牌列表
	private void search_byList(final int pageNum_list, final int pagerow, final String headChar) {
		// An offset of 0 clears mList so the first page replaces the old rows, while later offsets
		// append. pageNum_lsit is not updated here; onFooterRefresh recomputes it from
		// mList.size().
		new Thread() {
			public void run() {
				ApiUtil.c.theme.focusOnCategoryManage(device, Type.BRAND, headChar, pageNum_list, pagerow,
						new ApiCallBack<ListBack<FocusOnManageBack>>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<ListBack<FocusOnManageBack>> response) {
								// A non-200 reply sends message 1 with the status text, which can
								// close the screen when nothing is loaded.
								if (response.getStatus().getHttpCode() == 200) {
									List<FocusOnManageBack> lists = response.getBack().getList();
									if (lists != null) {
										if (pageNum_list == 0) {
											mList.clear();
										}
										for (int i = 0; i < lists.size(); i++) {
											BrandInfo info = new BrandInfo();
											info.setEnglishName(lists.get(i).getEnglishName());
											info.setId(lists.get(i).getId());
											info.setLogo(lists.get(i).getLogo());
											info.setName(lists.get(i).getName());
											info.setStats(lists.get(i).getState());
											mList.add(info);
										}
									}
									handler.sendEmptyMessage(10);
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
	 * Builds "<title>添加(<filter>)", using 全部 for an empty filter; title 品牌 with "" gives 品牌添加(全部).
	 * Nothing changes when title is empty.
	 */
	private void setTop_Title(String context) {
		if (!"".equals(title)) {
			String s = "";
			if ("".equals(context)) {
				s = "全部";
			} else {
				s = context;
			}
			tv_title.setText(title + "添加" + "(" + s + ")");
		}
	}

	// 按关键字搜索品牌
	private void search_byedit(final int pagenum, final int pagerow, final String keyword) {
		// The title shows the keyword before the request is answered.
		setTop_Title(keyword);
		new Thread() {
			public void run() {
				ApiUtil.c.theme.brandSearchList(keyword, pagenum, pagerow, new ApiCallBack<ListBack<FocusOnManageBack>>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<ListBack<FocusOnManageBack>> response) {
						if (response.getStatus().getHttpCode() == 200) {
							text = keyword;
							List<FocusOnManageBack> list = response.getBack().getList();
							if (list != null) {
								// Checks the field pageNum_edit, not the pagenum argument, to
								// decide whether to clear the list.
								if (pageNum_edit == 0) {
									mList.clear();
								}
								for (int i = 0; i < list.size(); i++) {
									BrandInfo info = new BrandInfo();
									info.setEnglishName(list.get(i).getEnglishName());
									info.setId(list.get(i).getId());
									info.setLogo(list.get(i).getLogo());
									info.setName(list.get(i).getName());
									info.setStats(list.get(i).getState());
									mList.add(info);
								}
								// Stores the loaded item count as the next offset; after one page
								// of 10 the next request starts at 10.
								pageNum_edit = mList.size();
							}
							handler.sendEmptyMessage(10);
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
	 * Status 1 inside a 200 reply sends message 3 with the id. Any other status, or a non-200
	 * reply, sends message 5 with the server or HTTP message.
	 */
	private void addFocusOnCategory(final long id) {
		showProgressDialog("", "请稍候...");
		new Thread() {
			public void run() {
				ApiUtil.c.theme.addFocusOnCategory(device, Type.BRAND, id, new ApiCallBack<StatusBack>() {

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
								msg.obj = id;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 5;
								msg.obj = response.getBack().getMessage();
								handler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.obj = response.getStatus().getMessage();
							msg.what = 5;
							handler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 取消关注分类
	 */
	private void cancelFocusOnCategory(final long id) {
		showProgressDialog("", "请稍候...");
		// Unlike addFocusOnCategory, this request starts on the calling thread. Success sends
		// message 4 with the id, and failure sends message 5.
		ApiUtil.c.theme.cancelFocusOnCategory(device, Type.BRAND, id, new ApiCallBack<StatusBack>() {

			@Override
			public Handler getHandler() {
				return handler;
			}

			@Override
			public void callback(ApiBack<StatusBack> response) {
				if (response.getStatus().getHttpCode() == 200) {
					if (response.getBack().getStatus() == 1) {
						Message msg = new Message();
						msg.what = 4;
						msg.obj = id;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 5;
						msg.obj = response.getBack().getMessage();
						handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.obj = response.getStatus().getMessage();
					msg.what = 5;
					handler.sendMessage(msg);
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		// Opens the brand manager screen and passes on the same title.
		case R.id.showRight:
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				Intent intent = new Intent(this, Activity_BrandManager.class);
				intent.putExtra("title", title);
				startActivity(intent);
			} else {
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
			}
			break;
		// layout_a opens the search bar; layout_b and the search_v overlay close it.
		case R.id.layout_a:
			setVisiblity(1);
			break;
		case R.id.layout_b:
			setVisiblity(2);
			break;
		case R.id.search_v:
			setVisiblity(2);
			break;
		}
	}

	class BrandSearchAdapter extends BaseAdapter {

		LayoutInflater inflater;
		ImageLoader loader;

		BrandSearchAdapter(Context context) {

			inflater = LayoutInflater.from(context);
			loader = new ImageLoader(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's shared mList directly, so notifyDataSetChanged is enough after
			// handler changes it.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			BrandHolder holder;
			// Inflates the row and caches its views in a BrandHolder only for a new row; recycled
			// rows reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new BrandHolder();
				convertView = inflater.inflate(R.layout.item_brand_search, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_ename = (TextView) convertView.findViewById(R.id.tv_ename);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.img_stats = (ImageView) convertView.findViewById(R.id.img_stats);
				holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
				convertView.setTag(holder);

			} else {
				holder = (BrandHolder) convertView.getTag();
			}

			BrandInfo info = mList.get(position);
			// An empty name or English name is shown as blank text.
			if (!"".equals(info.getName())) {
				holder.tv_name.setText(info.getName());
			} else {
				holder.tv_name.setText("");
			}
			if (!"".equals(info.getEnglishName())) {
				holder.tv_ename.setText(info.getEnglishName());
			} else {
				holder.tv_ename.setText("");
			}

			// A state of 1 shows add_f and every other value shows add_p, so the icon follows the
			// state that handler updates.
			if (info.getStats() == 1) {
				holder.img_stats.setImageDrawable(getResources().getDrawable(R.drawable.add_f));
			} else {
				holder.img_stats.setImageDrawable(getResources().getDrawable(R.drawable.add_p));
			}

			// The row's BrandInfo is stored on rel so the click listener can read which brand was
			// tapped.
			holder.rel.setTag(info);
			holder.rel.setOnClickListener(new OnClick());
			BrandInfo model = (BrandInfo) holder.rel.getTag();

			// Shows the icon_base placeholder and then asks the loader for
			// "<logo>_<width>x<height>.jpg". A null or empty logo gets point_gridimg_back instead.
			if (!"".equals(model.getLogo()) && model.getLogo() != null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(model.getLogo() + "_" + width + "x" + height + ".jpg", holder.img_logo);

			} else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.point_gridimg_back));
			}

			return convertView;
		}

		private class BrandHolder {

			TextView tv_name;
			TextView tv_ename;
			ImageView img_logo;
			ImageView img_stats;
			RelativeLayout rel;
		}

		/**
		 * Guarded both by CommonUtils.isFastDoubleClick and by the activity's OnClick flag. A
		 * state of 0 triggers follow and 1 triggers unfollow. Without network the flag is restored
		 * at once.
		 */
		class OnClick implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					if (OnClick) {
						OnClick = false;
						if (NetWorkUtil.isNetworkAvailable(mContext)) {
							BrandInfo back = (BrandInfo) v.getTag();
							switch (back.getStats()) {
							case 0:
								addFocusOnCategory(back.getId());
								break;
							case 1:
								cancelFocusOnCategory(back.getId());
								break;
							}
						} else {
							OnClick = true;
							ToastUtil.show(mContext, R.string._CHECKNETWORK);
						}
					}
				}
			}

		}
	}

	/**
	 * Message codes: 1 is a list load failure, 3 is a follow success, 4 is an unfollow success, 5
	 * is a follow or unfollow failure, and 10 is a loaded list. Every case returns false.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			String hint;

			switch (msg.what) {
			// 添加或取消失败
			case 5:
				// An empty message shows no toast, but the toggle flag is still restored.
				cancelProgressDialog();

				String message = (String) msg.obj;
				if (!"".equals(message)) {
					ToastUtil.show(mContext, message);
				}
				OnClick = true;
				break;

			// Both refresh animations stop and the empty layout is shown. If nothing has been
			// loaded yet, the screen closes instead of showing the error text.
			case 1:

				cancelProgressDialog();
				mPullToRefreshView.onFooterRefreshComplete(0);
				mPullToRefreshView.onHeaderRefreshComplete();
				showErrorLayout();
				if (mList == null) {
					finish();
					return false;
				}
				if (mList.size() == 0) {
					finish();
					return false;
				}
				hint = (String) msg.obj;
				if (!"".equals(hint)) {
					ToastUtil.show(mContext, hint);
				}
				OnClick = true;
				break;
			case 3:
				cancelProgressDialog();
				ToastUtil.show(mContext, "添加成功");
				// Marks every row with the returned id as followed; an id of 0 never matches. It
				// also sets the application's update flag.
				long id = (Long) msg.obj;
				for (int i = 0; i < mList.size(); i++) {
					if ((id != 0) && (id == mList.get(i).getId())) {
						mList.get(i).setStats(1);
					}
				}
				OnClick = true;
				bsAdapter.notifyDataSetChanged();
				HmcApplication.getInstance().setIs_update(true);
				break;
			case 4:

				cancelProgressDialog();
				ToastUtil.show(mContext, "取消成功");
				// Same as case 3, but it resets matching rows to state 0.
				long id1 = (Long) msg.obj;
				for (int i = 0; i < mList.size(); i++) {
					if ((id1 != 0) && (id1 == mList.get(i).getId())) {
						mList.get(i).setStats(0);
					}
				}
				OnClick = true;
				bsAdapter.notifyDataSetChanged();
				HmcApplication.getInstance().setIs_update(true);

				break;

			case 10:
				cancelProgressDialog();
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// More than nine items (10 or more, one full page of pageRow) sets the footer to
				// state 1; 7 items leave it at 0.
				if (mList.size() > 9) {
					mPullToRefreshView.onFooterRefreshComplete(1);
				} else {
					mPullToRefreshView.onFooterRefreshComplete(0);
				}
				manager_listview.setVisibility(View.VISIBLE);

				// The adapter is created on the first successful load, so it stays null until
				// then.
				if (bsAdapter == null) {
					bsAdapter = new BrandSearchAdapter(mContext);
					manager_listview.setAdapter(bsAdapter);
				}
				bsAdapter.notifyDataSetChanged();
				// An empty result swaps the list for rl_null; otherwise the list is shown and
				// rl_null is hidden.
				if(mList.size()==0){
					showErrorLayout();
				}else{
					showLayout();
				}
				break;
			}
			return false;
		}
	});

	private void showErrorLayout() {
		manager_listview.setVisibility(View.GONE);
		rl_null.setVisibility(View.VISIBLE);
	}

	private void showLayout() {
		manager_listview.setVisibility(View.VISIBLE);
		rl_null.setVisibility(View.GONE);
	}

	// 1是显示搜索框，2是隐藏搜索框
	private void setVisiblity(int type) {
		// 1 shows the search bar and opens the keyboard, with any failure only printed. 2 hides it
		// and closes the keyboard. Other values change nothing. isExit records which state is
		// shown, for onKeyDown.
		if (type == 1) {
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

	boolean isExit = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the search bar open, Back only closes it; otherwise the screen finishes. Either way
		// the event is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				setVisiblity(2);
			} else {
				finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * These hold item offsets rather than page indexes: each request asks for pageRow rows
	 * starting at the count already loaded.
	 */
	private int pageNum_edit = 0;
	private int pageNum_lsit = 0;
	private int pageRow = 10;

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		// Waits 500 ms through the refresh view before requesting the next batch, using
		// mList.size() as the offset. Without network it sends message 1, which closes the screen
		// if nothing is loaded.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					if ("list".equals(type)) {
						pageNum_lsit = mList.size();
						search_byList(pageNum_lsit, pageRow, text);
					} else if ("edit".equals(type)) {
						pageNum_edit = mList.size();
						search_byedit(pageNum_edit, pageRow, text);
					}
				} else {
					Message msg = new Message();
					msg.obj = getString(R.string._CHECKNETWORK);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}, 500);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		// Resets the offset to 0, so the reply clears mList and reloads from the start.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					if ("list".equals(type)) {
						pageNum_lsit = 0;
						search_byList(pageNum_lsit, pageRow, text);
					} else if ("edit".equals(type)) {
						pageNum_edit = 0;
						search_byedit(pageNum_edit, pageRow, text);
					}
				} else {
					Message msg = new Message();
					msg.obj = getString(R.string._CHECKNETWORK);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}, 500);
	}
}
