/*
 * Shows the signed-in user's profile (signature, nickname, gender and avatar), read from
 * UserSession, and routes taps to the screens that edit each field. The avatar is fetched by URL
 * through ImageLoader. On success it is shown and written to a per-user cache file on a background
 * thread; on failure that cached file is shown instead. A broadcast receiver is registered in
 * onCreate and removed in onDestroy to listen for refresh_user_info_action. The static
 * TakePhotoActivity.isUploading flag decides both whether the loading overlay appears and whether
 * a new photo may be picked.
 */
package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.os.Message;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Dialog.ChooseSexActivity;
import com.TeldeLin.View.Dialog.TakePhotoActivity;
import com.TeldeLin.View.Widget.AsyncRoundAngleImageView;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.Util.common.ToastUtil;

import java.io.File;

public class UserInformationActivity extends BaseActivity {

	AsyncRoundAngleImageView avatarView;
	TextView signatureView, nicknameView, sexView;
	FrameLayout loadingView;
	private RelativeLayout loadingLayout;
	/**
	 * Registered in onCreate and unregistered in onDestroy, where the null check guards against a
	 * receiver that was never created.
	 */
	private UserInformationReceiver refreshReceiver;

	/**
	 * Reloads the profile on message what 0 and shows the network error toast for every other
	 * code.
	 */
	private Handler handler = new UserInfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_myinformation);
		findViews();
		refreshReceiver = new UserInformationReceiver(this);
		IntentFilter intentFilter = new IntentFilter("refresh_user_info_action");
		registerReceiver(refreshReceiver, intentFilter);
		loadUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 头像上传中时显示加载框
		if (TakePhotoActivity.isUploading) {
			// Checked on every resume, so returning to this screen while an avatar upload is
			// running shows the overlay.
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Re-reads every field from UserSession rather than keeping copies, so calling it again after
	 * an edit shows the new values. The cache file is the big head image file name inside
	 * usersPath plus the user's folder name.
	 */
	final void loadUserInfo() {
		signatureView.setText(UserSession.getCurrentUser().getSignature());
		nicknameView.setText(UserSession.getCurrentUser().getNickname());
		sexView.setText(UserSession.getCurrentUser().getGender());
		final File file = new File(GPApplication.usersPath + UserSession.getCurrentUser().getFolderName(), UserSession.getBigHeadImgFileName());
		// The callback handles both outcomes: a loaded drawable is shown and saved to the cache
		// file, and a null one falls back to that cached file.
		ImageLoader.getInstance().loadImage(UserSession.getCurrentUser().getHeadImgUrl(), avatarView, new AvatarCacheCallback(this, file));

	}

	private void findViews() {
		avatarView = (AsyncRoundAngleImageView) findViewById(R.id.iv_my_info_icon);
		signatureView = (TextView) findViewById(R.id.tv_my_info_signature);
		nicknameView = (TextView) findViewById(R.id.tv_my_info_nickname);
		sexView = (TextView) findViewById(R.id.tv_my_info_sex);
		loadingLayout = (RelativeLayout) findViewById(R.id.view_loading);
		loadingLayout.setVisibility(View.GONE);
		loadingView = (FrameLayout) findViewById(R.id.loading_view);
	}

	public void clickBack(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClickHeadIcon(View view) {
		// Loads the avatar again to learn whether one is available. HeadIconOpenCallback then
		// decides between the image viewer and the photo picker.
		final File file = new File(GPApplication.usersPath + UserSession.getCurrentUser().getFolderName(), UserSession.getBigHeadImgFileName());
		ImageLoader.getInstance().loadImage(UserSession.getCurrentUser().getHeadImgUrl(), avatarView, new HeadIconOpenCallback(this, file, view));

	}

	public void onClickNickName(View view) {
		startActivity(new Intent(this, MyDetailSetNicknameActivity.class));
	}

	public void onClickSetImage(View view) {
		// While the static upload flag is set, a second avatar upload cannot be started from here;
		// a toast is shown instead.
		if (TakePhotoActivity.isUploading) {
			Toast.makeText(UserInformationActivity.this, "图片上传中...",
					Toast.LENGTH_LONG).show();
		} else {
			startActivity(new Intent(this, TakePhotoActivity.class));
		}
	}

	public void onClickSex(View view) {
		startActivity(new Intent(this, ChooseSexActivity.class));
	}

	public void onClickSignature(View view) {
		Intent mIntent = new Intent(this, MyDetailSetSignatureActivity.class);
		// Passes the currently displayed signature under the Signature extra so the edit screen
		// can start from it.
		mIntent.putExtra("Signature", signatureView.getText().toString());
		startActivity(mIntent);
	}

	static class AvatarCacheCallback
		implements DrawableCallback
	{

		final UserInformationActivity activity;
		final File file;

		@Override
		public void onDrawableLoaded(Drawable drawable, ImageView imageview, String s)
		{
			if (drawable != null)
			{
				// The cast below assumes the loader returns a BitmapDrawable. The bitmap is
				// written to disk on a new thread so the file write stays off the calling thread.
				activity.avatarView.setImageDrawable(drawable);
				Bitmap b = ((BitmapDrawable)drawable).getBitmap();
				(new Thread(new AvatarCacheWriter(this, b))).start();
			} else
			{
				// Falls back to the cached file, with the default person icon given as the
				// placeholder resource.
				activity.avatarView.loadImage(file.getAbsolutePath(), R.drawable.icon_default_person_pic);
			}
		}

		AvatarCacheCallback(UserInformationActivity activity, File file)
		{
			this.activity = activity;
			this.file = file;
		}
	}

	static class AvatarCacheWriter
		implements Runnable
	{

		final AvatarCacheCallback callback;
		final Bitmap bitmap;

		@Override
		public void run()
		{
			// Writes to the file held by the owning callback, which is the same path loadUserInfo
			// built, so a later failed load can fall back to it.
			ImageUtil.saveBitmap(bitmap, callback.file.getAbsoluteFile());
		}

		AvatarCacheWriter(AvatarCacheCallback callback, Bitmap bitmap)
		{
			this.callback = callback;
			this.bitmap = bitmap;
		}
	}

	static class HeadIconOpenCallback
		implements DrawableCallback
	{

		final UserInformationActivity activity;
		final File file;
		final View view;

		@Override
		public void onDrawableLoaded(Drawable drawable, ImageView imageview, String s)
		{
			// Prefers the remote URL when it loads, then a cached file on disk. With neither, it
			// sends the user to pick a new avatar through onClickSetImage, which still applies the
			// upload check.
			if (drawable != null)
			{
				activity.startActivity((new Intent(activity.getActivity(), MyDetailImageActivity.class)).putExtra("image_url", UserSession.getCurrentUser().getHeadImgUrl()));
			} else
			if (file.exists())
			{
				activity.startActivity((new Intent(activity.getActivity(), MyDetailImageActivity.class)).putExtra("image_url", file.getAbsolutePath()));
			} else
			{
				activity.onClickSetImage(view);
			}
		}

		HeadIconOpenCallback(UserInformationActivity activity, File file, View view)
		{
			this.activity = activity;
			this.file = file;
			this.view = view;
		}
	}

	static class UserInfoHandler extends Handler
	{

		final UserInformationActivity activity;

		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			case 0:
				activity.loadUserInfo();
				break;

			// 1999 gets the same network error toast as the default branch.
			case 1999: 
				ToastUtil.showText(activity, activity.getString(R.string.text_net_error));
				break;

			default:
				ToastUtil.showText(activity, activity.getString(R.string.text_net_error));
				break;
			}
		}

		UserInfoHandler(UserInformationActivity activity)
		{
			this.activity = activity;
		}
	}
}
