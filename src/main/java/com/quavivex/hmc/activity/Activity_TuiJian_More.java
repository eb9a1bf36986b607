/*
 * Shows a paged list of recommended stores near the user, using location to order the results.
 * onCreate loads the config, reads device and density, wires the list and pull-to-refresh, then
 * resolves coordinates. A cached location in the application instance is reused when
 * LocationUtils.startWork accepts its time. Otherwise AMap updates are requested with a 12-second
 * timeout. Once lat/lon are settled, updateData fetches offset 0, and each footer pull calls
 * loadMore at the current list size. Both requests report through handler, which ends the refresh
 * animations and either redraws the adapter from the shared home_list or shows an error toast.
 */
package com.quavivex.hmc.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.handmessage.android.apic.back.common.ListBack;
import com.handmessage.android.apic.back.home.HomeStoreBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiBackStatus;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.tools.LocationUtils;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.TimeUtil;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.PullToRefreshView;

import java.util.List;

/**
 * 推荐更多的列表
 * @fileName Activity_TuiJian_More.java
 *
 */
public class Activity_TuiJian_More extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,AMapLocationListener,Runnable{
	HmcApplication application;
    ListView tuijian_listview;
    MyAdapter mAdapter;
    List<HomeStoreBack> home_list;
    PullToRefreshView mPullToRefreshView;
   	int start=0;
   	/**
   	 * Page size for both requests. After a first page of 20 rows, the next footer pull asks for
   	 * offset 20 with limit 20.
   	 */
   	int limit=20;
   	TextView tv_title;
   	 String title;
   	 
   	 ImageView img_left;
   	 private Context mContext;
   	 ConfigEntity config;
   	  /**
   	   * Stay 0.0 until a fix or a cached location sets them; the timeout path sends whatever
   	   * values they hold.
   	   */
   	  double lat;
       double lon;
       LocationUtils loc;
       private String device;
       private float density;
       int width;
       int height;
       private LocationManagerProxy aMapLocManager = null;
       /**
        * Null means no fix has arrived since the last initLocation; run() uses this to decide
        * whether to fetch without one.
        */
       private AMapLocation aMapLocation;
       @Override
       protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.activity_tuijian_more);
           mContext = this;
           // Must load before init(), which reads device and density from it.
           config = MyConfig.LoadConfig(this);
           init();
           findView();
           getData();
           // The dialog stays up until a handler message dismisses it, or the no-network branch
           // below does.
           showProgressDialog("","请稍候...");
   		if (NetWorkUtil.isNetworkAvailable(mContext)) {
   			initlocation();
   		} else {
   			cancelProgressDialog();
   			ToastUtil.show(mContext, R.string._CHECKNETWORK);
   		}
       }
       
   	// 定位，12秒内未定位成功则停止
       private void initLocation() {
       	// Reset so the pending timeout sees null until a new fix arrives.
       	aMapLocation = null;
       	aMapLocManager = LocationManagerProxy
   				.getInstance(this);
       	// Provider "lbs", at least 2000 ms and 10 m between updates, delivered to this activity's
       	// AMapLocation callback.
       	aMapLocManager.requestLocationUpdates(
   				"lbs", 2 * 1000, 10, this);
   		// Schedules this activity's run() as the timeout on map_handler, which is kept apart from
   		// the message handler below.
   		map_handler.postDelayed(this, 12000);
       }
       private Handler map_handler = new Handler();
       private void init(){
       	device = config.device;
   		// Falls back to the platform id when the config holds no device id.
   		if (device == null || "".equals(device)) {
   			device = AndroidUtil.getDeviceId(this);
   		}
   		density = config.density;
   		// A density of 0 means the config has none, so the third element of AndroidUtil.getDisplay
   		// is used instead.
   		if (density == 0f) {
   			density = AndroidUtil.getDisplay(this)[2];
   		}
   		// Pixel sizes scale with density, e.g. density 2.0 gives 280 by 200.
   		width = (int) (140*density);
   		height = (int) (100*density);
       }
       /**
        * 查找布局
        */
       private void findView(){
       	mPullToRefreshView = (PullToRefreshView) findViewById(R.id.tuijian_refresh_view);
		 mPullToRefreshView.setOnHeaderRefreshListener(this);
		 mPullToRefreshView.setOnFooterRefreshListener(this);
		 mPullToRefreshView.onFooterRefreshComplete(0);
		 
	      tuijian_listview = (ListView)  findViewById(R.id.tuijian_listview);
	      // 条目的点击事件 
	     tuijian_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	// 点击条目时回调的方法 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores a second tap that comes too soon after the first, so one tap opens only
				// one page.
				if(!CommonUtils.isFastDoubleClick()){
				 if(NetWorkUtil.isNetworkAvailable(mContext)){
			         // position indexes home_list directly, as the adapter does. Rows whose id is
			         // 0 open nothing.
			         if(home_list != null && 0 !=home_list.get(position).getId()){
			        	 Intent intent= new Intent(mContext,Activity_TuijianforWeb.class);
			        	 // Activity_TuijianforWeb reads the "path" extra as the URL to load.
			        	 intent.putExtra("path", home_list.get(position).getHtmlUrl());
					     mContext.startActivity(intent);
			         }
		   		}else {
		   			ToastUtil.show(mContext,R.string._CHECKNETWORK);
		   		}
				}
			}
		});
	     
		 tv_title = (TextView) findViewById(R.id.title);
		 img_left = (ImageView) findViewById(R.id.img_left);
		 img_left.setOnClickListener(this);
       }
       
	   private void getData(){
			try {
				Intent intent = getIntent();
				title = intent.getStringExtra("title");
				// Only an exactly empty title keeps the layout's default text.
				if(!"".equals(title)){
					tv_title.setText(title);
				}
			} catch (Exception e) {
				// 标题缺失时保留默认标题
			}
		}
       
       /**
        * 加载更多
        */
       private void loadMore(final int start){
       	// The request runs on its own thread and reports back only through handler messages.
       	new Thread(){
           	public void run(){
       	    ApiUtil.c.theme.recommendStoreList(lon, lat,start,limit, new ApiCallBack<ListBack<HomeStoreBack>>() {
               @Override
               public Handler getHandler() {
                   return handler;
               }
               @Override
               public void callback(ApiBack<ListBack<HomeStoreBack>> response) {
                   ApiBackStatus apiBackStatus = response.getStatus();
                   // Success needs both HTTP 200 and a body; anything else sends what=1 with the
                   // status message.
                   if(apiBackStatus.getHttpCode() == 200 && null != response.getBack()) {
                       ListBack<HomeStoreBack> back = response.getBack();
                      // The first page becomes the list itself. Later pages are appended, and a
                      // page with a null list leaves the rows unchanged.
                      if(null == home_list){
                    	  home_list = back.getList();
                      }else{
                    	  if(null !=back.getList()){
                      		List<HomeStoreBack> tmpe = back.getList();
                      		home_list.addAll(tmpe);
                      	}
                      }
                      
                      // what=0 tells handler to redraw the adapter from home_list.
                      Message msg = new Message();
              		msg.what = 0;
              		handler.sendMessage(msg);
                   } else {
                	   Message msg = new Message();
                		msg.what = 1;
                		msg.obj = apiBackStatus.getMessage();
                		handler.sendMessage(msg);
                   }
               }
           	});
           		}
           }.start();
       }

       @Override
       public void onFooterRefresh(PullToRefreshView view) {
       	 // Closes any open dialog before showing a new one, so only one is on screen.
       	 cancelProgressDialog();
           showProgressDialog("","请稍候...");
   		 // Waits 1000 ms, then pages from the current size, e.g. 40 rows loaded → loadMore(40); no
   		 // list yet → loadMore(0).
   		 mPullToRefreshView.postDelayed(new Runnable() {
   			@Override
   			public void run() {
   				if(NetWorkUtil.isNetworkAvailable(mContext)){
       		    	loadMore(home_list == null ? 0 : home_list.size());
       		     }else{
       		    	// Ends the footer animation here as well as in handler's case 1.
       		    	mPullToRefreshView.onFooterRefreshComplete();
       		    	 Message msg = new Message();
			   		  msg.obj = getString(R.string._CHECKNETWORK);
			   		  msg.what = 1;
		   		    handler.sendMessage(msg);
       		     }
   			}
   		}, 1000);
       }
       
       /**
        * Always requests offset 0 and replaces the whole list. It is used after a location is
        * known or the location timeout. A null list from the server empties the adapter.
        */
       private void updateData() {
        	new Thread(){
            	public void run(){
        	    ApiUtil.c.theme.recommendStoreList(lon, lat,0,limit, new ApiCallBack<ListBack<HomeStoreBack>>() {
                @Override
                public Handler getHandler() {
                    return handler;
                }
                @Override
                public void callback(ApiBack<ListBack<HomeStoreBack>> response) {
                    ApiBackStatus apiBackStatus = response.getStatus();
                    if(apiBackStatus.getHttpCode() == 200 && null != response.getBack()) {
                        ListBack<HomeStoreBack> back = response.getBack();
                        // Replaces the reference, so pages appended by loadMore are dropped.
                        home_list = back.getList();
                        Message msg = new Message();
               		msg.what = 0;
               		handler.sendMessage(msg);
                    } else {
                    	Message msg = new Message();
                 		msg.what = 1;
                 		msg.obj = apiBackStatus.getMessage();
                 		handler.sendMessage(msg);
                    }
                }
            	});
            	}
            }.start();
           
        }

       @Override
       public void onHeaderRefresh(final PullToRefreshView view) {
       	 // A header pull runs location resolution again, which ends in updateData and a fresh
       	 // first page.
       	 cancelProgressDialog();
           showProgressDialog("","请稍候...");
   		 mPullToRefreshView.postDelayed(new Runnable() {
   			@Override
   			public void run() {
   				if(NetWorkUtil.isNetworkAvailable(mContext)){
           		    // May reuse the cached location rather than waiting for a new fix.
           		    initlocation();
           		}else{
 		  		    Message msg = new Message();
   			   		  msg.obj = getString(R.string._CHECKNETWORK);
   			   		  msg.what = 1;
   		   		    handler.sendMessage(msg);
           		   
           		}
   			}
   		}, 1000);
       }

       @Override
       public void onClick(View v) {
           switch (v.getId()) {
               case R.id.img_left:
                   finish();
                   break;
           }
       }
       /**
        * 异步消息处理
        */
       Handler handler = new Handler(new Handler.Callback() {
		   @Override
           public boolean handleMessage(Message msg) {
               // Case 0 is a successful load and case 1 carries an error text in obj; both close
               // the dialog and both refresh animations.
               switch (msg.what) {
                   case 0:
                   	cancelProgressDialog();
                   	mPullToRefreshView.onHeaderRefreshComplete();
                   	mPullToRefreshView.onFooterRefreshComplete();
                    	// The adapter is created on the first successful load, so the list has
                    	// none before that.
                    	if (mAdapter == null) {
                		        mAdapter = new MyAdapter(mContext);
                    		    tuijian_listview.setAdapter(mAdapter);
                    	}
                    	mAdapter.notifyDataSetChanged();
                    break;
                   case 1:
                	   cancelProgressDialog();
                   	mPullToRefreshView.onHeaderRefreshComplete();
                   	mPullToRefreshView.onFooterRefreshComplete();
                       String str = (String) msg.obj;
                       // An empty message shows no toast.
                       if (!"".equals(str)) {
                           ToastUtil.show(mContext, str);
                       }
                       break;
                  
                  
               }
               // Returning false lets the Handler's own handleMessage run after this callback.
               return false;
           }
       });
       
   	/**
   	 * Decides between cached and fresh coordinates; initLocation, differing only in case, is the
   	 * one that starts AMap.
   	 */
   	private void initlocation() {
   		loc = new LocationUtils();
   		if (getInstance() != null
   				&& getInstance().getLocationInfo() != null) {
   			// startWork gets the trimmed time string saved by onLocationChanged; false means a new
   			// fix is requested.
   			if (!loc.startWork(getInstance().getLocationInfo()
   					.getTime().trim())) {
   				initLocation();
   			} else {
   				// Parses the strings stored with String.valueOf in onLocationChanged.
   				lat = Double.parseDouble(getInstance().getLocationInfo().getLat());
   				lon = Double.parseDouble(getInstance().getLocationInfo().getLng());
   				updateData();
   			}
   		} else {
   			initLocation();
   		}
   	}	
   	
   	
    
    /**
     * Reads home_list live, so notifyDataSetChanged is enough after the list is replaced or
     * appended; a null list counts as 0 rows.
     */
    class MyAdapter extends BaseAdapter {

	        LayoutInflater inflater;
	        ImageLoader loader;
	        public MyAdapter(Context context) {
	        	
	            inflater = LayoutInflater.from(context);
	            loader = new ImageLoader(context);
	        }

	        @Override
	        public int getCount() {

	            return home_list == null ? 0 : home_list.size();
	        }

	        @Override
	        public Object getItem(int position) {

	            return home_list == null ? null : home_list.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            // The id is just the position; the click handler indexes home_list by position
	            // too.
	            return position;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	        	MyHolder holder;
	            // New rows inflate and set the text sizes once; recycled rows reuse the holder
	            // stored in the tag.
	            if (convertView == null) {
	            	convertView = inflater.inflate(R.layout.item_maichang, null);
	            	holder =new MyHolder();
	                holder.img_logo =  (ImageView) convertView.findViewById(R.id.img_logo);
	                holder.title = (TextView) convertView.findViewById(R.id.title);
			        holder.title.setTextSize(sp20);
			        holder.content = (TextView) convertView.findViewById(R.id.content);
			        holder.content.setTextSize(sp24);
			        holder.time = (TextView) convertView.findViewById(R.id.time);
			        holder.time.setTextSize(sp14);
			        holder.distance = (TextView) convertView.findViewById(R.id.distance);
			        holder.distance.setTextSize(sp16);
			        holder.rel_1 = (LinearLayout) convertView.findViewById(R.id.rel_1);
	                convertView.setTag(holder);
	            } else {
	            	holder = (MyHolder) convertView.getTag();
	            }
	            HomeStoreBack info = home_list.get(position);
	            // Visibility is set in both branches because a recycled row may keep the state of
	            // an earlier item.
	            if(!"".equals(info.getName())){
	            	 holder.title.setText(info.getName());
	            	 holder.title.setVisibility(View.VISIBLE);
	            }else{
	            	 holder.title.setText("");
	            	 holder.title.setVisibility(View.GONE);
	            }
	            if(!"".equals(info.getThemeTitle())){
	            	holder.content.setVisibility(View.VISIBLE);
	            	holder.content.setText(info.getThemeTitle());
	            }else{
	            	holder.content.setText("");
	            	holder.content.setVisibility(View.GONE);
	            }
	            holder.distance.setText(info.getDistance());
	            // Shows the time only when both ends are non-empty, e.g. "10:00" and "22:00" give
	            // "10:00-22:00".
	            if(info.getStartTime() != null && info.getEndTime() !=null && !"".equals(info.getStartTime()) && !"".equals(info.getEndTime())){
        			holder.time.setText(info.getStartTime()+"-"+info.getEndTime());
        			holder.time.setVisibility(View.VISIBLE);
        		}else{
        			holder.time.setVisibility(View.GONE);
        		}
	              /** 跳转至导航*/
			        holder.rel_1.setTag(info);
			        holder.rel_1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							/** 如果网络可用 */
							if (NetWorkUtil.isNetworkAvailable(mContext)) {
								HomeStoreBack tmpe = (HomeStoreBack) v.getTag();
							Intent intent = new Intent(mContext, Activity_Route.class);
							// Uses the same extra keys as the navigation link in
							// Activity_TuijianforWeb.
							intent.putExtra("tolatitude", tmpe.getLat());
							intent.putExtra("tolongitude", tmpe.getLon());
							startActivity(intent);
							} else {

								Toast.makeText(mContext, R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();

							}
						}
					});
	            // Shows the placeholder first, then loads the sized variant, e.g. logo "x" →
	            // "x_170x100.jpg".
	            if(!"".equals(info.getLogo()) && info.getLogo() !=null){
	            	holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
	            	loader.DisplayImage(info.getLogo()+"_"+170+"x"+100+".jpg", holder.img_logo);
	            }
	           
	            return convertView;
	        }
	        class MyHolder {
			        ImageView img_logo;
			        TextView title;
			        TextView content;
			        TextView time;
			        TextView distance;
			        LinearLayout rel_1;
			    }
	    }

		@Override
		protected void onPause() {
			super.onPause();
			// Stops AMap updates whenever the activity pauses.
			stopLocation();
		}
		
		private void stopLocation(){
			// The null check and the reset let this run more than once, from a fix, the timeout or
			// onPause.
			if (aMapLocManager != null) {
				aMapLocManager.removeUpdates(this);
				aMapLocManager.destory();
			}
			aMapLocManager = null;
		}

		@Override
		public void onLocationChanged(Location location) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

		/**
		 * 定位超时后若仍未定位成功则停止定位
		 */
		@Override
		public void run() {
			// 12-second timeout posted by initLocation. If a fix already arrived,
			// onLocationChanged has stopped the updates; if not, the list loads without one.
			if (aMapLocation == null) {
				stopLocation();
				updateData();
			}
		}

		 /**
	     * Application instance
	     */
	    private HmcApplication getInstance() {
	        // Fetches the application singleton once and keeps it in the field.
	        if (application == null) {
	            application = HmcApplication.getInstance();
	        }
	        return application;
	    }
		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null fix is ignored, so the timeout still governs.
			if (location != null) {
				 aMapLocation = location;
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				lat = geoLat;
				lon = geoLng;
				Bundle locBundle = location.getExtras();
				// Only a fix with an extras bundle is cached and triggers updateData.
				if (locBundle != null) {
					String desc = locBundle.getString("desc");
					LocationInfo info = new LocationInfo();
					info.setDesc(desc);
					info.setLat(String.valueOf(lat));
					info.setLng(String.valueOf(lon));
					// This time string is what initlocation later passes to startWork.
					info.setTime(TimeUtil.getDate());
					getInstance().setLocationInfo(info);
					updateData();
				}
				// Stops after the first non-null fix.
				stopLocation();// 销毁掉定位
			}
		}
		
	}
