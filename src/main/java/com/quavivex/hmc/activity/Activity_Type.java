/*
 * Shows a three-level product category tree and keeps a copy of it in a local database table. On
 * create, if the network is up, version() asks the server for the category version and compares it
 * with config.categoryClassInt. If they match, init_data() reads the level-1 rows from the table.
 * If they differ, category() clears the table and fetches the tree, and then myHandler runs
 * inserdDb() and init_data() in turn. Tapping an outer row loads its children into mlist1 and the
 * first child's children into mlist2, and shows them in two nested lists inside that row; count,
 * otherId, itemList and imgList record which row is open. Choosing a category with no children
 * opens Activity_Productlist with its title and id.
 */
package com.quavivex.hmc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmessage.android.apic.back.CheckVersionBack;
import com.handmessage.android.apic.back.ClassBack;
import com.handmessage.android.apic.back.common.ListVersionCodeBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiBackStatus;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.db.DBHelper;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.IntentUtil;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.ParentListView;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @the分类界面
 */
@TargetApi(11)
public class Activity_Type extends BaseActivity {
	View view;
	private Child2Adapter child2Adapter;
	private DBHelper helper;
	/**
	 * Passed to VMRuntime.setMinimumHeapSize in onCreate: 20 * 1024 * 1024 = 20971520 bytes.
	 */
	private static final int CWJ_HEAP_SIZE = 20 * 1024 * 1024;
	/**
	 * Passed to VMRuntime.setTargetHeapUtilization in onCreate before the minimum heap size is
	 * set.
	 */
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private ConfigEntity config;
	/**
	 * hight is half of the configured screen height and sets the height of each row's child panel;
	 * for example, 1920 pixels gives 960.
	 */
	float heightPixels, hight;
	/**
	 * Reused by init_data() for each row; a new map is made per row, so no two rows in list share
	 * one.
	 */
	private HashMap<String, Object> map1;
	/**
	 * Level-1 categories read by init_data(), each a map with keys iconUrl, name, id and fatherId;
	 * it backs Adapter_Classficiton.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ParentListView mListview;
	private Adapter_Classficiton adapterClassficiton;
	private Child1Adapter child1Adapter;
	/**
	 * Children of the row being expanded, filled by init_data1(); the "item" value "1" marks the
	 * highlighted entry and "0" the others.
	 */
	private List<Map<String, Object>> mlist1 = new ArrayList<Map<String, Object>>();
	/**
	 * Grandchildren for the selected second-level entry, filled by init_data2() with the same
	 * "item" flag.
	 */
	private List<Map<String, Object>> mlist2 = new ArrayList<Map<String, Object>>();
	/**
	 * oneId is the id of the outer row last clicked; otherId is the id of the row the click
	 * handler last opened, or "" after it was closed again.
	 */
	private String oneId = "", otherId = "";
	/**
	 * Set to 1 when a click opens a row's panel and back to 0 when a click closes one; it chooses
	 * between the "nothing open" and "something open" branches.
	 */
	private int count = 0;
	ImageLoader loader = null;

	/**
	 * Top-level categories from the server, each with nested child lists; written by the
	 * category() callback and read by the inserdDb() thread.
	 */
	List<ClassBack> backlist;
	/**
	 * Turns the message codes posted by the loading methods and click handlers into UI work on the
	 * thread that owns this handler, so list refreshes do not run on the worker threads.
	 */
	Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			//设置父节点
			case 0:
				cancelProgressDialog();
				adapterClassficiton.notifyDataSetChanged();

				break;
			//设置孙节点
			case 1:
				child2Adapter.notifyDataSetChanged();
				break;
			//设置孩子节点
			case 2:
				child1Adapter.notifyDataSetChanged();
				break;
			// Error path: the dialog is always dismissed, but a toast shows only when obj is a
			// non-empty String; a message with no obj, as version() sends, just closes the dialog.
			case 10:
				cancelProgressDialog();
				if (msg.obj instanceof String) {
					String str = (String) msg.obj;
					if (!"".equals(str)) {
						ToastUtil.show(Activity_Type.this, str);
					}
				}
			
				break;
			//获取分类后，存入数据库
			case 20:
				inserdDb();
				break;
			//从数据库中获取数据
			case 21:
				init_data();
				break;
				//滑动定位
			case 101:
				// The row position arrives as a String. For the last row, setSelection jumps there
				// first, then the smooth scroll brings the row to the top; for example, with 5
				// rows a tap on position 4 does both.
				String index = (String) msg.obj;
				int position = Integer.parseInt(index);
				if (position >= list.size() - 1) {
					mListview.setSelection(position);
				}
				mListview.smoothScrollToPositionFromTop(position, 0, 0);
				break;
			}
			// Returning false also lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	private List<LinearLayout> itemList = new ArrayList<LinearLayout>();
	private List<ImageView> imgList = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_type);
		// Heap settings are applied before any data is loaded.
		VMRuntime.getRuntime().setTargetHeapUtilization(
				TARGET_HEAP_UTILIZATION);
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		config=MyConfig.LoadConfig(this);
		helper = new DBHelper(this);

		loader = new ImageLoader(this);
		// The database is opened here, before version() or the click handlers can query it.
		helper.open();

		heightPixels = config.heightPixels;
		hight = heightPixels / 2;
		init();
		// This dialog is dismissed by the message 0 or 10 paths, by the matching-version branch of
		// version(), or at once when there is no network.
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(Activity_Type.this)) {
			version();
		} else {
			cancelProgressDialog();
			ToastUtil.show(Activity_Type.this, R.string._CHECKNETWORK);
		}

	}

	/**
	 * @the初始化控件
	 */
	void init() {
		ImageView btn_topmenu_right=(ImageView)findViewById(R.id.btn_topmenu_right);
		
		btn_topmenu_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				IntentUtil.exitMianActivity(Activity_Type.this);
			}
		});
		mListview = (ParentListView) findViewById(R.id.class_listivew_id);
		mListview.setSmoothScrollbarEnabled(true);
		// Any touch on the outer list puts its touch flag back to 0, while the inner lists set it
		// to 1 on press. Returning false lets the list still handle scrolling and clicks.
		mListview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mListview.setIsTouch(0);
				return false;
			}
		});

		adapterClassficiton = new Adapter_Classficiton(this);
		mListview.setAdapter(adapterClassficiton);

	}

	/**
	 * @the存入数据库中
	 */
	private void inserdDb() {
		// Does nothing when no tree was received, so message 21 is not posted and init_data() is
		// not called from this path.
		if (null != backlist && backlist.size() != 0) {
			// Inserts run on a worker thread. Every node becomes one row that keeps its server
			// fatherId, with level "1", "2" or "3" by depth, so the tree can later be rebuilt by
			// querying on fatherId.
			new Thread() {
				public void run() {
					for (int i = 0; i < backlist.size(); i++) {
						ContentValues values = new ContentValues();
						values.put("iconUrl",
								backlist.get(i).getIconUrl());
						values.put("name", backlist.get(i).getName());
						values.put("id", backlist.get(i).getId());
						values.put("fatherId", backlist.get(i).getFatherId());
						values.put("level", "1");
						helper.insertClases(values);
						
						List< ClassBack> twoClass=	backlist.get(i).getChildList();
						
						for(int j=0;j<twoClass.size();j++){
							ContentValues values1 = new ContentValues();
							values1.put("iconUrl",
									twoClass.get(j).getIconUrl());
							values1.put("name", twoClass.get(j).getName());
							values1.put("id", twoClass.get(j).getId());
							values1.put("fatherId", twoClass.get(j).getFatherId());
							values1.put("level", "2");
							helper.insertClases(values1);
							
							List< ClassBack> threeClass=	twoClass.get(j).getChildList();
							for(int k=0;k<threeClass.size();k++){
								ContentValues values2 = new ContentValues();
								values2.put("iconUrl",
										threeClass.get(k).getIconUrl());
								values2.put("name", threeClass.get(k).getName());
								values2.put("id", threeClass.get(k).getId());
								values2.put("fatherId", threeClass.get(k).getFatherId());
								values2.put("level", "3");
								helper.insertClases(values2);
							}
							
						}
						// Message 21 is posted only after the last top-level node and all of its
						// subtree are written, so init_data() reads the complete table.
						if (i == backlist.size() - 1) {
							myHandler.sendEmptyMessage(21);
						}

					}
				}
			}.start();
		}
	}

	/**
	 * @the从数据库中取数据 
	 */
	private void init_data() {
		// Only level-1 rows are read. On an empty result moveToFirst leaves the cursor after the
		// last row, so the loop is skipped and list stays empty.
		Cursor c = helper.queryClass("level = ?", "1");
		c.moveToFirst();
		list.clear();
		while (!(c.isAfterLast())) {
			map1 = new HashMap<String, Object>();
			String iconUrl = c.getString(c.getColumnIndex("iconUrl"));
			String name = c.getString(c.getColumnIndex("name"));
			String fatherId = c.getString(c.getColumnIndex("fatherId"));
			String id = c.getString(c.getColumnIndex("id"));
			map1.put("iconUrl", iconUrl);
			map1.put("name", name);
			map1.put("id", id);
			map1.put("fatherId", fatherId);
			list.add(map1);
			c.moveToNext();
		}
		c.close();
		// Message 0 closes the progress dialog and redraws the outer list on the handler's thread.
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	}

	/**
	 * @the获取子分类数据
	 */
	private void init_data1(String id, ListView mListvew1) {
		// Selects the direct children of the given id. The first child gets "item" = "1", so for
		// three children the flags are "1", "0", "0", which matches init_data2() loading that
		// first child's grandchildren.
		Cursor c = helper.queryClass("fatherId=?", id);
		c.moveToFirst();
		mlist1.clear();
		while (!(c.isAfterLast())) {
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			String iconUrl = c.getString(c.getColumnIndex("iconUrl"));
			String name = c.getString(c.getColumnIndex("name"));
			String fatherId = c.getString(c.getColumnIndex("fatherId"));
			String id1 = c.getString(c.getColumnIndex("id"));
		
			map1.put("iconUrl", iconUrl);
			map1.put("name", name);
			map1.put("id", id1);
			map1.put("fatherId", fatherId);
		
			if(mlist1.size()==0){
				map1.put("item", "1");
			}else{
				map1.put("item", "0");
			}
			mlist1.add(map1);
			c.moveToNext();
		}
		c.close();

		// A new adapter is set on the ListView passed in, so each row's inner list shows the
		// current mlist1.
		child1Adapter = new Child1Adapter();
		mListvew1.setAdapter(child1Adapter);
		child1Adapter.notifyDataSetChanged();
	}

	/**
	 * @the获取孙分类数据
	 */
	private void init_data2(String id, ListView mListvew2) {
		// Selects the children of the given id; every entry starts with "item" = "0", so no
		// grandchild is highlighted until one is tapped.
		Cursor c = helper.queryClass("fatherId=?", id);
		c.moveToFirst();
		mlist2.clear();
		while (!(c.isAfterLast())) {
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			String iconUrl = c.getString(c.getColumnIndex("iconUrl"));
			String name = c.getString(c.getColumnIndex("name"));
			String fatherId = c.getString(c.getColumnIndex("fatherId"));
			String id1 = c.getString(c.getColumnIndex("id"));
		
			map2.put("iconUrl", iconUrl);
			map2.put("name", name);
			map2.put("id", id1);
			map2.put("fatherId", fatherId);
		
			if(mlist2.size()==0){
				map2.put("item", "0");
			}else{
				map2.put("item", "0");
			}
			mlist2.add(map2);
				c.moveToNext();
		}
		c.close();

		child2Adapter = new Child2Adapter();
		mListvew2.setAdapter(child2Adapter);
		child2Adapter.notifyDataSetChanged();
	}

	/**
	 * @the获取当前分类版本号并与config 中本地分类版本号进行比对
	 */
	private void version() {
		new Thread() {

			public void run() {
				// Any difference between the server and the stored version, higher or lower,
				// triggers a refetch. For example, stored 0 and server 7 saves 7 and calls
				// category(), while equal values load from the table and close the dialog. A
				// non-200 reply posts code 10 without text, so only the dialog is closed.
				ApiUtil.c.system.version(3,new ApiCallBack<CheckVersionBack>(){

					@Override
					public Handler getHandler() {
						return myHandler;
					}

					@Override
					public void callback(ApiBack<CheckVersionBack> response) {
						ApiBackStatus apiBackStatus = response.getStatus();
						if (apiBackStatus.getHttpCode() == 200) {
							CheckVersionBack back = response.getBack();
							int CategoryVersion = back.getCategoryVersion();// 当前服务器分类版本号
							int categorytmep = config.categoryClassInt;// 原配置版本号
							// The new version is saved before the tree is fetched; category() sets
							// it back to 0 if that fetch fails.
							if (categorytmep != CategoryVersion) {
								config.categoryClassInt = CategoryVersion;
								MyConfig.SaveConfig(Activity_Type.this, config);
								category();
							} else {
								init_data();
								cancelProgressDialog();
							}
						}
						
						else {
							Message msg = new Message();
							msg.what = 10;
							msg.obj = "";
							myHandler.sendEmptyMessage(10);
						}
					
					}
				});
		
			}
		}.start();
	}

	/**
	 * @the获取当前最新分类数据，保存至本地数据库
	 */
	private void category() {
		new Thread() {
			public void run() {
				// On success the old rows are deleted before backlist is set and message 20 is
				// posted, so inserdDb() writes into an empty table instead of adding to the
				// previous tree.
				ApiUtil.c.system.category(new ApiCallBack<ListVersionCodeBack<ClassBack>>(){

					@Override
					public Handler getHandler() {
						return myHandler;
					}

					@Override
					public void callback(ApiBack<ListVersionCodeBack<ClassBack>> response) {
				
							ApiBackStatus status = response.getStatus();
							if (status.getHttpCode() == 200) {
								//删除本地数据缓存
								helper.delClass();
								ListVersionCodeBack<ClassBack> bake = response.getBack();
									backlist = bake.getList();
									myHandler.sendEmptyMessage(20);
					
							} else {
								// The tree did not come: the version is reset, so the next open asks for it again.
								config.categoryClassInt = 0;
								MyConfig.SaveConfig(Activity_Type.this, config);
								Message msg = new Message();
								msg.what = 10;
								// The server's status message becomes the toast text, shown only
								// if it is non-empty.
								msg.obj = status.getMessage();
								myHandler.sendMessage(msg);
							}
				
					}});
	
			}
		}.start();
	}

	/**
	 * Adapter for the outer list of level-1 categories in list. Each row holds a hidden panel with
	 * two inner ListViews for the second and third levels, plus the click and touch handlers that
	 * open and close it.
	 */
	class Adapter_Classficiton extends BaseAdapter {

		private LayoutInflater mInflater;

		public Adapter_Classficiton(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			notifyDataSetChanged();
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The panel height is set once, when the row view is created, and is reused when
				// the view is recycled.
				convertView = mInflater.inflate(R.layout.item_classifitem, null);
				holder.mListvew1 = (ListView) convertView
						.findViewById(R.id.goodsclassy_child_listview1);
				holder.mListvew2 = (ListView) convertView
						.findViewById(R.id.goodsclassy_child_listview2);
				holder.image_icon = (ImageView) convertView
						.findViewById(R.id.class_left_id);
				holder.textview_name = (TextView) convertView
						.findViewById(R.id.class_center_id);
				holder.img_stats = (ImageView) convertView
						.findViewById(R.id.img_stats);
				holder.layout_child = (LinearLayout) convertView
						.findViewById(R.id.layout_child);
				holder.layout_child
						.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, (int) hight));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textview_name.setTextColor(getResources().getColor(R.color.t1));
			holder.textview_name.setText(list.get(position).get("name")
					.toString());
			// The category id and name are kept in the holder so the click handler can read them
			// back through the view's tag.
			holder.id = list.get(position).get("id").toString();
			holder.name = list.get(position).get("name").toString();
			// The icon address is the serviceUrl string resource followed by the row's iconUrl.
			// The placeholder icon is set first, so a recycled view does not show the previous
			// row's image while the loader fetches the new one.
			String path = getString(R.string.serviceUrl)
					+ list.get(position).get("iconUrl").toString();
			if (!"".equals(path) && path != null) {

				holder.image_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
				loader.DisplayImage(path, holder.image_icon);
			} else {
				holder.image_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
			}
			// Every bind hides the panel, so a recycled or redrawn row starts collapsed whatever
			// its earlier state.
			holder.layout_child.setVisibility(View.GONE);

			// Tapping a second-level entry loads its grandchildren into this row's third list. If
			// it has none, the product list opens directly for that entry; either way it becomes
			// the only highlighted entry in mlist1, and message 2 redraws the list.
			holder.mListvew1
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								final int position2, long arg3) {
							String id = mlist1.get(position2).get("id").toString();
							init_data2(id, holder.mListvew2);
							
							if (mlist2.size() == 0) {//如果没有下级目录，直接展示商品列表数据
								Intent intent = new Intent(Activity_Type.this,
										Activity_Productlist.class);
								String name = mlist1.get(position2).get("name")
										.toString();
								intent.putExtra("title", name);
								intent.putExtra("typeId", Long.valueOf(id));
								intent.putExtra("type", Type.CLASS);
								startActivity(intent);

							}
							
							for (int i = 0; i < mlist1.size(); i++) {
								mlist1.get(i).remove("item");
								mlist1.get(i).put("item", "0");
							}
							mlist1.get(position2).remove("item");
							mlist1.get(position2).put("item", "1");
							Message me = new Message();
							me.what = 2;
							myHandler.sendMessage(me);

						}

					});

			// The outer list's touch flag is 1 while a finger is down on an inner list and 0 after
			// release. Returning false leaves the inner list's own scrolling and clicks working.
			holder.mListvew1.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						mListview.setIsTouch(1);
						break;
					case MotionEvent.ACTION_UP:
						mListview.setIsTouch(0);
						break;
					}
					return false;
				}
			});

			// A third-level tap always opens the product list for that grandchild, then moves the
			// highlight to it and posts message 1 to redraw.
			holder.mListvew2
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								final int position3, long arg3) {
							Intent intent = new Intent(Activity_Type.this,
									Activity_Productlist.class);
							String name = mlist2.get(position3).get("name").toString();
							String id = mlist2.get(position3).get("id").toString();
							intent.putExtra("title", name);
							intent.putExtra("typeId", Long.valueOf(id));
							intent.putExtra("type", Type.CLASS);
							startActivity(intent);
							for (int i = 0; i < mlist2.size(); i++) {
								mlist2.get(i).remove("item");
								mlist2.get(i).put("item", "0");
							}
							mlist2.get(position3).remove("item");
							mlist2.get(position3).put("item", "1");
							Message me = new Message();
							me.what = 1;
							myHandler.sendMessage(me);

						}

					});

			holder.mListvew2.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						mListview.setIsTouch(1);
						break;
					case MotionEvent.ACTION_UP:
						mListview.setIsTouch(0);
						break;
					}
					return false;
				}
			});

			// When a touch on the last row is cancelled, open panels recorded in itemList are
			// hidden and their arrows reset to icon_up.
			convertView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_CANCEL:
						if (position == list.size() - 1) {
							for (int i = 0; i < itemList.size(); i++) {
								itemList.get(i).setVisibility(View.GONE);
								itemList.remove(i);
								imgList.get(i).setImageDrawable(
										getResources()
												.getDrawable(R.drawable.icon_up));
								imgList.remove(i);
							}
						}
						break;
					}
					return false;// false-listview支持点击；true-屏蔽listview的点击事件
				}
			});

			// The holder is read from the clicked view's tag, so the id and name come from the row
			// as it is bound now.
			convertView.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
	
					oneId = holder.id;

					// Before this row changes, the panels recorded in itemList are hidden and
					// their arrows set back to icon_up.
					for (int i = 0; i < itemList.size(); i++) {
						itemList.get(i).setVisibility(View.GONE);
						itemList.remove(i);
						imgList.get(i).setImageDrawable(
								getResources()
										.getDrawable(R.drawable.icon_up));
						imgList.remove(i);
					}

					// isShown() is false while the panel is GONE, so this branch handles opening
					// and the else branch handles closing.
					boolean isShow = holder.layout_child.isShown();
					if (!isShow) {
						// count below 1 means the click handler has no open row. With no children
						// the product list opens for this category; otherwise the grandchildren of
						// the first child are loaded, the panel is shown with icon_down, and this
						// row is recorded as open.
						if (count < 1) {
							init_data1(oneId,holder.mListvew1);//处理二级分类
							if (mlist1.size() == 0) {//如果没有二级分类
								Intent intent = new Intent(Activity_Type.this,
										Activity_Productlist.class);
								intent.putExtra("title", holder.name);
								intent.putExtra("typeId", Long.valueOf(holder.id));
								intent.putExtra("type", Type.CLASS);
								startActivity(intent);
							} else {//展示二级分类
								String id = mlist1.get(0).get("id")
										.toString();
								init_data2(id,holder.mListvew2);//处理三级分类

								holder.layout_child.setVisibility(View.VISIBLE);
								holder.img_stats.setImageDrawable(getResources()
										.getDrawable(R.drawable.icon_down));
								itemList.add(holder.layout_child);
								imgList.add(holder.img_stats);

								otherId = oneId;
								count = 1;
							}

						} else {
							// If the tapped row is the one last opened, it is closed and the state
							// is cleared; a different row is loaded and opened the same way as in
							// the branch above.
							if (oneId.equals(otherId)) {
								holder.layout_child.setVisibility(View.GONE);
								holder.img_stats.setImageDrawable(getResources()
										.getDrawable(R.drawable.icon_up));
								itemList.remove(holder.layout_child);
								imgList.remove(holder.img_stats);

								otherId = "";
								count = 0;
							} else {
								init_data1(oneId,holder.mListvew1);
								if (mlist1.size() == 0) {
									Intent intent = new Intent(Activity_Type.this,
											Activity_Productlist.class);
									intent.putExtra("title", holder.name);
									intent.putExtra("typeId", Long.valueOf(holder.id));
									intent.putExtra("type", Type.CLASS);
									startActivity(intent);
								} else {
									String id = mlist1.get(0).get("id")
											.toString();
									init_data2(id,holder.mListvew2);

									holder.layout_child
											.setVisibility(View.VISIBLE);

									itemList.add(holder.layout_child);
									imgList.add(holder.img_stats);

									otherId = oneId;
									count = 1;
								}

							}

						}
						// Whenever a hidden panel was tapped, message 101 scrolls this row to the
						// top of the list.
						Message msg = new Message();
						msg.what = 101;
						msg.obj = String.valueOf(position);
						myHandler.sendMessage(msg);

					} else {
						// A visible panel is closed: it is hidden, its arrow reset and its entries
						// removed from the lists, and count goes back to 0.
						holder.layout_child.setVisibility(View.GONE);
						holder.img_stats.setImageDrawable(getResources()
								.getDrawable(R.drawable.icon_up));
						itemList.remove(holder.layout_child);
						imgList.remove(holder.img_stats);
						count = 0;
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Views of one outer row plus the id and name of the category it shows; stored as the row
	 * view's tag.
	 */
	private final class ViewHolder {
		private ImageView image_icon;
		private TextView textview_name;
		private ListView mListvew1;
		private ListView mListvew2;
		private ImageView img_stats;
		private LinearLayout layout_child;
		private String id, name;
	}

	/**
	 * Draws mlist1 in the second-level list: "0" entries in gray and the "1" entry in the green
	 * color resource.
	 */
	class Child1Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mlist1.size();
		}

		@Override
		public Object getItem(int position) {

			return mlist1.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Views are inflated only when there is no recycled view; a recycled one brings its
			// holder in its tag.
			ViewHolders2 holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_type_child1, null);
				holder = new ViewHolders2();
				holder.textview_name = (TextView) convertView
						.findViewById(R.id.class_therr);
				holder.linlayout = (LinearLayout) convertView
						.findViewById(R.id.there_id);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolders2) convertView.getTag();
			}

			if (mlist1.get(position).get("item").equals("0")) {
				holder.textview_name.setTextColor(Color.GRAY);
				holder.textview_name.setText(mlist1.get(position).get("name")
						.toString());
			} else if (mlist1.get(position).get("item").equals("1")) {
				holder.textview_name.setTextColor(getResources().getColor(
						R.color.green));
				holder.textview_name.setText(mlist1.get(position).get("name")
						.toString());
			}
			return convertView;
		}
	}

	/**
	 * Views of one second-level entry, kept as the view's tag.
	 */
	final class ViewHolders2 {
		public TextView textview_name;
		public LinearLayout linlayout;

	}

	/**
	 * Draws mlist2 in the third-level list with the same gray and green scheme, keyed on each
	 * entry's "item" flag.
	 */
	class Child2Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mlist2.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolders1 holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_type_child2, null);
				holder = new ViewHolders1();
				holder.textview_name = (TextView) convertView
						.findViewById(R.id.class_thfour);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolders1) convertView.getTag();
			}
			if (mlist2.get(position).get("item").equals("0")) {
				holder.textview_name.setTextColor(Color.GRAY);
				holder.textview_name.setText(mlist2.get(position).get("name")
						.toString());
			} else if (mlist2.get(position).get("item").equals("1")) {
				holder.textview_name.setTextColor(getResources().getColor(
						R.color.green));
				holder.textview_name.setText(mlist2.get(position).get("name")
						.toString());
			}
			return convertView;
		}
	}

	/**
	 * Holds the name view of one third-level entry.
	 */
	final class ViewHolders1 {
		public TextView textview_name;
	}

}
