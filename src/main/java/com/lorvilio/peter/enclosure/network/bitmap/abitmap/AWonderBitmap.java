/*
 * Displays and looks up network images through the single universal-image-loader instance reached
 * via the project's imageloadbitmap ImageLoader. It always asks with a null cache directory, so
 * the configuration that shared loader was first initialized with applies here. create keeps one
 * AWonderBitmap, and each instance holds default options with memory and disk caching on. The
 * cache methods read or clear the same shared caches.
 */
package com.lorvilio.peter.enclosure.network.bitmap.abitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * 网络图片显示（内存 + 磁盘缓存）。背后是与 imageloadbitmap.core.ImageLoader 同一个
 * universal-image-loader 加载器。
 */
public class AWonderBitmap {

	private static AWonderBitmap instance;

	private final Context context;
	private final DisplayImageOptions options;

	public AWonderBitmap(Context context) {
		// The application context is kept when available, so the long-lived singleton does not
		// hold an Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static synchronized AWonderBitmap create(Context context) {
		if (instance == null) {
			instance = new AWonderBitmap(context);
		}
		return instance;
	}

	private com.nostra13.universalimageloader.core.ImageLoader loader() {
		return ImageLoader.getInstance().getRealLoader(context, null);
	}

	/** 把 uri 的图片显示到 imageView（PhotoView、CircleImageView 同样） */
	public void display(ImageView imageView, String uri) {
		loader().displayImage(uri, imageView, options);
	}

	/** 同上；加载中和加载失败时显示 loadingBitmap */
	public void display(ImageView imageView, String uri, Bitmap loadingBitmap) {
		// cloneFrom copies the shared defaults, so adding placeholders here leaves the options
		// used by plain display calls unchanged.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cloneFrom(options);
		if (loadingBitmap != null) {
			b.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap))
					.showImageOnFail(new BitmapDrawable(context.getResources(), loadingBitmap));
		}
		loader().displayImage(uri, imageView, b.build());
	}

	/** 已缓存的图片（先内存后磁盘），没有则为 null */
	public Bitmap getBitmapFromCache(String uri) {
		com.nostra13.universalimageloader.core.ImageLoader l = loader();
		// The memory cache may hold several sizes for one uri, and the first one not recycled is
		// returned. Only when none is usable is the disk file decoded, at full size.
		List<Bitmap> list = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, l.getMemoryCache());
		for (Bitmap b : list) {
			if (b != null && !b.isRecycled()) {
				return b;
			}
		}
		File f = DiskCacheUtils.findInCache(uri, l.getDiskCache());
		if (f != null && f.exists()) {
			return BitmapFactory.decodeFile(f.getPath());
		}
		return null;
	}

	/** 清除内存和磁盘缓存 */
	public void clearCache() {
		com.nostra13.universalimageloader.core.ImageLoader l = loader();
		l.clearMemoryCache();
		l.clearDiskCache();
	}
}
