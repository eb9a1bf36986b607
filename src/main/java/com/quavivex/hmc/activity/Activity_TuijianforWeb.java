/*
 * Loads the URL passed as "path" into a WebView with JavaScript enabled, and mirrors load progress
 * into a progress bar through handler message 10. MyWebViewClient takes over every navigation.
 * Links with the wandian scheme are matched by host prefix and either open an activity, finish
 * this one, or reload refresh_url. Any other URL is loaded into the same WebView. On a load error,
 * the failing URL is kept (unless it is a refresh link) and a page from the app's assets is shown
 * in its place.
 */
package com.quavivex.hmc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavivex.hmc.bean.Type;

/**
 * 推荐加载网页
 * @fileName Activity_TuijianforWeb.java
 *
 */
public class Activity_TuijianforWeb extends BaseActivity {

	WebView tuijian_web;
	ProgressBar pb;
	Context mContext;
	String path;
	Intent intent;
	String viewback = "wandian://viewback";
	//海报内容
	String poster = "wandian://poster?";
	///导购内容
	String themeList = "wandian://themeList?";
	//导航
	String navigation = "wandian://navigation?";
	//麦场
	String storeOnsale = "wandian://storeOnsale?";
	
	/**
	 * Empty until the first load error stores the failing URL.
	 */
	String refresh_url="";
	
	boolean isError=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijianforweb);
		mContext = this;
		initParam();
		findView();
		setWeb(path);
	}
	/**
	 * 参数初始化
	 */
	private void initParam() {
			path = getIntent().getStringExtra("path");
	}

	/**
	 * 查找布局
	 */
	private void findView() {
		tuijian_web = (WebView) findViewById(R.id.tuijian_web);
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		
	}

	/***
	 * 设置WebView
	 */
	private void setWeb(String path) {
		pb.setVisibility(View.VISIBLE);
		tuijian_web.setWebChromeClient(new WebWebChromeClient());
		tuijian_web.loadUrl(path);
		tuijian_web.setWebViewClient(new MyWebViewClient());
		WebSettings settings = tuijian_web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setSupportMultipleWindows(true);
		settings.setUseWideViewPort(true); 
		settings.setLoadWithOverviewMode(true); 
	}

	private class WebWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			Message msg = new Message();
			// Progress runs 0–100 and is boxed here, then unboxed in handler.
			msg.obj = newProgress;
			msg.what = 10;
			handler.sendMessage(msg);

			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * 异步消息处理
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				int num = (Integer) msg.obj;
				pb.setProgress(num);
				// At 100 the bar is hidden.
				if (num == 100) {
					pb.setVisibility(View.GONE);
				}
				break;

			}
			return false;
		}
	});
	class MyWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
		if(uri.getScheme().equals("wandian") && uri.getHost().startsWith("poster") ){
			String id = uri.getQueryParameter("id");
			String title = uri.getQueryParameter("title");
			String posterImage = uri.getQueryParameter("posterImage");
			intent= new Intent(mContext,Activity_HaiBao.class);
			 intent.putExtra("name", title);
		     intent.putExtra("type", Type.THEME);
		     intent.putExtra("typeId", Long.parseLong(id));
		     intent.putExtra("url", posterImage);
		     startActivity(intent);
		}else if(uri.getScheme().equals("wandian") && uri.getHost().startsWith("themeList") ){
			String id = uri.getQueryParameter("id");
			String title = uri.getQueryParameter("title");
			intent= new Intent(mContext,Activity_Productlist.class);
			intent.putExtra("typeId", Long.parseLong(id));
		    intent.putExtra("type", Type.THEME);
		     intent.putExtra("title", title);
		     startActivity(intent);
		}else if(uri.getScheme().equals("wandian") && uri.getHost().startsWith("navigation") ){
			String lon = uri.getQueryParameter("lon");
			String lat = uri.getQueryParameter("lat");
			// If either value fails to parse, both end up 0.0; e.g. lon "120.1" with lat "x" sets
			// lons first, then the catch resets it.
			double lons=0.0,lats=0.0;
			try {
				 lons= Double.parseDouble(lon);
				 lats= Double.parseDouble(lat);
			} catch (Exception e) {
				lons = 0.0;
			}
			Intent intent = new Intent(mContext, Activity_Route.class);
			intent.putExtra("tolatitude", lats);
			intent.putExtra("tolongitude", lons);
			startActivity(intent);
		}else if(uri.getScheme().equals("wandian") && uri.getHost().startsWith("storeOnsale") ){
			 String id = uri.getQueryParameter("id");
			 String title = uri.getQueryParameter("title");
			 Intent intent= new Intent(Activity_TuijianforWeb.this,Activity_MaiChang.class);
			 // The title extra is added only when it is not an empty string.
			 if(!"".equals(title)){
				 intent.putExtra("title", title);
			 }
			 intent.putExtra("id", Long.parseLong(id));
			 startActivity(intent);
		}else if(uri.getScheme().equals("wandian") && uri.getHost().startsWith("viewback") ){
			Activity_TuijianforWeb.this.finish();
		}else if(uri.getScheme().equals("wandian") && uri.getHost().startsWith("refresh") ){
			
			view.loadUrl(refresh_url);
		}else{
			view.loadUrl(url);
		}
			
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Keeps the last real failing URL so a refresh link can retry it.
			if(!failingUrl.startsWith("wandian://refresh")){
				refresh_url=failingUrl;
			}
			pb.setVisibility(View.GONE);
			// Shows a page bundled in the app's assets in place of the failed one.
			String url = "file:///android_asset/jz.html";
			view.loadUrl(url);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		
	}
}
