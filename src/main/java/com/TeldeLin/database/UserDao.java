/*
 * Stores and looks up user profiles in the UserInfo table, with rows found either by the numeric
 * uin or by username. hasUin and hasUsername only test whether a matching row exists, insert
 * writes a full UserInfo2, the two find methods copy the first matching row back into a UserInfo2,
 * and the update methods rewrite chosen columns for rows matched by uin or username. Each method
 * gets a writable database from the helper set in the constructor and skips its work when that
 * database is not open. Exceptions thrown inside the query or write are caught and printed, so
 * callers get false or an unfilled UserInfo2 instead of an exception.
 */
package com.TeldeLin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeldeLin.model.UserInfo2;

public class UserDao {
	private ProductDbHelper dbHelper ;
	
	public UserDao(Context context){
		dbHelper = ProductDbHelper.getInstance(context);
	}
	
	
	/**
	 * True when at least one row has this uin; only the uin column is fetched because only the row
	 * count matters. Returns false when the database is closed or the query throws.
	 */
	public boolean hasUin(int uin){
		boolean bln = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			if (db.isOpen()) {
				cursor = db.query("UserInfo",
						new String[]
							{"uin"}, 
							"uin=?",
						new String[] { String.valueOf(uin)}, null, null, 
							null);
				bln = cursor.getCount() > 0;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		} finally {
			// The finally block closes the cursor on both the normal and the exception path; the
			// cursor is still null if the database was not open.
			if (cursor != null)
				cursor.close();
		}
		return bln;
	}
	
	/**
	 * 插入用户资料
	 */
	public boolean insert(UserInfo2 userinfo) {
		// A null UserInfo2 or a null helper returns false before any database work.
		if (userinfo == null  || dbHelper == null)
			return false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				// The uin is stored exactly as given, and insert does not call hasUin or
				// hasUsername itself, so a caller that wants one row per user must check first.
				values.put("uin", userinfo.getUin());
				values.put("salt", userinfo.getSalt());
				values.put("username",
						userinfo.getUsername());
				values.put("nickname",
						userinfo.getNickname());
				values.put("phone_num",
						userinfo.getPhoneNum());
				values.put("head_img_url",
						userinfo.getHeadImgUrl());
				values.put("head_img_checksum",
						userinfo.getHeadImgChecksum());
				values.put("login_time",
						userinfo.getLoginTime());

				// db.insert reports failure with -1 rather than by throwing, and that result is
				// not read, so true means only that the call completed.
				db.insert("UserInfo", null, values);

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace() ;

		}

		return false;
	}
	
	
	/**
	 * Works like hasUin but compares the username column for exact equality with the given text.
	 */
	public boolean hasUsername(String username){
		boolean bln = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			if (db.isOpen()) {
				cursor = db
						.query("UserInfo",
								new String[] {"username"}, 
								"username=?",
								new String[] { username }, null, null, null);
				bln =  cursor.getCount() > 0;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return bln;
	}
	
	/**
	 * 根据用户名更新uin，其他的值都还是本地值
	 */
	public boolean updateUin(String username, int uin) {
		if (username == null || dbHelper == null)
			return false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				// Only the uin column is set, so every row with this username gets the new uin
				// while salt, nickname and the other columns keep their stored values. Returns
				// true even when no row had that username.
				values.put("uin", uin);
				db.update("UserInfo", values,
						"username=?", new String[]{username });
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}

		return false;
	}
	
	
	/**
	 * 根据用户名更新salt
	 */
	public boolean updateSalt(String username,String salt){
		boolean bln = false;
		// Unlike updateUin, a null salt also makes it return false.
		if (username == null || dbHelper == null || salt == null)
			return bln;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("salt", salt);
				db.update("UserInfo", values,
						"username=?", new String[]{username });
				bln = true;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		
		return bln;	
	}
	
	/**
	 * 通过uin 来查询 user info
	 */
	public UserInfo2 findByUin(int uin){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		// The result object exists before the query runs, so a uin with no row, a closed database
		// and a failed query all return this unfilled UserInfo2 rather than null; the return value
		// alone cannot tell these cases apart.
		UserInfo2 u = new UserInfo2();
		try {
			if (db.isOpen()) {
				cursor = db.query(
						"UserInfo",
						new String[] {"uin",
								"salt",
								"username",
								"nickname",
								"phone_num",
								"head_img_url",
								"head_img_checksum",
								"login_time"},
								"uin=?",
						new String[] { String.valueOf(uin)}, null, null,
						null);
					// The zero starting values are never used for reads, because every index is
					// reassigned from getColumnIndex inside the moveToFirst branch before any
					// getter runs.
					int col_uin = 0,col_slat=0,col_user_name=0,
						col_nick_name=0,col_phone_num=0,
						col_head_img_ul=0,col_head_img_md5=0,
						col_login_time=0;
				
				// Only the first matching row is copied; if several rows share a uin, the others
				// are ignored.
				if (cursor.moveToFirst()) {
					col_uin = cursor
							.getColumnIndex("uin");
					col_slat = cursor
							.getColumnIndex("salt");
					col_user_name = cursor
							.getColumnIndex("username");

					col_nick_name = cursor
							.getColumnIndex("nickname");
					col_phone_num = cursor
							.getColumnIndex("phone_num");
					col_head_img_ul = cursor
							.getColumnIndex("head_img_url");
					col_head_img_md5 = cursor
							.getColumnIndex("head_img_checksum");
					col_login_time = cursor
							.getColumnIndex("login_time");
					
					
					u.setUin(cursor.getInt(col_uin));
					u.setSalt(cursor.getString(col_slat));
					u.setUsername(cursor.getString(col_user_name));
					u.setNickname(cursor.getString(col_nick_name));
					u.setPhoneNum(cursor.getString(col_phone_num));
					u.setHeadImgUrl(cursor.getString(col_head_img_ul));
					u.setHeadImgChecksum(cursor.getString(col_head_img_md5));
					u.setLoginTime(cursor.getLong(col_login_time));
				}
			}
		} catch (Exception e) {
			e.printStackTrace() ;

		} finally {
			if (cursor != null)
				cursor.close();
		}

		return u;
	}
	
	/**
	 * 通过用户名来查询user info
	 */
	public UserInfo2 findByUsername(String username){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		// Like findByUin, it returns an unfilled UserInfo2 instead of null when no row has this
		// username.
		UserInfo2 u = new UserInfo2();
		try {
			if (db.isOpen()) {
				cursor = db.query(
						"UserInfo",
						new String[] {"uin",
								"salt",
								"username",
								"nickname",
								"phone_num",
								"head_img_url",
								"head_img_checksum",
								"login_time"},
								"username=?",
						new String[] { username }, null, null,
						null);
				int col_uin = 0,col_slat=0,col_user_name=0,
					col_nick_name=0,col_phone_num=0,
					col_head_img_ul=0,col_head_img_md5=0,
					col_login_time=0;
			
			// Only the first row is read, so the value returned for a username that appears more
			// than once depends on the row order SQLite gives.
			if (cursor.moveToFirst()) {
				col_uin = cursor
						.getColumnIndex("uin");
				col_slat = cursor
						.getColumnIndex("salt");
				col_user_name = cursor
						.getColumnIndex("username");

				col_nick_name = cursor
						.getColumnIndex("nickname");
				col_phone_num = cursor
						.getColumnIndex("phone_num");
				col_head_img_ul = cursor
						.getColumnIndex("head_img_url");
				col_head_img_md5 = cursor
						.getColumnIndex("head_img_checksum");
				col_login_time = cursor
						.getColumnIndex("login_time");
				
				
				u.setUin(cursor.getInt(col_uin));
				u.setSalt(cursor.getString(col_slat));
				u.setUsername(cursor.getString(col_user_name));
				u.setNickname(cursor.getString(col_nick_name));
				u.setPhoneNum(cursor.getString(col_phone_num));
				u.setHeadImgUrl(cursor.getString(col_head_img_ul));
				u.setHeadImgChecksum(cursor.getString(col_head_img_md5));
				u.setLoginTime(cursor.getLong(col_login_time));
				}
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return u;	
		
	}
	
	
	/**
	 * 更新用户资料
	 */
	public boolean update(UserInfo2 userinfo) {
		if (userinfo == null  || dbHelper == null)
			return false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				// uin is left out of the values because it is the key in the where clause; every
				// other column, username included, is overwritten from userinfo, so any field left
				// unset on the object is written back as well.
				values.put("salt", userinfo.getSalt());
				values.put("username",
						userinfo.getUsername());
				values.put("nickname",
						userinfo.getNickname());
				values.put("phone_num",
						userinfo.getPhoneNum());
				values.put("head_img_url",
						userinfo.getHeadImgUrl());
				values.put("head_img_checksum",
						userinfo.getHeadImgChecksum());
				values.put("login_time",
						userinfo.getLoginTime());

				// Rows are matched by uin, so a UserInfo2 whose uin was never inserted changes
				// nothing yet still returns true.
				db.update("UserInfo", values,
						"uin=?", new String[]{String.valueOf(userinfo.getUin())});
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}

		return false;
	}
}
