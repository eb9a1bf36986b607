/*
 * Shows one message: a head image loaded through ImageLoader, the sender's name, a time text and
 * an HTML body in a WebView. All values come from intent extras, and the image URL gets a size
 * suffix scaled to the screen density from the saved config. The back icon leaves through
 * IntentUtil.exitMianActivity instead of a plain finish.
 */
package com.quavivex.hmc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.tools.IntentUtil;

@SuppressLint("SetJavaScriptEnabled")
public class Activity_MessageCenterDetail extends Activity{
	private float density;
	ImageLoader loader;
	private Activity activity;
	ConfigEntity config;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_center_detail);
		
		config = MyConfig.LoadConfig(this);
		loader = new ImageLoader(this);
		density = config.density;
		String name = getIntent().getStringExtra("name");
		String headImage = getIntent().getStringExtra("headImage");
		String apartTime = getIntent().getStringExtra("apartTime");
		String content = getIntent().getStringExtra("content");
		// The 70-unit size is scaled by density, e.g. density 2.0 gives 140, so the image URL ends
		// "_140x140.jpg".
		int widght = (int) (70 * density);
		int height = (int) (70 * density);
		
		ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		WebView tv_content = (WebView) findViewById(R.id.tv_content);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		
		loader.DisplayImage(headImage + "_" + widght + "x" + height + ".jpg", iv_head);
		tv_title.setText(name);
		tv_time.setText(apartTime);
		
		activity = this;
		
		WebSettings wSet = tv_content.getSettings();
		// Sets UTF-8 as the default text encoding, matching the encoding passed to
		// loadDataWithBaseURL below.
		tv_content.getSettings().setDefaultTextEncodingName("UTF-8");
		wSet.setJavaScriptEnabled(true);
		// With a null base URL, the content string is rendered as HTML and no page address is set
		// for its relative links.
		tv_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.exitMianActivity(activity);
			}
		});
	}
}
