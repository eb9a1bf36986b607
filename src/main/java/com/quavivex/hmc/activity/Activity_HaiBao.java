/*
 * Shows one poster image full-size in a pinch-zoom view, with a button that opens a product list
 * or a commodity detail page. The poster fields (id, image URL, title, type) come from intent
 * extras, or, when a "pid" extra is present, from a push-theme API call that fills the same fields
 * and then runs the same loading path. init adds a size suffix to the URL and starts
 * DownloadImageTask. The task tries the memory cache, then the file cache, then the network, and
 * posts the bitmap to the mh handler. The handler shows the image or the empty placeholder. The
 * displayed bitmap is kept in bit and recycled when the screen is left.
 */
package com.quavivex.hmc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmessage.android.apic.back.PushThemeBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.polites.android.GestureImageView;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.imageloader.FileCache;
import com.quavivex.hmc.imageloader.MemoryCache;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.ToastUtil;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressLint("FloatMath") 
public class Activity_HaiBao extends BaseActivity {
	/**
	 * 20971520 bytes is 20 × 1024 × 1024, that is 20 MB, passed below as the minimum heap size.
	 */
	private static final int CWJ_HEAP_SIZE = 20971520;
	private static final float TARGET_HEAP_UTILIZATION = 0.75F;

	GestureImageView dmImageView;
	RelativeLayout item_null;
	private TextView txt_topmenu_mid;
	ImageView cla_back;
	private Button where_buy;
	
	ArrayList<String> imageList = new ArrayList<String>();
	ConfigEntity config;
	private String urls,name,device,type;
	private Long typeId;
	private Bitmap bit;
	FileCache fileCache;
	MemoryCache memoryCache = new MemoryCache();
	boolean isShow = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		setContentView(R.layout.activity_haibao);
		fileCache = new FileCache(this);
		config = MyConfig.LoadConfig(this);
		device = config.device;
		
		// A non-null pid selects the push path, which loads the fields asynchronously; otherwise
		// every field is read from the intent right away.
		String pid = getIntent().getExtras().getString("pid");
		findView();
		threadPolicy();
		
		if (pid!=null) {
			pushDetail(device, pid);
		} else {
			try {
				// getLongExtra yields 0 when the extra is absent, and the catch also leaves typeId
				// at 0.
				typeId = getIntent().getLongExtra("typeId", 0);
			} catch (Exception e) {
				typeId = 0l;
			}
			type = getIntent().getStringExtra("type");
			name = getIntent().getStringExtra("name");
			urls = getIntent().getStringExtra("url");
			// A null name also passes this check, so the title is then set to null, which shows as
			// empty text.
			if (!"".equals(name)) {
				txt_topmenu_mid.setText(name);
			}
			init();
		}
	}

	private void findView() {
		item_null = (RelativeLayout) findViewById(R.id.item_null);
		txt_topmenu_mid = (TextView) findViewById(R.id.txt_topmenu_mid);
		dmImageView = (GestureImageView) findViewById(R.id.dmImageView);
		cla_back = (ImageView) findViewById(R.id.cla_back);
		cla_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Recycling frees the bitmap's pixel memory before the activity closes; onDestroy
				// does the same check for other exits.
				if (bit != null) {
					bit.recycle();
				}
				finish();
			}
		});
		where_buy = (Button) findViewById(R.id.where_buy);
		where_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any type other than "h", including null and the THEME type set on the push path,
				// opens the product list; "h" opens a single commodity with typeId passed as its
				// id.
				if (!"h".equals(type)) {
					Intent intent = new Intent(Activity_HaiBao.this, Activity_Productlist.class);
					intent.putExtra("title", name);
					intent.putExtra("typeId", typeId);
					intent.putExtra("type", type);
					startActivity(intent);
				} else {
					Intent intent = new Intent(Activity_HaiBao.this, Activity_CommodityDetails.class);
					intent.putExtra("id", typeId);
					intent.putExtra("title", name);
					startActivity(intent);
				}
			}
		});
		
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void threadPolicy() {
		// StrictMode exists only from Gingerbread on, so older devices skip this and keep their
		// default policy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			        	.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		// isShow is false on the push path, because pushDetail has already opened this dialog.
		if (isShow) {
			showProgressDialog("", "请稍候...");
		}
		if (NetWorkUtil.isNetworkAvailable(this)) {
			int widght = 1000;
			int height = 1600;
			// Requests a fixed 1000x1600 rendition, e.g. urls "abc" becomes "abc_1000x1600.jpg",
			// which also serves as the cache key.
			String path = this.urls + "_" + widght + "x" + height + ".jpg";
			new DownloadImageTask().execute(path);
		} else {
			cancelProgressDialog();
			ToastUtil.show(this, R.string._CHECKNETWORK);
		}
	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			return loadImageFromNetwork(urls[0]);
		}
		protected void onPostExecute(Bitmap result) {
			// A null result sends message 0 and then message 1 with a null object; only message 1
			// closes the progress dialog.
			if (result == null) {
				mh.sendEmptyMessage(0);
			}
			Message msg=new Message();
			msg.obj=result;
			msg.what=1;
			mh.sendMessage(msg);
		}
	}
	
	/**
	 * Runs on the AsyncTask's background thread; any exception is logged and turned into a null
	 * bitmap.
	 */
	private Bitmap loadImageFromNetwork(String imageUrl) {
		Bitmap bmp = null;
		try {
			bmp = memoryCache.get(imageUrl);
			if (bmp == null) {
				bmp = getBitmap(imageUrl);
				memoryCache.put(imageUrl, bmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bmp = null;
		}
		return bmp;
	}
	
	private Bitmap getBitmap(String url) {
        // The file is looked up from the URL, so a later request for the same URL reads it from
        // disk instead of downloading it again.
        File f = fileCache.getFile(url);

        // 从SD中加载
        Bitmap b = decodeFile(f);
        if (b != null)
            return b;

        // 从网络加载
        HttpURLConnection conn = null;
        try {
            Bitmap bitmap = null;
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // Both streams are closed before decoding, so the whole download is flushed to the
            // file first.
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(f)) {
                CopyStream(is, os);
            }

            try {
                bitmap = decodeFile(f);
            } catch (OutOfMemoryError e) {
            	e.printStackTrace();
            }
            // 判断文件是否被完全加载
            try {
                // When the server sent a Content-Length, a size mismatch means the copy was cut
                // short: e.g. 50000 expected but 32000 written, so the file is deleted and null is
                // returned, which forces a fresh download next time; a length of -1 (unknown) or
                // an empty file skips the check.
                if ((f != null) && (f.length() != 0) && (conn.getContentLength() != -1) && (conn.getContentLength() != f.length())) {
                    f.delete();
                    return null;
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; any exception just ends the copy, leaving
	 * a partial file that the length check in getBitmap can catch.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            while (true) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }
	
	/**
	 * inSampleSize 1 decodes at full resolution; a missing file (IOException) or an
	 * OutOfMemoryError both give null.
	 */
	private Bitmap decodeFile(File f) {
		try {
			Bitmap b = null;
			int scale = 1;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			try (FileInputStream in = new FileInputStream(f)) {
				b = BitmapFactory.decodeStream(in, null, options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			options.inJustDecodeBounds = false;
			return b;
		} catch (IOException e) {
			;
		}
		return null;
	}

	/**
	 * The API call runs on a new thread; on HTTP 200 it fills the fields from the response and
	 * calls init, while any other status only closes the dialog.
	 */
	private void pushDetail(String deviceCode, String pid) {
		showProgressDialog("", "请稍候...");
		new Thread() {
			@Override
			public void run() {
				ApiUtil.c.pushSys.pushDetailTheme(deviceCode, pid, new ApiCallBack<PushThemeBack>(){
					@Override
					public Handler getHandler() {
						return null;
					}
					@Override
					public void callback(ApiBack<PushThemeBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							PushThemeBack back = response.getBack();
							typeId = back.getId();
							urls= back.getPosterImage();
							name = back.getTitle();
							type = Type.THEME;
							// Keeps init from opening a second progress dialog over the one shown
							// above.
							isShow = false;
							init();
						} else {
							cancelProgressDialog();
						}
					}
					
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the last bitmap on every teardown path, including exits that bypass the back
		// icon.
		if (bit != null) {
			bit.recycle();
		}
	}
	
	 /**
	  * Created as a field while the activity is built on the main thread, so the view updates for
	  * the task's messages run on that thread; what 0 shows the placeholder, and what 1 shows the
	  * bitmap or the placeholder when it is null.
	  */
	 Handler mh = new Handler(new Handler.Callback() {
			
			@Override 
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// null
					item_null.setVisibility(View.VISIBLE);
					break;
				case 1:
					cancelProgressDialog();
					bit = (Bitmap) msg.obj;
					if (bit != null) { 
						dmImageView.setImageBitmap(bit);
						item_null.setVisibility(View.GONE);
					} else {
						cancelProgressDialog();
						item_null.setVisibility(View.VISIBLE);
					}
					cancelProgressDialog();
					
					break;
				default:
					break;
				}
				return false;
			}
		});
}
