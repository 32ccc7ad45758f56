package com.TeldeLin.Util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.TeldeLin.net.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local pictures for the photo picker and for upload: decodes on a worker thread, keeps the
 * sizes of compressed pictures for getSize.
 */
public class AsyncImageLoader {

	private static AsyncImageLoader instance;
	private static HashMap<String, int[]> sizes = new HashMap<String, int[]>();
	private final Set<String> cancelled = new HashSet<String>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null)
			instance = new AsyncImageLoader();
		return instance;
	}

	/** Decodes the thumbnail if it exists, else the picture, and gives it to displayer. */
	public void load(final ImageView view, final String path, final String thumbPath,
			final ImageDisplayer displayer) {
		displayer.showPlaceholder(view, path);
		synchronized (cancelled) {
			cancelled.remove(path);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String file = thumbPath != null && new File(thumbPath).exists() ? thumbPath : path;
				final Bitmap bitmap = ImageLoader.loadScaledBitmap(file, 256);
				synchronized (cancelled) {
					if (cancelled.remove(path))
						return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						displayer.displayImage(view, bitmap, path);
					}
				});
			}
		});
	}

	public Bitmap load(Context context, File file) {
		return ImageLoader.loadScaledBitmap(file.getAbsolutePath(), 960);
	}

	public void cancel(String path) {
		synchronized (cancelled) {
			cancelled.add(path);
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public static void clearCache() {
		sizes.clear();
	}

	/** The picture scaled to at most maxSize pixels as JPEG of the given quality. */
	public static byte[] compress(Context context, String path, int maxSize, int quality) {
		Bitmap bitmap = ImageLoader.loadScaledBitmap(path, maxSize);
		sizes.put(path, new int[] { bitmap.getWidth(), bitmap.getHeight() });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	/** Width and height of the picture as compress last made it. */
	public static int[] getSize(Context context, String path) {
		return sizes.get(path);
	}
}
