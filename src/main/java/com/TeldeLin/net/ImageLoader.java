package com.TeldeLin.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.TeldeLin.Configs.GPApplication;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;

/**
 * Loads images by URL through universal-image-loader (memory and disk cache) and local files
 * through BitmapFactory. Local bitmaps are kept in getCache() under path + getCacheSuffix().
 */
public class ImageLoader {

	public interface ImageCallback {
		public void loadImageCallback(Drawable drawable, String path);
	}

	public interface ImageLoadCallback {
		public void onLoaded(String path);
	}

	/**
	 * loadLocalImage appends this to the path to form a key, so "/sdcard/a.jpg" is stored as
	 * "/sdcard/a.jpg960".
	 */
	private static final String CACHE_SUFFIX = "960";
	private static ImageLoader instance;
	/**
	 * Static and unsynchronised. getCache hands out the map itself, so anything a caller removes
	 * or adds is seen by loadLocalImage.
	 */
	private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private com.nostra13.universalimageloader.core.ImageLoader loader;

	private ImageLoader() {
		loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The check skips init when the library was already set up, and init must have run before
		// any display call.
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(GPApplication.appContext));
	}

	/**
	 * synchronized so two threads making the first call at once cannot build two wrappers.
	 */
	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public static HashMap<String, Bitmap> getCache() {
		return cache;
	}

	public String getCacheSuffix() {
		return CACHE_SUFFIX;
	}

	public Bitmap getCachedBitmap(String key) {
		return cache.get(key);
	}

	public void putBitmap(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

	public DiskCache getDiskCache() {
		return loader.getDiskCache();
	}

	/** Path of the disk cache file for url; the file exists only once the image was loaded. */
	public static String getCachePath(String url) {
		return getInstance().getDiskCache().get(url).getAbsolutePath();
	}

	/** Decodes a local file so that its larger side is at most maxSize pixels. */
	public static Bitmap loadScaledBitmap(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image's dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the larger side divided by it fits maxSize. For 4000x3000 and
		// maxSize 960: 4000, 2000 and 1000 are too big, 500 fits, so the sample is 8 and the
		// bitmap is about 500x375. If the bounds can't be read, outWidth and outHeight are -1, the
		// loop does not run, and the second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSize)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public void prepareView(ImageView view) {
		// Cancels any pending display task for the view, so a late load cannot replace what is
		// shown next in it.
		loader.cancelDisplayTask(view);
	}

	/** Local files (absolute paths) are loaded as file:// URIs. */
	private static String uri(String url) {
		return url != null && url.startsWith("/") ? "file://" + url : url;
	}

	/**
	 * Options for the DrawableCallback variants: memory and disk caching are on, and the given
	 * displayer decides how the loaded bitmap reaches the view.
	 */
	private DisplayImageOptions options(BitmapDisplayer displayer) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(displayer).build();
	}

	/**
	 * A null callback is replaced by a default. loadImage, loadDrawable, load and display differ
	 * only in which displayer and default callback class they pass.
	 */
	public void loadImage(String url, ImageView view, DrawableCallback callback) {
		if (callback == null)
			callback = new BackgroundDrawableCallback1(this);
		loader.displayImage(uri(url), view, options(new BitmapLoadListener1(this, callback, view, url)));
	}

	/**
	 * Unlike the three-argument form, this one does not replace a null callback. It also forwards
	 * the library's loading and progress listeners.
	 */
	public void loadImage(String url, ImageView view, DrawableCallback callback,
			ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
		loader.displayImage(uri(url), view, options(new BitmapLoadListener1(this, callback, view, url)),
				listener, progressListener);
	}

	public void loadDrawable(String url, ImageView view, DrawableCallback callback) {
		if (callback == null)
			callback = new BackgroundDrawableCallback2(this);
		loader.displayImage(uri(url), view, options(new BitmapLoadListener2(this, callback, view, url)));
	}

	public void load(String url, ImageView view, DrawableCallback callback) {
		if (callback == null)
			callback = new BackgroundDrawableCallback3(this);
		loader.displayImage(uri(url), view, options(new BitmapLoadListener3(this, callback, view, url)));
	}

	public void display(String url, ImageView view, DrawableCallback callback) {
		if (callback == null)
			callback = new BackgroundDrawableCallback4(this);
		loader.displayImage(uri(url), view, options(new BitmapLoadListener4(this, callback, view, url)));
	}

	/**
	 * The url is passed without uri(), so an absolute path is not turned into a file URI here.
	 * Only onLoadingComplete is overridden, so a failed or cancelled load calls nothing.
	 */
	public void loadImage(final String url, ImageView view, final ImageCallback callback) {
		loader.displayImage(url, view, new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
				callback.loadImageCallback(new BitmapDrawable(bitmap), getCachePath(url));
			}
		});
	}

	public void loadLocalImage(String path, ImageView view, ImageCallback callback) {
		// A recycled bitmap counts as missing, so it is decoded again and replaces the stale
		// entry.
		Bitmap bitmap = cache.get(path + CACHE_SUFFIX);
		if (bitmap == null || bitmap.isRecycled()) {
			// 960 is the same bound that the key's suffix carries. A failed decode is not cached,
			// so the next call tries again.
			bitmap = loadScaledBitmap(path, 960);
			if (bitmap != null)
				cache.put(path + CACHE_SUFFIX, bitmap);
		}
		Drawable drawable = bitmap == null ? null : new BitmapDrawable(bitmap);
		// When decoding fails, the view keeps what it showed, but the callback below still runs,
		// with a null drawable.
		if (drawable != null)
			view.setImageDrawable(drawable);
		// Runs synchronously on the caller's thread, just like the decode above.
		callback.loadImageCallback(drawable, path);
	}

	public void displayImage(String url, ImageView view) {
		loader.displayImage(url, view, new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build());
	}

	/**
	 * The same resource is shown while loading, for an empty URI and on failure.
	 */
	public void displayImage(String url, ImageView view, int defaultResId) {
		loader.displayImage(url, view, new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).build());
	}

	public void displayImage(String url, ImageView view, Drawable defaultDrawable) {
		loader.displayImage(url, view, new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable).showImageOnFail(defaultDrawable).build());
	}

	/** Loads url into the disk cache and gives the cached file's path. */
	public void downloadImage(final String url, ImageView view, final ImageLoadCallback callback) {
		// Caches on disk only, so the bitmap is not kept in memory. On completion, the path given
		// to the callback comes from getCachePath.
		loader.loadImage(url, new DisplayImageOptions.Builder().cacheOnDisk(true).build(),
				new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
				callback.onLoaded(getCachePath(url));
			}
		});
	}
}
