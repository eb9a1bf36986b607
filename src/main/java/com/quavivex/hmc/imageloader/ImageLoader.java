/*
 * DisplayImage records the url as the view's latest request, then shows a memory-cached bitmap at
 * once or queues loadPhoto on the shared pool. loadPhoto gets the bitmap through getBitmap, which
 * reads the cache file or downloads into it. It then stores the bitmap in memory and posts it to
 * the main thread. decodeFile downsamples unless setCan_Scanle(false) was called.
 */
package com.quavivex.hmc.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片：先查内存，再查SD卡，最后下载；在主线程设到请求它的 ImageView 上，
 * 除非这个 ImageView 此后又请求了别的地址（列表行被复用）。
 */
public class ImageLoader {

	/** 缩放解码时，宽高不再减半的下限（像素） */
	private static final int REQUIRED_SIZE = 200;
	/**
	 * Static, so every loader shares at most 5 worker threads; being daemons, they do not keep the
	 * process alive.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5, r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});

	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	/**
	 * Latest url per view; weak keys let dropped views be collected, and the map is synchronized
	 * because workers read it while the main thread writes.
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Handler handler = new Handler(Looper.getMainLooper());
	/** true: 解码时按 REQUIRED_SIZE 缩小；false: 原尺寸（商品详情大图） */
	private boolean can_Scanle = true;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void setCan_Scanle(boolean can_Scanle) {
		this.can_Scanle = can_Scanle;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Must be recorded before loading starts, so a task for an older url can see that the view
		// has moved on.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			executorService.submit(() -> loadPhoto(url, imageView));
		}
	}

	private void loadPhoto(final String url, final ImageView imageView) {
		if (imageViewReused(url, imageView)) {
			return;
		}
		final Bitmap bmp = getBitmap(url);
		if (bmp == null) {
			return;
		}
		memoryCache.put(url, bmp);
		handler.post(() -> {
			// Checked again on the main thread, since the view may have been rebound during the
			// download.
			if (!imageViewReused(url, imageView)) {
				imageView.setImageBitmap(bmp);
			}
		});
	}

	private boolean imageViewReused(String url, ImageView imageView) {
		return !url.equals(imageViews.get(imageView));
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(f)) {
				byte[] bytes = new byte[1024];
				int count;
				while ((count = is.read(bytes)) != -1) {
					os.write(bytes, 0, count);
				}
			}
			return decodeFile(f);
		} catch (Exception e) {
			e.printStackTrace();
			// 不留下只写了一半的文件
			f.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private Bitmap decodeFile(File f) {
		if (!f.exists()) {
			return null;
		}
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			if (can_Scanle) {
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(f.getPath(), o);
				int scale = 1;
				// Example: 1000×800 gives 500/400, then 250/200, both at least 200, so scale
				// becomes 4; the next step gives 125 and stops, so the decode is about 250×200.
				while (o.outWidth / scale / 2 >= REQUIRED_SIZE
						&& o.outHeight / scale / 2 >= REQUIRED_SIZE) {
					scale *= 2;
				}
				// Fresh options drop inJustDecodeBounds, so this pass returns pixels.
				o = new BitmapFactory.Options();
				o.inSampleSize = scale;
			}
			return BitmapFactory.decodeFile(f.getPath(), o);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	public void clearCache() {
		memoryCache.clear();
		fileCache.clear();
	}
}
