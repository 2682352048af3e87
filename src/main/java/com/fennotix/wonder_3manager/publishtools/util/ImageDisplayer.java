/*
 * A single shared loader shows local image files in ImageViews. display builds a key from path and
 * size, tags the view with it, and uses the memory cache when it can. Otherwise it decodes on a
 * two-thread pool and posts the bitmap to the main thread, where it is applied only if the view's
 * tag still matches. decode subsamples by powers of two and then rotates the bitmap according to
 * EXIF.
 */
package com.fennotix.wonder_3manager.publishtools.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片显示：子线程按目标尺寸缩小解码（按 EXIF 转正），内存缓存，回到主线程设置到 ImageView。
 * ImageView 的 tag 记着它当前要显示的图，列表复用时旧的结果不会串位。
 */
public class ImageDisplayer {

	/** 缩略图的边长（像素） */
	public static final int THUMB_SIZE = 256;
	/** 大图的边长（像素） */
	public static final int LARGE_SIZE = 1280;

	private static ImageDisplayer instance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Two worker threads means at most two decodes run at once; further requests queue behind
	 * them.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private final LruCache<String, Bitmap> mCache;

	private ImageDisplayer(Context context) {
		// The budget is in kilobytes: one eighth of the maximum heap, but never below 1024 KB. For
		// example, a 256 MB heap gives 262144 / 8 = 32768 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mCache = new LruCache<String, Bitmap>(Math.max(maxKb / 8, 1024)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes are in KB to match the budget's units, so a bitmap smaller than 1 KB
				// counts as 0.
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
	}

	public static synchronized ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			// The application context is stored rather than the caller's, so no Activity is
			// retained by this instance.
			instance = new ImageDisplayer(context == null ? null : context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 显示小图：有缩略图文件用缩略图，否则用原图缩小
	 */
	public void displayBmp(ImageView iv, String thumbPath, String sourcePath) {
		// The thumbnail must exist as a file, not merely be non-empty. A stale thumbnail entry
		// therefore falls back to the source file.
		String path = exists(thumbPath) ? thumbPath : sourcePath;
		display(iv, path, THUMB_SIZE);
	}

	/**
	 * 显示大图（预览用）
	 */
	public void displayLarge(ImageView iv, String sourcePath) {
		display(iv, sourcePath, LARGE_SIZE);
	}

	private void display(final ImageView iv, final String path, final int size) {
		if (iv == null) {
			return;
		}
		// Including the size keeps the thumbnail and preview versions of one file apart in the
		// cache, for example path#256 and path#1280.
		final String key = path + "#" + size;
		// The tag is set before any early return, so a pending load for this view's previous key
		// will not be applied.
		iv.setTag(key);
		if (TextUtils.isEmpty(path)) {
			iv.setImageBitmap(null);
			return;
		}
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			iv.setImageBitmap(cached);
			return;
		}
		// Clears the old picture while the new one decodes.
		iv.setImageBitmap(null);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = decode(path, size);
				if (bmp != null) {
					// Failed decodes are not cached and will be retried. The null result is still
					// posted, which leaves the view empty.
					mCache.put(key, bmp);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only the view's current key may set the bitmap; otherwise the result is
						// discarded.
						if (key.equals(iv.getTag())) {
							iv.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private static boolean exists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * 按边长 size 缩小解码
	 */
	public static Bitmap decode(String path, int size) {
		if (!exists(path)) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			int w = opts.outWidth, h = opts.outHeight;
			// The sample doubles while both halved dimensions stay at least size. For 4000x3000 at
			// size 256, sample 8 gives 500x375; sample 16 would give 250, which is below 256, so
			// the loop stops at 8. Unreadable bounds leave sample at 1.
			while (w / (sample * 2) >= size && h / (sample * 2) >= size) {
				sample *= 2;
			}
			// New options turn inJustDecodeBounds off for the real decode.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bmp = BitmapFactory.decodeFile(path, opts);
			if (bmp == null) {
				return null;
			}
			int degree = readDegree(path);
			if (degree != 0) {
				Matrix m = new Matrix();
				m.postRotate(degree);
				Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
				// createBitmap can return the same object, so the original is recycled only when a
				// new one was made.
				if (rotated != bmp) {
					bmp.recycle();
				}
				bmp = rotated;
			}
			return bmp;
		} catch (OutOfMemoryError e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/** 照片的旋转角度（EXIF） */
	private static int readDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Only the three pure rotations map to angles. Mirrored and other orientations give 0.
			int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
