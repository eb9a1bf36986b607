package com.quavivex.hmc.imageloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 图片文件缓存：SD卡上的 quavivex/data/LazyList（Activity_More 统计并清除的目录），每个地址一个文件。
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(Environment.getExternalStorageDirectory(),
				"quavivex/data/LazyList");
	}

	/**
	 * The folder is made again here, since Activity_More may have deleted it.
	 */
	public File getFile(String url) {
		cacheDir.mkdirs();
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
