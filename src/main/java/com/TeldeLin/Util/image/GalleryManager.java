/*
 * Reads the device's image rows from MediaStore and groups them into albums by bucket display
 * name, keeping the result in one shared instance until reset() drops it. getInstance builds that
 * instance on the first call, and getBuckets fills and caches the album list. After reset(), the
 * next getInstance starts with no cached list. saveImage is static and does not touch the cache.
 */
package com.TeldeLin.Util.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.model.AlbumInfo;
import com.TeldeLin.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The device's pictures grouped by bucket, read from MediaStore and kept until reset(). */
public class GalleryManager {

	/**
	 * Guarded by the class lock in getInstance and reset, so two threads never build two
	 * instances.
	 */
	private static GalleryManager instance;
	private Context context;
	private List<AlbumInfo> buckets;

	private GalleryManager(Context context) {
		// The application context keeps the shared instance from holding on to the calling
		// activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized GalleryManager getInstance(Context context) {
		if (instance == null)
			instance = new GalleryManager(context);
		return instance;
	}

	public static synchronized void reset() {
		instance = null;
	}

	/** The buckets, newest pictures first; refresh reads MediaStore again. */
	public synchronized List<AlbumInfo> getBuckets(boolean refresh) {
		// Returns the same cached list object, so callers share it until a refresh replaces it.
		if (buckets != null && !refresh)
			return buckets;
		// LinkedHashMap keeps albums in order of first appearance; with rows newest first, rows
		// Camera, Screenshots, Camera give [Camera (2 images), Screenshots (1)].
		LinkedHashMap<String, AlbumInfo> map = new LinkedHashMap<String, AlbumInfo>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the map empty, and that empty list is cached.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 1 is BUCKET_DISPLAY_NAME and column 0 is DATA, following the projection
				// order.
				String name = cursor.getString(1);
				AlbumInfo album = map.get(name);
				if (album == null) {
					album = new AlbumInfo();
					album.setName(name);
					map.put(name, album);
				}
				ImageItem item = new ImageItem();
				item.setPath(cursor.getString(0));
				album.getImages().add(item);
			}
			cursor.close();
		}
		buckets = new ArrayList<AlbumInfo>(map.values());
		return buckets;
	}

	/** Writes the bitmap into the SD card's pictures folder and has the gallery scan it; false if it can't be written. */
	public static boolean saveImage(Context context, Bitmap bitmap) {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"pic" + System.currentTimeMillis() + ".jpg");
		if (!ImageUtil.saveBitmap(bitmap, file))
			return false;
		// Without this scan request, the new file would not show up in MediaStore queries right
		// away.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}
}
