/*
 * Lists brand groups by head character, fetched from the server, and opens a brand search either
 * from a tapped group or from text typed into a search bar. onCreate loads config values, finds
 * the views, reads the title extra and starts a first fetch. updateData runs the API call on a new
 * thread, and its callback reports through handler: what 0 binds the list, what 1 shows an error.
 * The shared isExit flag records whether the search bar is closed; setVisiblity switches it, and
 * the back arrow and Back key read it to either collapse the bar or finish. Pull-down refresh
 * fetches again after a delay; pull-up only ends its animation.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmessage.android.apic.back.focuson.BrandHeadCharBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.PullToRefreshView;

import java.util.List;

public class Activity_BrandInsert extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private Context mContext;

	PullToRefreshView mPullToRefreshView;
	ListView brand_listview;
	BrandAdapter tadapter;

	TextView tv_title;
	TextView showRight;
	ImageView img_left;

	int width, height;
	private float density;

	RelativeLayout layout_a,layout_b;

	boolean OnClick = true;
	/**
	 * True while the normal header shows and false while the search bar is open.
	 */
	boolean isExit = true;
	String title;

	View search_v;
	EditText edit_search;
	ConfigEntity config;
	// 设备号
	private String device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brandinsert);
		mContext = this;
		config = MyConfig.LoadConfig(this);
		// findView must run before getData, because getData writes into tv_title, which findView
		// looks up.
		init();
		findView();
		getData();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			showProgressDialog("", "请稍候...");
			updateData();
		} else {
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}

	private void init() {
		device = config.device;
		if (device == null || "".equals(device)) {
			device = AndroidUtil.getDeviceId(this);
		}
		density = config.density;
		// A stored density of zero means none was saved, so the third value returned by the
		// display helper is used.
		if (density == 0.0) {
			density = AndroidUtil.getDisplay(this)[2];
		}
		width = (int) (140 * density);
		height = (int) (100 * density);

	}

	private void getData() {
		// Any exception while reading the title extra is swallowed, and the layout's own title
		// text stays.
		try {
			Intent i = getIntent();
			title = i.getStringExtra("title");
			if (!"".equals(title)) {
				tv_title.setText(title + "添加");
			}
		} catch (Exception e) {
		}

	}

	private void findView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.brand_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		brand_listview = (ListView) findViewById(R.id.brand_listview);
		brand_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					// The tapped row's head character is sent to Activity_BrandSearch with type
					// "list", while typed queries below use type "edit"; both forward the title.
					String text = backList.get(arg2).getHeadChar();
					Intent intent = new Intent(mContext,
							Activity_BrandSearch.class);
					intent.putExtra("type", "list");
					intent.putExtra("title", title);
					intent.putExtra("text", text);
					startActivity(intent);
				} else {
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
				}
			}
		});

		tv_title = (TextView) findViewById(R.id.title);
		showRight = (TextView) findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		layout_a = (RelativeLayout) findViewById(R.id.layout_a);
		layout_a.setOnClickListener(this);
		layout_b = (RelativeLayout) findViewById(R.id.layout_b);
		layout_b.setOnClickListener(this);
		search_v = findViewById(R.id.search_v);
		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires on the IME send action or an Enter key; returning true consumes the event,
				// and any other action returns false.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (NetWorkUtil.isNetworkAvailable(mContext)) {
						String text = v.getText().toString();
						Intent intent = new Intent(mContext,
								Activity_BrandSearch.class);
						intent.putExtra("type", "edit");
						intent.putExtra("title", title);
						intent.putExtra("text", text);
						startActivity(intent);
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

	private void updateData() {
		// The request is started from a new thread. The callback's getHandler supplies handler,
		// the same handler the results are sent to.
		new Thread() {

			@Override
			public void run() {
				ApiUtil.c.theme.brandHeadCharList(
						new ApiCallBack<List<BrandHeadCharBack>>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<List<BrandHeadCharBack>> response) {
								
								if (response.getStatus().getHttpCode() == 200) {
									List<BrandHeadCharBack> stb = response
											.getBack();
									// A null body is reported as what 1 with no message object,
									// while a list replaces backList as a whole before what 0 is
									// sent.
									if (stb == null) {
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
									} else {
										backList = stb;
										handler.sendEmptyMessage(0);
									}

								} else {
									// On a non-200 code the footer is closed and the status
									// message travels in obj for the toast.
									mPullToRefreshView.onFooterRefreshComplete(0);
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

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				// A new adapter is built and bound after each successful load, and it reads
				// backList directly.
				if (backList != null) {
					tadapter = new BrandAdapter(mContext);
					brand_listview.setAdapter(tadapter);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				tadapter.notifyDataSetChanged();
				break;

			case 1:
				cancelProgressDialog();
				String str = (String) msg.obj;
				// An empty message string skips the toast, but the progress dialog is cancelled in
				// either case.
				if (!"".equals(str)) {
					ToastUtil.show(mContext, str);
				}
				OnClick = true;
				break;
			}
			return false;
		}
	});

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen restores the normal header. Data is fetched again only when a
		// list was already loaded, because the first fetch comes from onCreate.
		setVisiblity(2);
		if (backList != null) {
			updateData();
		}
	}

	List<BrandHeadCharBack> backList;

	class BrandAdapter extends BaseAdapter {
		LayoutInflater inflater;

		BrandAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return backList == null ? 0 : backList.size();
		}

		public Object getItem(int position) {
			return backList == null ? null : backList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// Rows are inflated once and their two text views cached in a MyHolder tag, which
			// recycled views reuse.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_brand, null);
				holder.t_name = (TextView) convertView
						.findViewById(R.id.t_name);
				holder.t_num = (TextView) convertView.findViewById(R.id.t_num);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			BrandHeadCharBack info = backList.get(position);

			if (!"".equals(info.getCount())) {
				holder.t_num.setText(info.getCount() + "");
			}
			if (!"".equals(info.getHeadChar())) {
				holder.t_name.setText(info.getHeadChar());
			}
			return convertView;
		}

		private class MyHolder {
			TextView t_name, t_num;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			// With the search bar closed this finishes the activity; setVisiblity(2) then runs in
			// both cases and collapses the bar when it is open.
			if (isExit) {
				finish();
			}
			setVisiblity(2);
			break;
		case R.id.showRight:
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				Intent intent = new Intent(this, Activity_BrandManager.class);
				intent.putExtra("title", title);
				startActivity(intent);
			} else {
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
			}
			break;
		case R.id.layout_a:
			setVisiblity(1);
			break;
		case R.id.layout_b:
			setVisiblity(2);
			break;
		case R.id.search_v:
			// The keyboard is hidden before the search bar collapses.
			closeInput(edit_search);
			setVisiblity(2);
			break;
		default:
			break;
		}
	}

	/** 设置可见性 **/
	private void setVisiblity(int type) {
		// Type 1 opens search mode: the header layout is swapped for the search layout, search_v
		// appears and the keyboard is raised. Type 2 reverses this, and any other value changes
		// nothing.
		if (type == 1) {
			isExit = false;
			layout_a.setVisibility(View.GONE);
			layout_b.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.VISIBLE);
			// 弹出输入法
			try {
				OpenInput(edit_search);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == 2) {
			isExit = true;
			layout_b.setVisibility(View.GONE);
			layout_a.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header animation ends at once and a progress dialog takes its place. After 1000 ms
		// the data is fetched again or, when offline, a what 1 message carries the network
		// warning.
		cancelProgressDialog();
		mPullToRefreshView.onHeaderRefreshComplete();
		showProgressDialog("", "请稍候...");
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					updateData();
				} else {
					Message msg = new Message();
					msg.obj = getString(R.string._CHECKNETWORK);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pulls load nothing more; the animation is just ended.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	/**
	 * @param editText
	 *            需要弹出的控件
	 * @throws Exception
	 */
	private void OpenInput(EditText editText) throws Exception {
		// The field is made focusable and focused first, because showSoftInput acts on the focused
		// view.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);
	}

	private void closeInput(EditText editText) {
		InputMethodManager inputManager = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
			// Back while the search bar is open collapses it instead of leaving; false is returned
			// in both branches.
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
}
