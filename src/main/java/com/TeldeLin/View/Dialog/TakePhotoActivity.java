/*
 * Bottom-sheet avatar picker that gets an image from the camera (request 0) or the gallery
 * (request 1). It passes that image to ClipImageActivity (request 2) together with photoFile's
 * path. When the crop returns, it uploads that file and closes. photoFile is the one file the
 * camera writes to and the clipper is told to use, so each step reads what the step before it left
 * there.
 */
package com.TeldeLin.View.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.UserModule.ClipImageActivity;
import com.TeldeLin.user.profile.UserAccountApi;

import java.io.File;

/**
 * Bottom-pinned avatar picker: camera or gallery, then ClipImageActivity, then the upload.
 * isUploading stays set until the upload replies.
 */
public class TakePhotoActivity extends Activity {
	/**
	 * Static, so other screens can read it without an instance; it is true from the start of an
	 * upload until the reply is handled.
	 */
	public static boolean isUploading;

	File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_image);
		getWindow().setGravity(Gravity.BOTTOM);
		// Full width at the bottom makes the activity sit like a sheet.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A fixed name in the app's external files dir, so each run overwrites the previous
		// temp.jpg.
		photoFile = new File(getExternalFilesDir(""), "temp.jpg");

		findViewById(R.id.choose_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT set, the camera writes the full image to photoFile instead of
				// returning it in the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, 0);
			}
		});
		findViewById(R.id.choose_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
			}
		});
		findViewById(R.id.choose_cancel_take).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startCrop(Uri uri) {
		Intent intent = new Intent(this, ClipImageActivity.class);
		intent.putExtra("uri", uri);
		intent.putExtra("path", photoFile.getAbsolutePath());
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel at any of the three steps returns here and leaves the sheet open.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			// The camera result is read from photoFile, not from the intent.
			startCrop(Uri.fromFile(photoFile));
			break;
		case 1:
			// A gallery pick brings its image URI in data; without data, nothing happens.
			if (data != null) {
				startCrop(data.getData());
			}
			break;
		case 2:
			// Same path as photoFile, the one the clipper was given.
			upload(new File(getExternalFilesDir(""), "temp.jpg"));
			// Closes right after starting the upload; the handler below handles the reply later.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The reply comes after this screen has closed, so it goes to the application context. Every
	 * reply sends refresh_user_info_action, which hides UserInformationActivity's loading view.
	 */
	private void upload(File file) {
		final Context appContext = getApplicationContext();
		isUploading = true;
		// Bound to the main looper so handleMessage runs on the UI thread, whatever thread the
		// reply comes from.
		UserAccountApi.uploadHeadImage(this, file, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				isUploading = false;
				// A nonzero what counts as a failure and adds a toast; the broadcast goes out
				// either way.
				if (msg.what != 0) {
					ToastUtil.showText(appContext, "头像上传失败");
				}
				Intent intent = new Intent("refresh_user_info_action");
				intent.putExtra("refresh_type_extra_key", 0);
				appContext.sendBroadcast(intent);
			}
		});
	}
}
