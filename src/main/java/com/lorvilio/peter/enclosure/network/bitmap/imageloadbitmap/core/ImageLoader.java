/*
 * Holds an eagerly created singleton that fronts the library's global ImageLoader, so every caller
 * here shares one loader and one set of caches. init and getRealLoader are synchronized and
 * initialize only while the library is uninitialized, so whichever runs first fixes the
 * configuration. displayImage initializes lazily from the view's context, while the clear methods
 * do nothing before initialization.
 */
package com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

/**
 * 网络图片加载（单例）：交给 universal-image-loader 1.9.5 的 ImageLoader。
 * 本工程的 AWonderBitmap 和 bitmap.ImageLoader 也用这同一个加载器。
 * 未 init 就显示时，用 view 的 Context 按默认配置初始化。
 */
public class ImageLoader {

	private static final ImageLoader instance = new ImageLoader();

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	private static com.nostra13.universalimageloader.core.ImageLoader uil() {
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}

	/** 初始化；已初始化过则保持原配置 */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		if (!uil().isInited()) {
			uil().init(configuration.getReal());
		}
	}

	public boolean isInited() {
		return uil().isInited();
	}

	/**
	 * 取得（必要时初始化）库里的加载器。cacheDir 不为 null 时作为磁盘缓存目录（仅首次初始化有效）。
	 */
	public synchronized com.nostra13.universalimageloader.core.ImageLoader getRealLoader(Context context, String cacheDir) {
		if (!uil().isInited()) {
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			// A given cacheDir yields an unlimited disk cache in that folder; otherwise the
			// library defaults apply. Since this branch runs only while uninitialized, a later
			// call with another cacheDir has no effect.
			if (cacheDir != null) {
				uil().init(new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(app)
						.diskCache(new UnlimitedDiskCache(new File(cacheDir))).build());
			} else {
				uil().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(app));
			}
		}
		return uil();
	}

	public void displayImage(String uri, ImageView imageView) {
		getRealLoader(imageView.getContext(), null).displayImage(uri, imageView);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		// A null wrapper is passed on to the library as null rather than dereferenced.
		getRealLoader(imageView.getContext(), null).displayImage(uri, imageView,
				options == null ? null : options.getReal());
	}

	/** 清除磁盘缓存 */
	public void clearDiskCache() {
		if (uil().isInited()) {
			uil().clearDiskCache();
		}
	}

	/** 清除内存缓存 */
	public void clearMemoryCache() {
		if (uil().isInited()) {
			uil().clearMemoryCache();
		}
	}
}
