/*
 * Holds the login state in static fields. The uin and login key are persisted in the
 * user_login_data SharedPreferences, the user record through UserDao, and the profile in userInfo,
 * which UserAccountApi requests refresh asynchronously. isLoggedIn checks the preferences lazily
 * and loads the user data. saveLoginState writes the preferences and the database and then
 * refreshes the profile. logout clears the in-memory and stored credentials and broadcasts the
 * change. The login key and currentUser must be set before saveLoginState, because it writes
 * currentUser's uin and loginKey.
 */
package com.TeldeLin.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.View.Fragment.GroupListFragment2;
import com.TeldeLin.View.UserModule.LoginActivity;
import com.TeldeLin.database.MailThreadDao;
import com.TeldeLin.database.UserDao;
import com.TeldeLin.model.UserInfo2;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.user.profile.UserAccountApi;
import com.proto.model.UserProfile;
import com.igexin.sdk.PushManager;

import java.io.File;

public class UserSession {

	private static UserDao userStore;
	private static UserInfo2 currentUser = new UserInfo2();
	private static boolean loggedIn = false;
	/**
	 * Replaced wholesale by RefreshPersonDataListener and partly by RefreshFlowerAndHoneyListener.
	 * It stays null until a profile arrives or setUserInfo is called.
	 */
	static volatile UserProfile userInfo = null;
	private static String loginKey;

	public static UserInfo2 getCurrentUser() {
		return currentUser;
	}

	/**
	 * A missing uin reads as 0 and is looked up in UserDao as-is. The profile refresh at the end
	 * only sends a request when the stored login key is non-empty.
	 */
	public static void loadUserData(Context context) {
		if (context != null) {
			if (userStore == null)
				userStore = new UserDao(context);
			SharedPreferences sp = context
					.getSharedPreferences(
							"user_login_data",
							Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS
									: Context.MODE_PRIVATE);
			int uin = sp.getInt("uin_key", 0);
			loginKey = sp.getString("loginkey_key", "");
			currentUser = userStore.findByUin(uin);
			File file = new File(GPApplication.usersPath
					+ currentUser.getFolderName());
			if (!file.exists() && !TextUtils.isEmpty(currentUser.getFolderName()))
				file.mkdirs();
			refreshPersonData(context, null);
		}
	}

	public static void saveLoginName(Context context, String u) {
		SharedPreferences sp = context.getSharedPreferences("user_login_data",
				Context.MODE_PRIVATE);
		sp.edit().putString("login_name_key", u == null ? "" : u).commit();

	}

	public static void setUserInfo(UserProfile u) {
		userInfo = u;
	}

	public static void setLoginKey(String k) {
		loginKey = k;
	}

	/**
	 * Returns false and opens the login screen when no login is stored, recording the calling
	 * activity in LoginActivity.sActivity. Returns true otherwise.
	 */
	public static boolean requireLogin(Activity activity) {
		if (!isLoggedIn(activity)) {
			LoginActivity.sActivity = activity;
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("isBottomLayoutShow", false);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.loginwindow_appear,
					R.anim.loginwindow_noanim);
			return false;
		}
		return true;
	}

	/**
	 * Returns true when a request was sent and false when there is no login key. The profile
	 * itself arrives later through RefreshPersonDataListener.
	 */
	public static boolean refreshPersonData(Context context,
			EventListener listener) {
		if (loginKey != null && !loginKey.isEmpty()) {
			UserAccountApi.sendSettingRequest(currentUser.getUin(), true,
					new RefreshPersonDataListener(listener, context));

			return true;
		} else {
			return false;
		}
	}

	public static String getLoginKey() {
		return loginKey;
	}

	public static boolean refreshFlowerAndHoney(Context context,
			EventListener listener) {
		// userInfo is also required here, because the listener builds the merged profile from it.
		if (loginKey != null && !loginKey.isEmpty() && userInfo != null) {
			UserAccountApi.sendSettingRequest(currentUser.getUin(), false,
					new RefreshFlowerAndHoneyListener(listener, context));
			return true;
		} else {
			return false;
		}
	}

	public static String getBigHeadImgFileName() {
		return "user_big_head_img.jpg";
	}

	/**
	 * Once true, the cached flag is not checked against the preferences again until logout resets
	 * it. Both keys must be present for a stored login to count.
	 */
	public static boolean isLoggedIn(Context context) {
		if (!loggedIn) {
			SharedPreferences sp = context.getSharedPreferences(
					"user_login_data", Context.MODE_PRIVATE);
			loggedIn = (sp.contains("uin_key") & sp.contains("loginkey_key"));
			if (loggedIn)
				loadUserData(context);
		}
		return loggedIn;
	}


	public static UserProfile getUserInfo() {
		// Builds a new message from userInfo, so callers get a separate object.
		return userInfo == null ? null : UserProfile.newBuilder(userInfo).build();
	}

	public static void saveLoginState(Context context) {
		if (context != null) {
			context.getSharedPreferences("user_login_data", Context.MODE_PRIVATE)
					.edit().putInt("uin_key", currentUser.getUin())
					.putString("loginkey_key", loginKey).commit();
			saveUserData(context);
			loggedIn = true;
			refreshPersonData(context, null);
		}
	}

	public static UserProfile.Builder getUserDetail() {
		// Edits on the returned builder do not change the session until they are built and passed
		// to setUserInfo.
		return userInfo == null ? null : userInfo.toBuilder();
	}

	public static String getSavedLoginName(Context context) {
		// An empty folder name is taken to mean the user data has not been loaded yet.
		if (TextUtils.isEmpty(currentUser.getFolderName()))
			loadUserData(context);
		SharedPreferences sp = context.getSharedPreferences("user_login_data",
				Context.MODE_PRIVATE);

		return sp.getString("login_name_key", "");
	}

	public static int getFlowerCount() {
		return userInfo == null ? 0 : userInfo.getFlowerCount();
	}

	public static int getHoneyCount() {
		return userInfo == null ? 0 : userInfo.getHoneyCount();
	}

	public static void saveUserData(Context context) {
		if (context != null) {
			if (userStore == null)
				userStore = new UserDao(context);
			// Updates the existing row for this uin, or inserts a new one, so the same uin never
			// gets a second row.
			if (userStore.hasUin(currentUser.getUin()))
				userStore.update(currentUser);
			else
				userStore.insert(currentUser);
			File file = new File(GPApplication.usersPath
					+ currentUser.getFolderName());
			if (!file.exists() && !TextUtils.isEmpty(currentUser.getFolderName()))
				file.mkdirs();
		}
	}

	/**
	 * Push is unbound using the uin as its alias. Mail threads are cleared, and any failure there
	 * is ignored. Only the uin and login key are removed from the preferences, so the saved login
	 * name survives. Receivers of the com.TeldeLin.Login broadcast with Logout=true are told last,
	 * after all the state has been reset.
	 */
	public static void logout(Context context) {
		if (PushManager.getInstance().isPushTurnedOn(context)) {
			PushManager.getInstance().unBindAlias(context,
					currentUser.getUin() + "");
			PushManager.getInstance().turnOffPush(context);
		}
		try {
			MailThreadDao threadDao = new MailThreadDao(context);
			threadDao.clearThreads();
		} catch (Exception e) {

		}
		if (GroupListFragment2.currentInstance != null) {
			if (GroupListFragment2.currentInstance != null)
				GroupListFragment2.currentInstance.clearAdapter();
		}
		context.getSharedPreferences("user_login_data", Context.MODE_PRIVATE)
				.edit().remove("uin_key").remove("loginkey_key").commit();
		loginKey = "";
		loggedIn = false;
		userInfo = null;
		currentUser = new UserInfo2();
		Intent i = new Intent();
		i.setAction("com.TeldeLin.Login");
		i.putExtra("Logout", true);
		context.sendBroadcast(i);
	}
}
