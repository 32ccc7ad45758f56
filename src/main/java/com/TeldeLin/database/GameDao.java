/*
 * Reads and writes rows of the UserGame table, mapping the app_name, package_name, version and fid
 * columns to and from GameInfo objects. Each method gets a writable database from the helper
 * obtained in the constructor and does its work only while db.isOpen() is true. queryAll returns
 * the rows, insert adds one, update rewrites rows matched by package_name, and clear deletes them
 * all. Because update matches on package_name, that column is what ties an updated GameInfo to the
 * row insert wrote earlier.
 */
package com.TeldeLin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeldeLin.entity.GameInfo;

import java.util.ArrayList;

/**
 * 操作游戏表
 */
public class GameDao {

	private ProductDbHelper dbHelper ;
	public GameDao(Context context){
		dbHelper = ProductDbHelper.getInstance(context);
	}
	
	
	/**
	 * Returns an empty list, not null, when the database is not open; otherwise there is one
	 * GameInfo per row, and because no ordering is requested the row order is whatever SQLite
	 * gives.
	 */
	public ArrayList queryAll(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList<GameInfo> list = new ArrayList<GameInfo>();
		if (db.isOpen()){
			Cursor cursor = db.query("UserGame", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				GameInfo g = new GameInfo();
				g.setAppName(cursor.getString(cursor
						.getColumnIndex("app_name")));
				g.setPackageName(cursor.getString(cursor
						.getColumnIndex("package_name")));
				g.setVersion(cursor.getString(cursor
						.getColumnIndex("version")));
				g.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
				list.add(g);
			}
			cursor.close();
		}
		
		return list;
	}
	
	
	/**
	 * 插入 game info
	 */
	public boolean insert(GameInfo gameinfo){
		// A null GameInfo or a null helper makes it return false without touching the database.
		if (gameinfo == null || dbHelper == null)
			return false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("app_name", gameinfo.getAppName());
				values.put("package_name",
						gameinfo.getPackageName());
				values.put("version", gameinfo.getVersion());
				values.put("fid",
						gameinfo.getFid());
				db.insert("UserGame", null, values);
				// The row id from db.insert is not read, so true reports only that the call ran
				// without throwing.
				return true;
			}
		} catch (Exception e) {

		}

		return false;
	}
	
	/**
	 *  清空数据
	 */
	public void clear(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()){
			// Passing null as the where clause deletes every row in UserGame.
			db.delete("UserGame", null, null);
		}
	}
	
	/**
	 * 更新 game info
	 */
	public boolean update(GameInfo gameinfo){
		// 这里 版本 和 fid 没有验证是否合法
		if (gameinfo == null || dbHelper == null)
			return false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("app_name", gameinfo.getAppName());
				values.put("package_name",
						gameinfo.getPackageName());
				values.put("version", gameinfo.getVersion());
				values.put("fid",
						gameinfo.getFid());
				// All rows whose package_name equals the given one get all four columns rewritten;
				// String.valueOf turns a null package name into the text "null".
				db.update("UserGame", values,
						"package_name=?",
						new String[]{String.valueOf(gameinfo.getPackageName())});
				// Returns true even when no row matched the package name.
				return true;
			}
		} catch (Exception e) {

		}

		return false;
	}
	
}
