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

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Dialog.ChooseSexActivity;
import com.TeldeLin.View.Dialog.TakePhotoActivity;
import com.TeldeLin.View.Widget.AsyncRoundAngleImageView;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.ImageLoader;

import java.io.File;

/**
 * Shows the signed-in user's avatar, nickname, sex and signature. It reloads them when a
 * refresh_user_info_action broadcast arrives.
 */
public class UserInformationActivity extends BaseActivity {

	AsyncRoundAngleImageView avatarView;
	TextView signatureView, nicknameView, sexView;
	FrameLayout loadingView;
	private RelativeLayout loadingLayout;
	private UserInformationReceiver refreshReceiver;

	/**
	 * Message 0 reloads the fields. Every other code, including 1999, shows the network error
	 * toast.
	 */
	private Handler handler = new UserInformationActivity$3(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_myinformation);
		findViews();
		refreshReceiver = new UserInformationReceiver(this);
		IntentFilter intentFilter = new IntentFilter("refresh_user_info_action");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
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
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	final void loadUserInfo() {
		signatureView.setText(UserSession.getCurrentUser().getSignature());
		nicknameView.setText(UserSession.getCurrentUser().getNickname());
		sexView.setText(UserSession.getCurrentUser().getGender());
		// The big avatar is cached under the user's save directory. The callback writes a fresh
		// download there, or shows that file when the download fails.
		final File file = new File(GPApplication.usersPath + UserSession.getCurrentUser().getFolderName(), UserSession.getBigHeadImgFileName());
		ImageLoader.getInstance().loadImage(UserSession.getCurrentUser().getHeadImgUrl(), avatarView, new UserInformationActivity$1(this, file));

	}

	private void findViews() {
		avatarView = (AsyncRoundAngleImageView) findViewById(R.id.iv_my_info_icon);
		signatureView = (TextView) findViewById(R.id.tv_my_info_signature);
		nicknameView = (TextView) findViewById(R.id.tv_my_info_nickname);
		sexView = (TextView) findViewById(R.id.tv_my_info_sex);
		loadingLayout = (RelativeLayout) findViewById(R.id.view_loading);
		// Hidden at start. The separate loadingView is shown while an avatar upload runs.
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
		// The avatar is loaded first so the callback can choose between the remote image, the
		// cached file, or picking a new photo.
		final File file = new File(GPApplication.usersPath + UserSession.getCurrentUser().getFolderName(), UserSession.getBigHeadImgFileName());
		ImageLoader.getInstance().loadImage(UserSession.getCurrentUser().getHeadImgUrl(), avatarView, new UserInformationActivity$2(this, file, view));

	}

	public void onClickNickName(View view) {
		startActivity(new Intent(this, MyDetailSetNicknameActivity.class));
	}

	public void onClickSetImage(View view) {
		// Blocks starting a second upload while one is still running.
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
		// Sends the current signature so the editor can start from it.
		mIntent.putExtra("Signature", signatureView.getText().toString());
		startActivity(mIntent);
	}

}
