/*
 * Shows a list of life categories and lets the user follow or unfollow each one, with a button
 * that opens Activity_TypeManager. The list is fetched on a background thread in updateData, and
 * the API result is sent as a Message to the single handler. That handler changes backList and the
 * views, and it reopens the OnClick gate that each row tap closes. An add or cancel request flips
 * one row's state in backList and raises the application's update flag so other screens can
 * reload.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmessage.android.apic.back.common.ListBack;
import com.handmessage.android.apic.back.common.StatusBack;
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

/**
 * 
 * @Description:主题——类别——添加关注
 */
public class Activity_TypeInsert extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	ImageView					img_left;
	TextView					tv_title;
	TextView					showRight;
	LinearLayout				layout;
	ListView					type_listview;
	PullToRefreshView			mPullToRefreshView;
	TypeAdapter					tadapter;
	String						title;
	ConfigEntity				config;
	/**
	 * Rows shown by TypeAdapter; null until the first successful fetch, which also switches on
	 * refreshing in onResume.
	 */
	List<FocusOnManageBack>		backList;
	private String				device;
	/**
	 * Multiplier for the logo size in TypeAdapter.
	 */
	private float				density;
	/**
	 * Gate against overlapping follow requests: a row tap sets it false, and handler cases 1, 3, 4
	 * and 5 set it back to true.
	 */
	boolean						OnClick=true;
	/**
	 * Text of the last server message shown as a toast; an empty string shows nothing.
	 */
	String						message="";
	private Context mContext;
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_typeinsert );
		mContext=this;
		config=MyConfig.LoadConfig( this );
		// init must run first because updateData sends device, and findView must run before
		// getData, which writes into tv_title.
		init();
		findView();
		getData();
		showProgressDialog( "" ,"请稍候...");
		// Without a network the spinner opened just above is closed at once and no request is
		// made.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			updateData();
		}else{
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}

	private void init() {
		device=config.device;
		// A null or empty device id from the stored config falls back to the id the device
		// reports.
		if(device==null||"".equals( device )){
			device=AndroidUtil.getDeviceId( this );
		}
		density=config.density;
		// A stored density of 0 means none was saved, so it is read from the display instead.
		if(density==0){
			density=AndroidUtil.getDisplay( this )[2];
		}
	}

	private void getData() {
		try {
			title = getIntent().getStringExtra("title");
			// An empty title leaves the layout's text in place; any exception from the intent is
			// ignored.
			if (!"".equals(title)) {
				tv_title.setText( title + "添加" );
			}
		} catch (Exception e) {
		}
	}

	private void findView() {
		layout = (LinearLayout) findViewById(R.id.layout);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.type_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The footer is closed at once, and onFooterRefresh closes it again because the list is
		// loaded in one page.
		mPullToRefreshView.onFooterRefreshComplete(0);
		type_listview = (ListView) findViewById(R.id.type_listview);
		tv_title = (TextView) findViewById(R.id.title);
		showRight = (TextView) findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the first resume after onCreate, which has already started a load, and reloads on
		// later returns, such as coming back from Activity_TypeManager.
		if(backList!=null){
			updateData();
		}
	}

	private void updateData() {
		new Thread(){
			public void run() {
				// The answer comes on the handler's thread, the main thread, like every view change here.
				ApiUtil.c.theme.focusOnCategoryManage( device ,Type.LIFE, "" ,0,0,new ApiCallBack<ListBack<FocusOnManageBack>>() {
					public Handler getHandler(){
						return handler;
					}
					@Override
					public void callback( ApiBack<ListBack<FocusOnManageBack>> response ) {
						if(response.getStatus().getHttpCode()==200){
							List<FocusOnManageBack> back=response.getBack().getList();
							// A 200 reply with no list goes to case 1 with no text, which only
							// closes the spinner and the header and shows no toast.
							if(back==null){
								Message msg=new Message();
								msg.what=1;
								handler.sendMessage( msg );
							}else{
								backList=back;
								handler.sendEmptyMessage( 0 );
							}
						}else{
							// This row shows the header refresh finishing as the answer to the
							// server reply.
							mPullToRefreshView.onFooterRefreshComplete(0);
							Message msg=new Message();
							msg.obj=response.getStatus().getMessage();
							msg.what=1;
							handler.sendMessage( msg );
						}
					}
				});
			};
		}.start();
	}
	/**
	 * Runs the request on a new thread; success with status 1 sends case 3 with the id, another
	 * status sends case 5 with the server text, and a non-200 reply sends case 1.
	 */
	private void addFocusOnCategory( final long subCategoryId){
		showProgressDialog( "" ,"请稍候...");
		new Thread(){
			public void run() {
				ApiUtil.c.theme.addFocusOnCategory( device ,Type.LIFE, subCategoryId ,new ApiCallBack<StatusBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}
					@Override
					public void callback( ApiBack<StatusBack> response ) {
						if(response.getStatus().getHttpCode()==200){
							if(response.getBack().getStatus()==1){
								Message msg=new Message();
								msg.what=3;
								msg.obj=subCategoryId;
								handler.sendMessage( msg );
							}else{
								Message msg=new Message();
								msg.what=5;
								msg.obj=response.getBack().getMessage();
								handler.sendMessage( msg );
							}
						}else{
							Message msg=new Message();
							msg.obj=response.getStatus().getMessage();
							msg.what=1;
							handler.sendMessage( msg );
						}
					}
				});
			};
		}.start();
	}
	/**
	 * Same branches as addFocusOnCategory, but the request starts on the calling thread and
	 * success sends case 4.
	 */
	private void cancelFocusOnCategory( final long subCategoryId){
		showProgressDialog( "" ,"请稍候...");
		ApiUtil.c.theme.cancelFocusOnCategory( device ,Type.LIFE, subCategoryId ,new ApiCallBack<StatusBack>() {
			@Override
			public Handler getHandler() {
				return handler;
			}
			@Override
			public void callback( ApiBack<StatusBack> response ) {
				if(response.getStatus().getHttpCode()==200){
					if(response.getBack().getStatus()==1){
						Message msg=new Message();
						msg.what=4;
						msg.obj=subCategoryId;
						handler.sendMessage( msg );
					}else{
						Message msg=new Message();
						msg.what=5;
						msg.obj=response.getBack().getMessage();
						handler.sendMessage( msg );
					}
				}else{
					Message msg=new Message();
					msg.obj=response.getStatus().getMessage();
					msg.what=1;
					handler.sendMessage( msg );
				}
			}
		});
	}

	/**
	 * Cases: 0 is a list loaded, 1 is an error or offline message, 3 is followed, 4 is unfollowed
	 * and 5 is a refusal from the server. Each case closes the progress dialog.
	 */
	Handler handler= new Handler( new Handler.Callback() {
		public boolean handleMessage( Message msg ) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				if(backList!=null){
					// A new adapter is set on each successful load, so a pull-to-refresh rebinds
					// the whole list.
					tadapter=new TypeAdapter(mContext);
					type_listview.setAdapter(tadapter);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				tadapter.notifyDataSetChanged();
				break;
			case 1:
				cancelProgressDialog();
				// The text comes from a server status, and a resource id comes from
				// onHeaderRefresh when offline.
				if(msg.obj instanceof String){
					message=(String) msg.obj;
					if(!"".equals( message)){
						ToastUtil.show( mContext ,message);
					}
				}else if(msg.obj instanceof Integer){
					// string resource id
					ToastUtil.show( mContext ,(Integer) msg.obj);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				OnClick=true;
				break;
			case 3:
				cancelProgressDialog();
				ToastUtil.show( mContext ,"添加成功");
				long subCategoryId=(Long) msg.obj;
				// Every row whose id matches is marked; id 0 never matches, so a row with id 0
				// keeps its state. For example, id 7 sets state 1 on each row whose getId() is 7.
				for (int i = 0; i < backList.size(); i++) {
					if(subCategoryId!=0&& subCategoryId==backList.get( i ).getId()){
						backList.get( i ).setState( 1 );
					}
				}
				OnClick=true;
				tadapter.notifyDataSetChanged();
				HmcApplication.getInstance().setIs_update( true);
				break;
			case 4:
				cancelProgressDialog();
				ToastUtil.show( mContext ,"取消成功");
				subCategoryId=(Long) msg.obj;
				for (int i = 0; i < backList.size(); i++) {
					if(subCategoryId!=0&& subCategoryId==backList.get( i ).getId()){
						backList.get( i ).setState( 0 );
					}
				}
				OnClick=true;
				tadapter.notifyDataSetChanged();
				HmcApplication.getInstance().setIs_update( true );
				break;
			case 5:
				cancelProgressDialog();
				message=(String) msg.obj;
				if(!"".equals( message)){
					ToastUtil.show( mContext ,message);
				}
				OnClick=true;
				break;
			}
			return false;
		}
	});

	@Override
	public boolean onKeyDown( int keyCode ,KeyEvent event ) {
		// Back closes the screen here and returns false instead of passing the key on.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}
		return super.onKeyDown( keyCode ,event );
	}
	@Override
	public void onClick( View v ) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.showRight:
			if(NetWorkUtil.isNetworkAvailable(mContext)){
				Intent intent=new Intent(this,Activity_TypeManager.class);
				intent.putExtra("title", title);
				startActivity( intent);
			}else{
				ToastUtil.show( mContext ,R.string._CHECKNETWORK);
			}
			break;
		}
	}
	@Override
	public void onHeaderRefresh( PullToRefreshView view ) {
		// Closes any open dialog before showing a new one, so dialogs do not stack up when the
		// user pulls again.
		cancelProgressDialog();
		showProgressDialog( "" ,"请稍候...");
		// The network check and the load wait one second after the pull. The offline path goes
		// through handler case 1 so the header is still closed.
		mPullToRefreshView.postDelayed( new Runnable() {
			@Override
			public void run() {
				if(NetWorkUtil.isNetworkAvailable( mContext)){
					updateData();
				}else{
					Message msg=new Message();
					msg.obj=R.string._CHECKNETWORK;
					msg.what=1;
					handler.sendMessage( msg);
				}
			}
		}, 1000);
	}
	@Override
	public void onFooterRefresh( PullToRefreshView view ) {
		mPullToRefreshView.onFooterRefreshComplete();
	}

	class TypeAdapter extends BaseAdapter{
		LayoutInflater	inflater;
		ImageLoader		loader;
		int				widght;
		int				height;
		TypeAdapter(Context context){
			inflater=LayoutInflater.from( context);
			loader=new ImageLoader( context);
			// Pixel size asked for in the logo URL; with density 2.0 this gives 416 by 432, and
			// the request becomes logo + "_416x432.jpg".
			widght = (int) (208 * density);
			height = (int) (216 * density);
		}
		@Override
		public int getCount() {
			return backList==null?0:backList.size();
		}
		@Override
		public Object getItem( int position ) {
			return backList==null?null:backList.get( position );
		}
		@Override
		public long getItemId( int position ) {
			// The position is the id, so ids are stable only while backList stays unchanged.
			return position;
		}
		@Override
		public View getView( int position ,View convertView ,ViewGroup parent ) {
			MyHolder holder;
			if(convertView==null){
				holder=new MyHolder();
				convertView=inflater.inflate( R.layout.item_typeinsert ,null);
				holder.img_logo=(ImageView) convertView.findViewById( R.id.img_logo );
				holder.img_stats=(ImageView) convertView.findViewById( R.id.img_stats);
				holder.tv_name=(TextView) convertView.findViewById( R.id.tv_name);
				holder.rel=(RelativeLayout) convertView.findViewById( R.id.rel );
				convertView.setTag( holder);
			}else{
				holder=(MyHolder) convertView.getTag();
			}
			FocusOnManageBack back = backList.get( position );
			// The row's click target carries its item, so the OnClick listener can read the id and
			// state when tapped.
			holder.rel.setTag(back);
			holder.rel.setOnClickListener(new OnClick());
			// State 0 means not followed and shows add_p; any other state shows add_f.
			if(back.getState()==0){
				holder.img_stats.setImageDrawable(getResources().getDrawable( R.drawable.add_p));
			}else{
				holder.img_stats.setImageDrawable(getResources().getDrawable( R.drawable.add_f));
			}
			if(!"".equals( back.getName())){
				holder.tv_name.setText( back.getName());
			}else{
				holder.tv_name.setText( "");
			}
			holder.img_logo.setTag( back);
			FocusOnManageBack info=(FocusOnManageBack) holder.img_logo.getTag();
			//显示图片
			if(!"".equals( info.getLogo())&&info.getLogo()!=null){
				// The icon_base placeholder is set first, so a reused row never shows the previous
				// item's logo while the new one loads.
				holder.img_logo.setImageDrawable( getResources().getDrawable( R.drawable.icon_base) );
				loader.DisplayImage(info.getLogo() + "_" + widght + "x" + height + ".jpg",holder.img_logo);
			}else{
				holder.img_logo.setImageDrawable(getResources().getDrawable( R.drawable.base_image) );
			}
			return convertView;
		}
		private class MyHolder {
			ImageView img_logo;
			ImageView img_stats;
			TextView tv_name;
			RelativeLayout rel;
		}
		class OnClick implements View.OnClickListener{

			@Override
			public void onClick( View v ) {
				// Taps too close together are dropped before the gate is checked.
				if(!CommonUtils.isFastDoubleClick()){
					if(OnClick){
						OnClick=false;
						if(NetWorkUtil.isNetworkAvailable( mContext)){
							FocusOnManageBack back=(FocusOnManageBack) v.getTag();
							// State 0 sends a follow, state 1 sends an unfollow, and any other
							// state sends no request.
							switch (back.getState()) {
								case 0:
									addFocusOnCategory( back.getId());
									break;
								case 1:
									cancelFocusOnCategory( back.getId());
									break;
							}
						}else{
							// Offline taps reopen the gate at once because no reply will come to
							// reopen it.
							OnClick=true;
							ToastUtil.show( mContext ,R.string._CHECKNETWORK);
						}
					}
				}
			}
			
		}
	}
}
