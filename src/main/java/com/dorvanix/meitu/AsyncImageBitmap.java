/*
 * Loads images by URL for ImageViews and keeps them in a process-wide cache of soft references.
 * loadBitmap returns a cached bitmap at once. On a miss it returns null, downloads the image on a
 * five-thread pool, stores the result and hands it back on the caller's thread through a Handler
 * callback. setGroupImage and setPhotoImage take the URL from the view's tag bean, show the
 * placeholder or the cached bitmap now, and apply the downloaded bitmap later.
 */
package com.dorvanix.meitu;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步读取图片、缓存图片
 * 
 */
public class AsyncImageBitmap {

	/**
	 * Keyed by URL. Soft references let the VM drop bitmaps under memory pressure, so an entry can
	 * exist yet yield null. The downloads write it from the pool while the UI thread reads it.
	 */
	private static Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * At most five downloads run at once; further requests wait in the pool's queue.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(5);
	private static AsyncImageBitmap mAsyncImageLoader;
	public interface ImageMapCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	public static AsyncImageBitmap getInstance() {
		if (mAsyncImageLoader == null) {
			mAsyncImageLoader = new AsyncImageBitmap();
		}
		return mAsyncImageLoader;
	}

	/**
	 * 读取图片的缓存，存在直接返回，不存在则新建个线程去读取
	 */
	public Bitmap loadBitmap(final String imageUrl,
			final ImageMapCallback imageCallback) {
		// A hit needs both the key and a live referent; a cleared reference falls through to a new
		// download.
		if (cache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = cache.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		// Built on the calling thread, so that thread needs a Looper; the callback then runs
		// there, normally the UI thread.
		@SuppressLint("HandlerLeak") final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				if (message.what == 0) {
					imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
				}
			}
		};

		pool.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = downloadBitmap(imageUrl, 48, 48);
				// A failed download stores null too, so later calls find the key, get null and
				// download again.
				cache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				Message message = handler.obtainMessage(0, bitmap);
				// The callback arrives 500 ms after the download finishes.
				handler.sendMessageDelayed(message, 500);
			}
		});
		// Null tells the caller to show a placeholder and wait for the callback.
		return null;
	}

	/**
	 * 从网络读取图片
	 */
	private Bitmap downloadBitmap(String imageUrl, int width,
			int height) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, at 8000 ms.
			conn.setConnectTimeout(8000);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			cache.put(imageUrl, new SoftReference<Bitmap>(bitmap));

		} catch (Exception e) {
			// On any exception the error is logged, and the method returns null, or the bitmap if
			// decoding finished before the error.
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 设置图组封面的imageView图片
	 */
	public static void setGroupImage(final ImageView iv) {
		// The view's tag must already hold a GroupBean, which gives the cover URL.
		GroupBean bean = (GroupBean) iv.getTag();
		final String url = bean.getCover_pic().toString();
		Log.d("meitu", "url===" + url);
		Bitmap cacheBitmap = getInstance().loadBitmap(url,
				new ImageMapCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap,
							String imageUrl) {
						if (bitmap == null) {
							iv.setImageResource(R.drawable.default_bg);
						} else {
							iv.setImageBitmap(bitmap);
						}
					}
				});
		// Null means a miss: the placeholder shows until the callback sets the bitmap or keeps the
		// placeholder.
		if (cacheBitmap == null) {
			iv.setImageResource(R.drawable.default_bg);
		} else {
			iv.setImageBitmap(cacheBitmap);
		}
	}

	/**
	 * 设置图片的imageView图片
	 */
	public static void setPhotoImage(final ImageView iv) {
		final PhotoBean bean = (PhotoBean) iv.getTag();
		final String url = bean.getCover_pic().toString();
		Log.d("meitu", "url===" + url);
		Bitmap cacheBitmap = getInstance().loadBitmap(url,
				new ImageMapCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap,
							String imageUrl) {
						if (bitmap == null) {
							iv.setImageResource(R.drawable.default_bg);
						} else {
							iv.setImageBitmap(bitmap);
						}
					}
				});
		if (cacheBitmap == null) {
			iv.setImageResource(R.drawable.default_bg);
		} else {
			iv.setImageBitmap(cacheBitmap);
		}
	}

}
