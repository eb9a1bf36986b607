/*
 * Shows a list of store categories from the API and lets the user add or cancel each one with a
 * tap. Loads run on a background thread. Their callbacks post numbered messages to the shared
 * handler, which updates backList, the adapter and the progress dialog on the main thread. Taps on
 * rows go through the OnClick flag, so only one add or cancel request is in flight at a time.
 * Pulling down the header reloads the whole list, and the footer has no paging.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmessage.android.apic.back.common.ListBack;
import com.handmessage.android.apic.back.common.StatusBack;
import com.handmessage.android.apic.back.focuson.FocusOnBaseBack;
import com.handmessage.android.apic.back.focuson.FocusOnManageBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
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

import java.util.List;

public class Activity_ShopInsert extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mPullToRefreshView;
	ListView shop_listview;
	Context mContext;
	ConfigEntity config;
	/**
	 * The rows the adapter shows. It stays null until the first successful load, and onResume uses
	 * that null to tell whether a load has already finished.
	 */
	List<FocusOnManageBack> backList;
	TypeAdapter tadapter;
	//标题
	private String title;
	/**
	 * The device id sent with every API call. It comes from the stored config, or from AndroidUtil
	 * when the config has none.
	 */
	private String device;
	private float density;
	/**
	 * Logo size in pixels, set in init from density. For example, density 2.0 gives 340 by 200.
	 */
	private int width,height;
	TextView tv_title,showRight;
	ImageView img_left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopinsert);
		mContext=this;
		// The config must load before init reads it, and findView must run before getData because
		// getData writes into tv_title.
		config=MyConfig.LoadConfig(this);
		init();
		findView();
		getData();
		// The dialog is shown before the network check. It is closed either by the else branch
		// below or by the handler once the request answers.
		showProgressDialog("", "请稍候...");
		if(NetWorkUtil.isNetworkAvailable(mContext)){
			updateData(); 
		}else{
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}
	
	private void getData(){
		try {
			title=this.getIntent().getStringExtra("title");
			if(!"".equals(title)){
				// The screen title passed in by the caller gets a fixed suffix appended.
				tv_title.setText(title+"添加");
			}
		} catch (Exception e) {
		}
		
	}
	private void init() {
		device=config.device;
		if(device==null||"".equals(device)){
			device=AndroidUtil.getDeviceId(this);
		}
		density=config.density;
        // A density of 0 means the config holds none, so the third value from
        // AndroidUtil.getDisplay is used instead.
        if(density==0){
            float[] display= AndroidUtil.getDisplay(this);
            density=(display[2]);
        }
		// These sizes go into the logo URL that getView builds, as in logo + "_340x200.jpg" when
		// density is 2.0.
		width=(int) (170*density);
		height=(int) (100*density);
	}

	private void findView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.shop_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);	
		shop_listview = (ListView) findViewById(R.id.shop_listview);	
		tv_title=(TextView) findViewById(R.id.title);
		showRight=(TextView) findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left=(ImageView) findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only after a first load has succeeded, so that coming back to this screen
		// refreshes every item's state.
		if(backList!=null){
			updateData(); 
		}
	}
	/**
	 * 获取数据
	 */
	private void updateData() {
		new Thread() {
			public void run() {
				// Each result becomes a handler message. A list gives code 0. A null list gives
				// code 1 with no text. A non-200 reply gives code 1 carrying the server's message.
				ApiUtil.c.theme.focusOnCategoryManage(device,Type.STORE,"", 0, 0, new ApiCallBack<ListBack<FocusOnManageBack>>() {
					@Override
					public Handler getHandler() {
						return handler;
					}
					@Override
					public void callback(
							ApiBack<ListBack<FocusOnManageBack>> response) {
	                    if(response.getStatus().getHttpCode()==200){
	                    	List<FocusOnManageBack> back=response.getBack().getList();
	                    	if(back==null){
	                    		Message msg=new Message();
	                    		msg.what=1;
	                    		handler.sendMessage(msg);
	                    	}else{
	                    		// backList is written on the handler's thread, the main thread,
	                    		// just before the handler runs code 0.
	                    		backList=back;
	            				handler.sendEmptyMessage(0);              						                						
	                    	} 
	                    }else{  
	                    	mPullToRefreshView.onFooterRefreshComplete(0);
		                    Message msg=new Message();
		                    msg.obj=response.getStatus().getMessage();		                    
		        			msg.what=1;
		        			handler.sendMessage(msg);                 	                      	
	                    } 	 
					}
				});
			}
		}.start();
	}
	
	/**
	 * 添加
	 * 
	 * @param id
	 */
	private void addFocusOnCategory(final long id) {
		showProgressDialog("", "请稍候...");
		new Thread() {
			public void run() {
				// Status 1 from the server gives code 3 carrying the id. Any other status gives
				// code 5 with the server's message, and a non-200 reply gives code 1.
				ApiUtil.c.theme.addFocusOnCategory(device,Type.STORE,id, new ApiCallBack<StatusBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}
					@Override
					public void callback(
							ApiBack<StatusBack> response) {
	                    if(response.getStatus().getHttpCode()==200){
	                    	if(response.getBack().getStatus()==1){
	            				Message msg = new Message();
	            				msg.what=3;
	            				msg.obj=id;
	            				handler.sendMessage(msg);
	            			}else{
	            				Message msg = new Message();
	            				msg.what=5;
	            				msg.obj=response.getBack().getMessage();
	            				handler.sendMessage(msg);
	            			}               							
	                    }else{
	                    	Message msg = new Message();;
	                    	msg.obj=response.getStatus().getMessage();
		        			msg.what=1;
		        			handler.sendMessage(msg); 	                    	
	                    }  	 
					}
				});
			}
		}.start();

	}
	
	/**
	 * 取消收藏
	 * @param id
	 */
	private void cancelFocusOnCategory(final long id) {
		showProgressDialog("", "请稍候...");
			// Uses the same message scheme as addFocusOnCategory, except that success sends code
			// 4.
			ApiUtil.c.theme.cancelFocusOnCategory(device,Type.STORE,id, new ApiCallBack<StatusBack>() {
				@Override
				public Handler getHandler() {
					return handler;
				}
				@Override
				public void callback(
						ApiBack<StatusBack> response) {
                    if(response.getStatus().getHttpCode()==200){
                    	if(response.getBack().getStatus()==1){
            				Message msg = new Message();
            				msg.what=4;
            				msg.obj=id;
            				handler.sendMessage(msg);
            			}else{
            				Message msg = new Message();
            				msg.what=5;
            				msg.obj=response.getBack().getMessage();
            				handler.sendMessage(msg);
            			}               							
                    }else{
                    	Message msg = new Message();;
                    	msg.obj=response.getStatus().getMessage();
	        			msg.what=1;
	        			handler.sendMessage(msg); 	                    	
                    }  	 
				}
			});
	}
	float down_x, down_y, up_x, up_y;
	float oldX = 0, oldY = 0;
	/**
	 * Gate for add and cancel requests. A row tap sets it false, and handler codes 1, 3, 4 and 5
	 * set it back to true once the request has answered.
	 */
	boolean OnClick = true;

	
	/**
	 * Runs on the main thread. Code 0 shows a loaded list, 1 is a load or HTTP failure, 3 and 4
	 * are a successful add or cancel, and 5 is a refusal from the server.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				if (backList != null) {
					// A new adapter is built on every successful load. It reads backList directly
					// and does not copy it.
					tadapter = new TypeAdapter(mContext);
					shop_listview.setAdapter(tadapter);
				}			
				mPullToRefreshView.onHeaderRefreshComplete();                
				tadapter.notifyDataSetChanged();
			 	break;
			case 1:
				cancelProgressDialog();
				String msgText=(String)msg.obj;
			    if(!"".equals(msgText)){
			    	ToastUtil.show(mContext, msgText);
			    }
			    mPullToRefreshView.onHeaderRefreshComplete();
			    OnClick=true;
				break;	
			case 3:
				cancelProgressDialog();
				ToastUtil.show(mContext,"添加成功");
				long id = (Long)msg.obj;
				// Marks every entry whose id matches as added, which is state 1. An id of 0 never
				// matches.
				for(int i=0;i<backList.size();i++){
					if(id!=0&&id==backList.get(i).getId()){
						backList.get(i).setState(1);
					}
				}
        		OnClick=true;
				tadapter.notifyDataSetChanged();	
				// Raises the application-wide update flag after a change. Case 4 does the same.
				HmcApplication.getInstance().setIs_update(true);
				break;
			case 4:
				cancelProgressDialog();
				ToastUtil.show(mContext,"取消成功");
				id = (Long)msg.obj;
				for(int i=0;i<backList.size();i++){
					if(id!=0&&id==backList.get(i).getId()){
						backList.get(i).setState(0);
					}
				}
        		OnClick=true;
				tadapter.notifyDataSetChanged();
				HmcApplication.getInstance().setIs_update(true);
				break;
			case 5:
				cancelProgressDialog();
				String text=(String)msg.obj;
			    if(!"".equals(text)){
			    	ToastUtil.show(mContext, text);
			    }
			    OnClick=true;
				break;	
			}
			// Returning false tells the Handler the message was not fully consumed here.
			return false;
		}
	});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and reports the key as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showRight:
			if(NetWorkUtil.isNetworkAvailable(mContext)){
		      Intent intent=new Intent(this,Activity_ShopManager.class);
		      // The manager screen gets the same title this screen was opened with.
		      intent.putExtra("title", title);
		      startActivity(intent);
			}else{
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
			}
			break;
		case R.id.img_left:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {	
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
			// Waits 1000 ms before reloading, and checks the network at that moment. When offline
			// it goes through handler code 1, which closes the dialog and ends the header refresh.
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(NetWorkUtil.isNetworkAvailable(mContext)){
						updateData();
					}else{
						Message msg=new Message();
	                    msg.obj=mContext.getString(R.string._CHECKNETWORK);
	        			msg.what=1;
	        			handler.sendMessage(msg);	
					}
					
				}
			}, 1000);				
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Ends the footer refresh at once, since the list loads in one request with no further
		// pages.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	class TypeAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ImageLoader loader;
		TypeAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			loader = new ImageLoader(context);
		}
		@Override
		public int getCount() {
			// Returns 0 while backList is null, so the list shows as empty.
			return backList == null ? 0 : backList.size();
		}
		@Override
		public Object getItem(int position) {
			return backList == null ? null : backList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The item id is simply the row position.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// New rows inflate the layout and cache their views in a MyHolder tag. Recycled rows
			// reuse the cached holder.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_shopinsert, null);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.img_stats=(ImageView) convertView.findViewById(R.id.img_stats);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_ename = (TextView) convertView.findViewById(R.id.tv_ename);
				holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
	             convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}		
			FocusOnManageBack back = backList.get(position);
			// An empty name hides its TextView and clears the text, so a recycled row keeps no
			// stale value. The English name is handled the same way.
			if (!"".equals(back.getName())) {
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_name.setText(back.getName());
			} else {
				holder.tv_name.setVisibility(View.GONE);
				holder.tv_name.setText("");
			}
			if (!"".equals(back.getEnglishName())) {
				holder.tv_ename.setVisibility(View.VISIBLE);
				holder.tv_ename.setText(back.getEnglishName());
			} else {
				holder.tv_ename.setVisibility(View.GONE);
				holder.tv_ename.setText("");
			}
			// The row keeps its current item as its tag, so the listener reads the state at tap
			// time rather than at bind time.
			holder.rel.setTag(back);
			holder.rel.setOnClickListener(new OnClick());
			// State 0, not yet added, shows add_p. Every other state shows add_f.
			if(back.getState()==0){
				holder.img_stats.setImageDrawable(getResources().getDrawable(R.drawable.add_p));
			}else{
				holder.img_stats.setImageDrawable(getResources().getDrawable(R.drawable.add_f));
			}
			holder.img_logo.setTag(back);
			FocusOnBaseBack model = (FocusOnBaseBack) holder.img_logo.getTag();
			// With a logo, icon_base is shown while ImageLoader fetches the sized image. Without
			// one, point_gridimg_back is shown.
			if (!"".equals(model.getLogo()) && model.getLogo() != null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(model.getLogo() + "_" + width+ "x" + height+ ".jpg", 
						             holder.img_logo);
			} else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.point_gridimg_back));
			}
			return convertView;
		}
		
		private class MyHolder {
			ImageView img_logo,img_stats;
			TextView tv_name;
			TextView tv_ename;
			RelativeLayout rel;
		}
		//按钮监听
		class OnClick implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Fast repeat taps are dropped before the OnClick gate is checked.
				if(CommonUtils.isFastDoubleClick()){
					return;
				}
				if(OnClick){
					OnClick=false;
					if(NetWorkUtil.isNetworkAvailable(mContext)){
						FocusOnManageBack back=(FocusOnManageBack)v.getTag();
						// State 0 sends an add request and state 1 sends a cancel, each for the
						// row's id.
						switch (back.getState()) {
						case 0:								
							addFocusOnCategory(back.getId());
							break;
						case 1:
							cancelFocusOnCategory(back.getId());
							break;
						}
					}else{
						// No request was sent, so nothing would reopen the gate. It is reopened
						// here instead.
						OnClick=true;
						ToastUtil.show(mContext, R.string._CHECKNETWORK);
					}
				}
			}
		}
	}
}
