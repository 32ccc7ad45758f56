/*
 * Keeps local video records in the UserVideo table and tracks each video's upload through
 * progress, status, success-flag, online-URL and cover-image columns. insert writes a row only
 * after findByPath finds none with the same video_path, and every update and delete method selects
 * rows by video_path, so the local path acts as the key that links the calls together. Reads use
 * getReadableDatabase and writes use getWritableDatabase, both from the helper set in the
 * constructor, and each method skips its work when the database is not open.
 */
package com.TeldeLin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeldeLin.entity.VideoInfo;

import java.util.ArrayList;

public class VideoDao {
	ProductDbHelper dbHelper;

	public VideoDao(Context context) {
		dbHelper = ProductDbHelper.getInstance(context);
	}

	/**
	 * 查询本地存储的视频信息，按创建时间倒序
	 */
	public ArrayList queryAll(Context context) {
		// Returns null, not an empty list, when the database is not open; otherwise rows come
		// newest first by video_create_time, and an empty table gives an empty list.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<VideoInfo> list = null;
		if (db.isOpen()) {
			Cursor cursor = db.query("UserVideo", null,
					null, null, null, null,
					"video_create_time DESC");
			list = new ArrayList<VideoInfo>();

			while (cursor.moveToNext()) {
				VideoInfo v = new VideoInfo();
				v.setName(cursor.getString(cursor
						.getColumnIndex("video_name")));
				v.setPath(cursor.getString(cursor
						.getColumnIndex("video_path")));
				v.setOnlineUrl(cursor.getString(cursor
						.getColumnIndex("video_online_url")));
				v.setTime(cursor.getInt(cursor
						.getColumnIndex("video_time_size")));
				v.setDuration(cursor.getInt(cursor
						.getColumnIndex("video_length")));
				v.setTime(cursor.getInt(cursor
						.getColumnIndex("video_create_time")));
				v.setCoverPath(cursor.getString(cursor
						.getColumnIndex("video_pic_native_path")));
				v.setProgress(cursor.getDouble(cursor
						.getColumnIndex("upload_process_precent")));
				v.setState(cursor.getInt(cursor
						.getColumnIndex("upload_statue")));
				// is_success_upload is written only as 1 or 0 by insert and updateSuccess, so only
				// a stored 1 maps to uploaded.
				v.setUploaded(cursor.getInt(cursor
						.getColumnIndex("is_success_upload")) == 1);
				list.add(v);

			}
			cursor.close();
		}

		return list;
	}

	public void deleteByPath(Context context, String path) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Deletes every row with exactly this local path; when no row matches, nothing
			// changes.
			db.delete("UserVideo",
					"video_path=?", new String[] { path });
		}
	}

	/**
	 * 根据本地路径更新上传进度
	 */
	public void updateProgress(Context context, String path, double precent) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			// The double is stored as given; nothing here checks its range.
			values.put("upload_process_precent", precent);
			db.update("UserVideo", values,
					"video_path=?", new String[] { path });
		}
	}

	/**
	 * 根据本地路径更新上传状态
	 */
	public void updateUploadStatus(Context context, String path, int statu) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("upload_statue", statu);
			db.update("UserVideo", values,
					"video_path=?", new String[] { path });
		}
	}

	/**
	 * 根据本地路径更新视频的图片
	 */
	public void updatePicPath(Context context, String path, String picNativePath) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("video_pic_native_path", picNativePath);
			db.update("UserVideo", values,
					"video_path=?", new String[] { path });
		}
	}

	/**
	 * 根据本地路径更新上传成功与否
	 */
	public void updateSuccess(Context context, String path, boolean isSucess) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			// The flag is stored as the integer 1 or 0 because the read side compares getInt
			// against 1.
			values.put("is_success_upload", isSucess ? 1 : 0);
			db.update("UserVideo", values,
					"video_path=?", new String[] { path });
		}
	}

	/**
	 * 插入一条新的视频信息，本地路径已存在时不插入
	 */
	public boolean insert(Context context, String videoName, String videoPath,
			String onlineUrl, int timeSize, int lengh, int crateTime) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean bln = false;
		// Calling findByPath first is how duplicates are avoided: with a path that already has a
		// row, the method writes nothing and returns false.
		if (db.isOpen() && findByPath(context, videoPath) == null) {

			ContentValues values = new ContentValues();
			values.put("video_name", videoName);
			values.put("video_path", videoPath);
			values.put("video_online_url", onlineUrl);
			values.put("video_length", lengh);
			values.put("video_create_time", crateTime);
			values.put("video_time_size", timeSize);
			// A new row starts as not uploaded; progress, status and cover path are not set here,
			// so the row holds whatever the table definition gives them until the update methods
			// fill them in.
			values.put("is_success_upload", 0);
			db.insert("UserVideo", null, values);
			bln = true;
		}
		return bln;
	}

	/**
	 * 通过视频本地路径get本地的视频对象
	 */
	public VideoInfo findByPath(Context context, String path) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		VideoInfo v = null;
		if (db.isOpen()) {
			Cursor cursor = db.query("UserVideo", null,
					"video_path=?", new String[] { path }, null,
					null, null);
			// Only the first matching row is read; when no row matches or the database is closed,
			// v stays null, and insert depends on that null to decide whether to add a row.
			if (cursor.moveToNext()) {
				v = new VideoInfo();
				v.setName(cursor.getString(cursor
						.getColumnIndex("video_name")));
				v.setPath(cursor.getString(cursor
						.getColumnIndex("video_path")));
				v.setOnlineUrl(cursor
						.getString(cursor.getColumnIndex("video_online_url")));
				v.setTime(cursor
						.getInt(cursor.getColumnIndex("video_time_size")));
				v.setDuration(cursor.getInt(cursor
						.getColumnIndex("video_length")));
				v.setTime(cursor
						.getInt(cursor.getColumnIndex("video_create_time")));
				v.setCoverPath(cursor.getString(cursor
						.getColumnIndex("video_pic_native_path")));
				v.setProgress(cursor.getDouble(cursor
						.getColumnIndex("upload_process_precent")));
				v.setState(cursor.getInt(cursor
						.getColumnIndex("upload_statue")));
				v.setUploaded(cursor.getInt(cursor
						.getColumnIndex("is_success_upload")) == 1);

			}
			cursor.close();
		}
		return v;
	}

	/**
	 * 根据本地视频的本地路径，来更新其对应的网络路径
	 */
	public void updateOnlineUrl(Context context, String videoPath,
			String videoUrl) {
		// Sets video_online_url on every row whose local path matches; a path with no row changes
		// nothing, and since the method returns void the caller gets no sign of that.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("video_online_url", videoUrl);
			db.update("UserVideo", values,
					"video_path=?", new String[] { videoPath });
		}
	}

	/**
	 * 根据本地视频文件的"本地路径"来 更新视频标题
	 */
	public void updateName(Context context, String videoPath, String videoName) {
		// Renames the video by local path alone; a path with no row changes nothing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("video_name", videoName);
			db.update("UserVideo", values,
					"video_path=?", new String[] { videoPath });
		}
	}
}
