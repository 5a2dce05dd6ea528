// Stand-in for xUtils 2.x BitmapUtils, written from the app's callers: loads an image from an http URL or a local
// file on HttpUtils' thread pool into an ImageView, with a memory cache (no disk cache) and an AsyncDrawable
// placeholder while loading; callbacks run on the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.AsyncDrawable;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.util.LogUtils;

public class BitmapUtils {

	private final Context context;
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public BitmapUtils(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public <T extends ImageView> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends ImageView> void display(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends ImageView> void display(T container, String uri, SimpleBitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	/** 内存命中时同步显示；同一 uri 正在加载时不重复加载 */
	public <T extends ImageView> void display(final T container, final String uri, BitmapDisplayConfig config,
			SimpleBitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig cfg = config == null ? new BitmapDisplayConfig() : config;
		final SimpleBitmapLoadCallBack<T> cb = callBack == null ? new SimpleBitmapLoadCallBack<T>() : callBack;
		if (uri == null || uri.length() == 0) {
			// An empty or null uri reports failure with a null drawable, while xUtils passes the
			// config's load-failed drawable.
			cb.onLoadFailed(container, uri, null);
			return;
		}
		final BitmapSize max = cfg.isShowOriginal() ? null
				: cfg.getBitmapMaxSize() != null ? cfg.getBitmapMaxSize() : BitmapCommonUtils.getScreenSize(context);
		final String key = max == null ? uri : uri + "#" + max.getWidth() + "x" + max.getHeight();
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			cb.onLoadCompleted(container, uri, cached, cfg, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		Drawable current = container.getDrawable();
		if (current instanceof AsyncDrawable && key.equals(((AsyncDrawable) current).getKey())) {
			return;
		}
		final AsyncDrawable placeholder = new AsyncDrawable(cfg.getLoadingDrawable(), key);
		container.setImageDrawable(placeholder);
		HttpUtils.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(read(uri, new Progress() {
						@Override
						public void update(final long total, final long done) {
							HttpUtils.post(new Runnable() {
								@Override
								public void run() {
									if (container.getDrawable() == placeholder) {
										cb.onLoading(container, uri, cfg, total, done);
									}
								}
							});
						}
					}), max, cfg.getBitmapConfig());
				} catch (Exception e) {
					LogUtils.e("load " + uri + ": " + e);
				}
				final Bitmap result = bitmap;
				HttpUtils.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							memoryCache.put(key, result);
						}
						if (container.getDrawable() != placeholder) {
							return;
						}
						if (result != null) {
							cb.onLoadCompleted(container, uri, result, cfg, BitmapLoadFrom.URI);
						} else {
							// A failed load likewise passes null here, not the load-failed
							// drawable that xUtils gives.
							cb.onLoadFailed(container, uri, null);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		memoryCache.evictAll();
	}

	/** 没有磁盘缓存，关闭后照常可用 */
	public void closeCache() {
	}

	private interface Progress {
		void update(long total, long done);
	}

	private static byte[] read(String uri, Progress progress) throws IOException {
		InputStream in;
		long total;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() >= 300) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			total = conn.getContentLength();
			in = conn.getInputStream();
		} else {
			String path = uri.startsWith("file://") ? uri.substring(7) : uri;
			total = new File(path).length();
			in = new FileInputStream(path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				if (total > 0) {
					progress.update(total, out.size());
				}
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/** 按 max 取 2 的幂次采样，max 为 null 时不缩小 */
	private static Bitmap decode(byte[] data, BitmapSize max, Bitmap.Config bitmapConfig) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (max != null && max.getWidth() > 0 && max.getHeight() > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= max.getWidth() && opts.outHeight / (sample * 2) >= max.getHeight()) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
		}
		if (bitmapConfig != null) {
			opts.inPreferredConfig = bitmapConfig;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
