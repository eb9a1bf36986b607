/*
 * Shows the brands a device follows in two modes, switched by the right title button: a
 * drag-sortable list where each row can reveal a delete area, and a read-only pull-to-refresh
 * list. Each server call runs on a new thread through ApiUtil and reports back as a numbered
 * Message to the shared handler, which swaps adapters, toggles views and closes the progress
 * dialog. A load copies the server list into backList and remove_List, which hold the same row
 * objects. The sort adapter reorders backList in place, so comparing the two comma-joined id
 * strings tells whether the order changed and must be submitted. The back key and the left image
 * both finish with RESULT_OK.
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
import com.quavivex.hmc.activity.R;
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
 * 志趣主题—相关品牌管理页面
 */
public class Activity_BrandManager extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Title button that toggles between the sortable and read-only lists; showLayoutA and
	 * showLayoutB set its label.
	 */
	TextView showRight;
	ImageView img_left;
	private Context mContext;
	/**
	 * Device id sent with every API call, taken from the stored config or, if that is empty, from
	 * AndroidUtil.
	 */
	private String device;
	String title;
	DragSortListView brand_listview;
	RelativeLayout item_null;
	TextView tv_title;
	ConfigEntity config;
	Animation animation;
	BrandManagerAdapter badapter;
	/**
	 * Server list shown by the read-only list; comUpdateData replaces it whole and ComBrandAdapter
	 * reads it directly, so it stays null until the first successful load.
	 */
	List<FocusOnBaseBack> combackList;
	PullToRefreshView mPullToRefreshView;
	ListView comlistview;
	ComBrandAdapter comAdapter;
	/**
	 * Logo size in pixels appended to image URLs, 170 by 100 scaled by density; at density 2 this
	 * gives 340 by 200.
	 */
	int width, height;
	private float density;
	ImageLoader loader;
	
	float down_x;
	float down_y;
	
	float up_x;	
	float up_y;
	
	
	float oldX = 0;
	float oldY = 0;
	/**
	 * Set by drop and cleared by transfer, so the transfer call that comes right after a drop
	 * leaves the delete areas alone.
	 */
	private boolean up_down = false;
	
	/**
	 * Rows of the sortable list; BrandManagerAdapter keeps this same list as mData, so a drop
	 * reorders it in place.
	 */
	List<FocusOnBaseBacks> backList = new ArrayList<FocusOnBaseBacks>();
	/**
	 * Holds the same row objects as backList in the order they were loaded and is never reordered
	 * by drags; getListIds reads it to detect a changed order.
	 */
	List<FocusOnBaseBacks> remove_List = new ArrayList<FocusOnBaseBacks>();
	
	static int temp_postion = -1;
	static RelativeLayout temp_rel;
	static RelativeLayout lastView;
	/**
	 * Position of the row last touched, written by each row's touch listener and read by transfer
	 * to pick which row shows its delete area; it is static, so all instances share it.
	 */
	private static int Move = 0;
	int tag = 0;
	
	
	private boolean isManager = true;//为true时显示可排序列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brandmanager);
		
		mContext = this;
		loader = new ImageLoader(this);
		config = MyConfig.LoadConfig(this);
		init();
		findView();
		getData();
		initAnimation();
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			updateData();
		}else {
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}
	
	//取缓存
	private void init(){
		device = config.device;
		if (device == null || "".equals(device)) {
			device = AndroidUtil.getDeviceId(this);
		}
		
		density = config.density;
		// A density of zero in config means none was stored, so index 2 of AndroidUtil.getDisplay
		// supplies it.
		if (density == 0) {
			density = AndroidUtil.getDisplay(this)[2];
		}
		width = (int) (170*density);
		height = (int) (100*density);
	}
	
	private void findView(){
		brand_listview = (DragSortListView) findViewById(R.id.brand_m_listview);
		item_null  = (RelativeLayout) findViewById(R.id.item_null);
		item_null.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.title);
		showRight = (TextView) findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.comp_brand_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);   
		mPullToRefreshView.setOnFooterRefreshListener(this);   
		// The footer is marked complete at once, and onFooterRefresh does the same, because this
		// screen loads no further pages.
		mPullToRefreshView.onFooterRefreshComplete(0);
		comlistview = (ListView) findViewById(R.id.comp_brand_listview);
	}
	
	private void getData(){
		try {
			title = getIntent().getStringExtra("title");
			// Any title other than the empty string, including a null one because equals then
			// returns false, sets a fixed title text; the passed title itself is not shown.
			if (!"".equals(title)) {
				tv_title.setText("管理");
			}
		} catch (Exception e) {
		}
		
		
		try {
			// Failures while reading extras are swallowed, so the screen still opens with the
			// defaults.
			tag = getIntent().getIntExtra("tag", 0);
		} catch (Exception e) {
		}
	}
	
	private void initAnimation(){
		animation = AnimationUtils.loadAnimation(this, R.anim.translate_right_in);
		// With fill-after off, the delete area does not keep the animation's final transform once
		// it ends.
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
	 * Created while the activity is built, so messages are handled on that thread. The network
	 * threads report through msg.what: 0 and 1 for a sortable-list load, 4 for a successful
	 * delete, 5 for a server refusal with its message, 6 for a saved order, and 7 and 8 for a
	 * read-only list load.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("deprecation")
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				// A new adapter and controller are built on every load because SectionController
				// caches the adapter's divider position, which is the list size at the moment the
				// adapter is built.
				badapter = new BrandManagerAdapter(mContext, backList);
				brand_listview.setDropListener(badapter);
				SectionController sectionController = 
	            		new SectionController(brand_listview, badapter);
				brand_listview.setFloatViewManager(sectionController);

				brand_listview.setOnTouchListener(sectionController);
				brand_listview.setDragScrollProfile(ssProfile);
				brand_listview.setAdapter(badapter);
				
				if (backList != null && backList.size() > 0) {
					brand_listview.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				}else {
					brand_listview.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				cancelProgressDialog();
				// msg.obj carries the server status message; an empty message shows no toast but
				// still hides the sortable list.
				String data = (String)msg.obj;
				if (!"".equals(data)) {
					ToastUtil.show(mContext, data);
				}
				brand_listview.setVisibility(View.GONE);
				item_null.setVisibility(View.VISIBLE);
				break;
			case 4:
				cancelProgressDialog();
				ToastUtil.show(mContext, "取消成功");
				// The id arrives boxed as a Long from cancelFocusOnCategory, and an id of 0
				// matches nothing. The row leaves both lists, so a delete alone does not count as
				// a reorder: after loading 5,9,2 and deleting 9, both id strings read 5,2.
				long id = (Long)msg.obj;
				for (int i = 0; i < backList.size(); i++) {
					if (id != 0 && id == backList.get(i).getId()) {
						backList.remove(i);
					}
				}
				for (int i = 0; i < remove_List.size(); i++) {
					if (id != 0 && id == remove_List.get(i).getId()) {
						remove_List.remove(i);
					}
				}
				// Sets the application-wide update flag, as case 6 also does after an order is
				// saved.
				HmcApplication.getInstance().setIs_update(true);
				badapter.notifyDataSetChanged();
				if (backList != null && backList.size() > 0) {
					brand_listview.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				}else {
					brand_listview.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				cancelProgressDialog();
				String brand = (String)msg.obj;
				if (!"".equals(brand)) {
					ToastUtil.show(mContext, brand);
				}
				break;

			case 6:
				cancelProgressDialog();
				HmcApplication.getInstance().setIs_update(true);
				// After the order is saved, the read-only list is reloaded so it shows the new
				// order.
				toOtherActivity();
				break;
				
			case 7:
				cancelProgressDialog();
				if (comlistview != null) {
					// A fresh ComBrandAdapter is built each time; it reads combackList itself, so
					// no data is passed in.
					comAdapter = new ComBrandAdapter(mContext);
					comlistview.setAdapter(comAdapter);
				}
				// Ends the pull-header state whether the load came from a pull or from the title
				// button.
				mPullToRefreshView.onHeaderRefreshComplete();
				comAdapter.notifyDataSetChanged();
				if (combackList != null && combackList.size() > 0) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				}else {
					mPullToRefreshView.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;

			case 8:
				cancelProgressDialog();
				String com = (String)msg.obj;
				if (!"".equals(com)) {
					ToastUtil.show(mContext, com);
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
	 * Fetches the followed brands off the main thread and rebuilds backList and remove_List from
	 * the same new row objects, with every delete area hidden. On HTTP 200 it sends 0, even when
	 * the body is null, which leaves both lists as they were; any other status sends 1 with the
	 * status message.
	 */
	private void updateData(){
		new Thread() {
			@Override
			public void run() {
				ApiUtil.c.theme.focusOnCategoryList(device, Type.BRAND, new ApiCallBack<List<FocusOnBaseBack>>() {
					
					@Override
					public Handler getHandler() {
						return handler;
					}
					
					@Override
					public void callback(ApiBack<List<FocusOnBaseBack>> response) {
						if (response.getStatus().getHttpCode() == 200) {
							List<FocusOnBaseBack> backLists = response.getBack();
							if (backLists != null) {
								if (backList.size() != 0) {
									backList.clear();
								}
								
								if (remove_List.size() != 0) {
									remove_List.clear();
								}
								for (int i = 0; i < backLists.size(); i++) {
									FocusOnBaseBacks back = new FocusOnBaseBacks();
									back.setId(backLists.get(i).getId());
									back.setLogo(backLists.get(i).getLogo());
									back.setName(backLists.get(i).getName());
									back.setIsGone(false);
									backList.add(back);
									
									remove_List.add(back);
								}
							}
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}else{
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
	 * Makes the same request as updateData but feeds the read-only list: the response list itself
	 * becomes combackList and message 7 follows. A null body sends 8 with no text, and a non-200
	 * status ends the footer and sends 8 with the status message.
	 */
	private void comUpdateData(){
		new Thread() {
			@Override
			public void run() {
				ApiUtil.c.theme.focusOnCategoryList(device, Type.BRAND, new ApiCallBack<List<FocusOnBaseBack>>() {
					
					@Override
					public Handler getHandler() {
						return handler;
					}
					
					@Override
					public void callback(ApiBack<List<FocusOnBaseBack>> response) {
						if (response.getStatus().getHttpCode() == 200) {
							List<FocusOnBaseBack> back = response.getBack();
							if (back == null) {
								Message msg = new Message();
								msg.what = 8;
								handler.sendMessage(msg);
							}else {
								combackList = back;
								
								handler.sendEmptyMessage(7);
							}
						}else{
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
		// Back finishes with RESULT_OK and an empty intent and returns false without calling
		// super, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent resultIntent = new Intent(); 
			setResult(RESULT_OK, resultIntent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 together with RESULT_OK also closes this screen; every other result
		// is ignored.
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
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				// isManager true means the sortable list is showing, so this press ends editing.
				// The view switches to the read-only list first, and the order is sent only if it
				// changed.
				if (isManager){//done
					isManager = false;
					showLayoutA();
					String ids = getIds();
					String listid = getListIds();
					
					// Empty ids (no adapter yet, or no rows) or an unchanged order skip the sort
					// request and only reload the read-only list. For example, loading 5,9,2 and
					// dragging it to 2,5,9 submits "2,5,9".
					if ("".equals(ids)) {
						toOtherActivity();
					}else {
						if(ids.equals(listid)){
							toOtherActivity();
						}else{
							cancelProgressDialog();
							showProgressDialog("", "请稍候...");
							submitToService(ids);
						}
					}
				}else {//edit
					// Entering edit mode reloads the sortable list from the server, so backList
					// and remove_List start again from the same order.
					showLayoutB();
					isManager = true;
					cancelProgressDialog();
					showProgressDialog("", "请稍候...");
					if (NetWorkUtil.isNetworkAvailable(mContext)) {
						updateData();
					}else {
						cancelProgressDialog();
						ToastUtil.show(mContext, R.string._CHECKNETWORK);
					}
				}
			}else{
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
			}
			break;
		}
	}
	
	private void showLayoutA(){
		brand_listview.setVisibility(View.GONE);
		showRight.setText("编辑");
		mPullToRefreshView.setVisibility(View.VISIBLE);
	}
	
	private void showLayoutB(){
		brand_listview.setVisibility(View.VISIBLE);
		showRight.setText("完成");
		mPullToRefreshView.setVisibility(View.GONE);
	}
	
	/**
	 * Joins the adapter's ids in displayed order with commas and no trailing comma, for example
	 * 5,9,2 becomes "5,9,2"; a null adapter or zero rows give an empty string.
	 */
	private String getIds(){
		String   s; 
		if (badapter == null) {
			s = "";
			return s;
		}else if (badapter.getCount() != 0) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < badapter.getCount(); i++) {
				if (i == (badapter.getCount()-1)) {
					buf.append(badapter.getItem(i).getId());
				}else {
					buf.append(badapter.getItem(i).getId()+",");
				}
			}
			return buf.toString();
		}else {
			s = "";
			return s;
		}
	}
	/**
	 * Makes the same join over remove_List, which keeps the loaded order, so a result equal to
	 * getIds means no drag changed the order.
	 */
	private String getListIds(){
		String   s; 
		if (remove_List == null) {
			s = "";
			return s;
		}else if (remove_List.size() != 0) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < remove_List.size(); i++) {
				if (i == (remove_List.size()-1)) {
					buf.append(remove_List.get(i).getId());
				}else {
					buf.append(remove_List.get(i).getId()+",");
				}
			}
			return buf.toString();
		}else {
			s = "";
			return s;
		}
	}
	
	/**
	 * Sends the comma-joined order. A server status of 1 sends 6, any other status sends 5 with
	 * the server's message, and a non-200 reply sends 1, which also hides the sortable list and
	 * shows the empty view.
	 */
	private void submitToService(final String ids){
		new Thread(){
			@Override
			public void run() {
				ApiUtil.c.theme.sortFocusOnCategory(device, Type.BRAND, ids, new ApiCallBack<StatusBack>() {
					
					@Override
					public Handler getHandler() {
						return handler;
					}
					
					@Override
					public void callback(ApiBack<StatusBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							if (response.getBack().getStatus() == 1) {//成功
								Message msg = new Message();
								msg.what = 6;
								handler.sendMessage(msg);
							}else{//失败
								Message msg = new Message();
								msg.what = 5;
								msg.obj = response.getBack().getMessage();
								handler.sendMessage(msg);
							}
						}else{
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
	 * Unfollows one brand. Success sends 4 with the id autoboxed into msg.obj so the handler can
	 * drop that row; the failure paths match submitToService.
	 */
	private void cancelFocusOnCategory(final long id){
		new Thread(){
			@Override
			public void run() {
				ApiUtil.c.theme.cancelFocusOnCategory(device, Type.BRAND, id, new ApiCallBack<StatusBack>() {
					
					@Override
					public Handler getHandler() {
						return handler;
					}
					
					@Override
					public void callback(ApiBack<StatusBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							if (response.getBack().getStatus() == 1) {//成功
								Message msg = new Message();
								msg.what = 4;
								msg.obj = id;
								handler.sendMessage(msg);
							}else{//失败
								Message msg = new Message();
								msg.what = 5;
								msg.obj = response.getBack().getMessage();
								handler.sendMessage(msg);
							}
						}else{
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
	 * Starts no activity: it reloads the read-only list, and handler message 7 or 8 then closes
	 * the progress dialog. When offline it closes the dialog itself.
	 */
	private void toOtherActivity(){
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			comUpdateData();
		}else {
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}
	
	/**警告提示框.*/
	private void ShowDelDialog(final long id) {
		// Confirming replaces any progress dialog and unfollows the id when online; cancelling
		// only dismisses the dialog.
		MyDialog.Builder builder = new MyDialog.Builder(this);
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
				}else {
					cancelProgressDialog();
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
				}
			}
		});
		final Dialog dialog = builder.createDel();
		// The dialog is scheduled 100 ms later only if the activity is not finishing at that
		// point; a second show() is tried if the first left it hidden.
		if (!isFinishing()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.show();
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}, 100);
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Any progress dialog already open is replaced before the delayed request starts.
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		// The request starts 500 ms after the pull; offline, message 8 ends the refresh, hides the
		// refreshable list and shows the empty view.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					comUpdateData();
				}else {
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
		// There are no further pages, so a footer pull ends at once.
		mPullToRefreshView.onFooterRefreshComplete();
	}
	
	/**
	 * Adapter for the sortable list, built over backList itself. It reorders rows on drop and uses
	 * each row's isGone flag to decide whether that row's delete area is shown; after any toggle
	 * at most one row shows it.
	 */
	class BrandManagerAdapter extends BaseAdapter implements 
	DragSortListView.DropListener, DragSortListView.TransferListener {
		LayoutInflater inflater;
		List<FocusOnBaseBacks> mData;
		/**
		 * Fixed at the data size when the adapter is built, so it lies one past the last row and
		 * dataPosition maps every real row to itself; only isEnabled and getItem treat that
		 * position specially.
		 */
		private int mDivPos;
		
		BrandManagerAdapter(Context context, List<FocusOnBaseBacks> data){
			inflater = LayoutInflater.from(context);
			mData = data;
			mDivPos = data.size();
		}

		/**
		 * Skipped once right after a drop. A to of 0 hides every delete area; any other value
		 * shows the delete area only on the row recorded in Move and hides the rest.
		 */
		@Override
		public void transfer(int to) {
			if (!up_down) {
				if (to == 0) {
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i).setIsGone(false);
					}
				}else {
					for (int i = 0; i < mData.size(); i++) {
						if(Move == i){
							mData.get(i).setIsGone(true);
						}else{
							mData.get(i).setIsGone(false);
						}
					}
				}
				notifyDataSetChanged();
			}
			up_down = false;
		}
		
		@Override
		public void drop(int from, int to) {
			up_down = true;
			if (from != to) {
				FocusOnBaseBacks data = mData.remove(dataPosition(from));
				mData.add(dataPosition(to), data);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position != mDivPos;
		}

		public int getDivPosition() {
			return mDivPos;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public FocusOnBaseBacks getItem(int position) {
			return position == mDivPos ? null : mData.get(dataPosition(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		private int dataPosition(int position) {
			return position > mDivPos ? position - 1 : position;
		}

		/**
		 * Holder of the row bound most recently; each getView call overwrites it.
		 */
		MyHolder holder;
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_brandmanager, null);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_ename = (TextView) convertView.findViewById(R.id.tv_ename);
				holder.rel_del = (RelativeLayout) convertView.findViewById(R.id.rel_del);
				holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
				holder.relat = (RelativeLayout) convertView.findViewById(R.id.relat);
				convertView.setTag(holder);
			}else {
				holder = (MyHolder) convertView.getTag();
			}
			final FocusOnBaseBacks info = mData.get(position);
			// A true isGone flag shows the delete area and replays the slide-in animation every
			// time the row is bound.
			if(!info.getIsGone()){
				holder.rel_del.setVisibility(View.INVISIBLE);
			}else{
				holder.rel_del.setVisibility(View.VISIBLE);
				holder.rel_del.startAnimation(animation);
			}
			
			if (!"".equals(info.getName()) && info.getName() != null) {
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_name.setText(info.getName());
			}else {
				holder.tv_name.setVisibility(View.GONE);
				holder.tv_name.setText("");
			}

			
			if (!"".equals(info.getEnglishName()) && info.getEnglishName() != null) {
				holder.tv_ename.setText(info.getEnglishName());
				holder.tv_ename.setVisibility(View.VISIBLE);
			}else {
				holder.tv_ename.setVisibility(View.GONE);
				holder.tv_ename.setText("");
			}
			holder.img_logo.setTag(info);
			FocusOnBaseBacks model = (FocusOnBaseBacks) holder.img_logo.getTag();
			// The placeholder is set before the loader starts so a reused row view does not keep
			// the previous logo. The request adds the size suffix, for example _340x200.jpg at
			// density 2.
			if (!"".equals(model.getLogo()) && model.getLogo() != null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(info.getLogo()+"_"+width+"x"+height+".jpg",  holder.img_logo);
			}else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.point_gridimg_back));
			}
			
			holder.rel_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps that CommonUtils.isFastDoubleClick reports are ignored; other taps open
					// the confirmation for this row's id.
					if(!CommonUtils.isFastDoubleClick())
						ShowDelDialog(info.getId());
				}
			});
			
			holder.relat.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Records the touched row for transfer and returns false, so this listener
					// does not consume the touch.
					Move = position;
					return false;
				}
			});
			
			// The row's position is kept in the tag, so the click toggles this row's flag, clears
			// every other row's flag and redraws the list.
			holder.img_del.setTag(position);
			holder.img_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					for (int i = 0; i < mData.size(); i++) {
						if (index == i) {
							if (mData.get(i).getIsGone()) {//显示时，变为隐藏
								mData.get(i).setIsGone(false);
							}else {//隐藏时，变为显示
								mData.get(i).setIsGone(true);
							}
						}else {
							mData.get(i).setIsGone(false);
						}
					}
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}

		private class MyHolder{
			ImageView img_logo;
			TextView tv_name;
			TextView tv_ename;
			RelativeLayout rel_del;
			ImageView img_del;
			RelativeLayout relat;
		}
		
	}

	
	/**
	 * 相关品牌管理适配器.
	 */
	class ComBrandAdapter extends BaseAdapter{
		LayoutInflater inflater;
		ComBrandAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return combackList == null ? 0 : combackList.size();
		}

		@Override
		public Object getItem(int i) {
			return combackList == null ? null : combackList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewgroup) {
			MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_compilebrand, null);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_ename = (TextView) convertView.findViewById(R.id.tv_ename);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			FocusOnBaseBack back = combackList.get(i);
			if (!"".equals(back.getName()) && back.getName() != null) {
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_name.setText(back.getName());
			}else {
				holder.tv_name.setVisibility(View.GONE);
				holder.tv_name.setText("");
			}

			
			if (!"".equals(back.getEnglishName()) && back.getEnglishName() != null) {
				holder.tv_ename.setText(back.getEnglishName());
				holder.tv_ename.setVisibility(View.VISIBLE);
			}else {
				holder.tv_ename.setVisibility(View.GONE);
				holder.tv_ename.setText("");
			}
			
			holder.img_logo.setTag(back);
			FocusOnBaseBack model = (FocusOnBaseBack) holder.img_logo.getTag();
			if (!"".equals(model.getLogo()) && model.getLogo() != null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(model.getLogo()+"_"+width+"x"+height+".jpg",  holder.img_logo);
			}else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.point_gridimg_back));
			}
			return convertView;
		}
		private class MyHolder{
			ImageView img_logo;
			TextView tv_name;
			TextView tv_ename;
		}
	}
	
	/**
	 * Sets the drag-scroll speed: a w above 0.8 gives the row count times 1000 (12 rows give
	 * 12000), and otherwise the speed is 10 times w, so 0.5 gives 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile =
            new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            if (w > 0.8f) {
                // Traverse all views in a millisecond
                return ((float) badapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };
	
	/**
	 * Drag controller whose handle is each row's relat view, with drag-to-remove turned off. It
	 * refuses drags at the divider position, stretches the floating row as the finger moves right,
	 * and keeps the floating row on its side of the divider row while that row is visible.
	 */
	private class SectionController extends DragSortController {
		DragSortListView mDslv;
		private BrandManagerAdapter mAdapter;
		private int mDivPos;
		private int mPos;
		private int origHeight = -1;

		public SectionController(DragSortListView dslv, BrandManagerAdapter adapter) {
			super(dslv, R.id.relat, 0, 0);
			
			setRemoveEnabled(false);
			
			mDslv = dslv;
			mAdapter = adapter;
			mDivPos = adapter.getDivPosition();
		}

		@Override
		public int startDragPosition(MotionEvent ev) {
			// A hit on the divider position, or at an x at or beyond the list width, returns -1,
			// so no drag starts.
			int res = super.dragHandleHitPosition(ev);
			if (res == mDivPos) {
				res = -1;
			} else {
				int width = mDslv.getWidth(); 
				if (((int) ev.getX()) >= width) {
					res = -1;
				}
			}
			return res;
		}

		@Override
		public View onCreateFloatView(int position) {
			mPos = position;
			// The floating copy is a freshly inflated view from the adapter, because null is
			// passed as convertView.
			View v = mAdapter.getView(position, null, mDslv);
			return v;
		}

		@Override
		public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
			int first = mDslv.getFirstVisiblePosition();
			int lvDivHeight = mDslv.getDividerHeight();
			
			// The floating view's natural height is captured once, before any stretching changes
			// it.
			if (origHeight == -1) {
				origHeight = floatView.getHeight();
			}
			
			View div = mDslv.getChildAt(mDivPos - first);
			
			// Beyond the middle, height grows with distance, divided by the integer width/5: on a
			// 1000 px list, x 900 gives (900-500)/200 = 2, doubling the height, while x 600 gives
			// 0.5 and max keeps the original height.
			if (touchPoint.x > mDslv.getWidth() / 2) {
				float scale = touchPoint.x - mDslv.getWidth() / 2;
				scale /= (float) (mDslv.getWidth() / 5);
				ViewGroup.LayoutParams lp = floatView.getLayoutParams();
				lp.height = Math.max(origHeight, (int) (scale * origHeight));
				Log.d("mobeta", "setting height " + lp.height);
				floatView.setLayoutParams(lp);
			}
			
			// getChildAt returns null when the divider row is off screen, and then no clamp
			// applies. A row dragged from below stays under the divider's bottom, and one from
			// above stays over its top, each with the list's divider gap.
			if (div != null) {
				if (mPos > mDivPos) {
					int limit = div.getBottom() + lvDivHeight;
					if (floatPoint.y < limit) {
						floatPoint.y = limit;
					}
				} else if (mPos < mDivPos) {
					int limit = div.getTop() - lvDivHeight - floatView.getHeight();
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
}
