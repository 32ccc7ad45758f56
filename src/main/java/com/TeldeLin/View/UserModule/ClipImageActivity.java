/*
 * Loads a picked image on a background thread and lets the user crop it in ClipImageLayout. The
 * crop is returned as a file Uri in the "uri" result extra with RESULT_OK, or the screen returns
 * RESULT_CANCELED on back. The thread stores the scaled bitmap in the shared field and then
 * signals the handler. The handler runs on the main thread, hides the loading view and shows the
 * image.
 */
package com.TeldeLin.View.UserModule;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.View.Widget.Clip.ClipImageLayout;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.ImageLoader;

import java.io.File;

public class ClipImageActivity extends BaseActivity {

	private ContentResolver resolver;
	ClipImageLayout clipLayout;
	Bitmap bitmap;
	Uri uri;
	RelativeLayout loadingLayout;

	private File tempFile;
	String path;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingLayout.setVisibility(View.GONE);
			clipLayout.setZoomImageViewSrc(bitmap);
		}

	};
	
	public void back(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void clip(View v) {
		// The cropped bitmap replaces the loaded one in the shared field and is written to
		// tempFile before the result is set.
		bitmap = clipLayout.clip();
		// as a temp file
		
		ImageUtil.saveBitmap(bitmap, tempFile);
		Intent intent = new Intent();
		intent.putExtra("uri", Uri.fromFile(tempFile));
		
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_clip_image);
		clipLayout = (ClipImageLayout) findViewById(R.id.clip_image_layout);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		uri = (Uri) getIntent().getParcelableExtra("uri");
		path = getIntent().getStringExtra("path");
		resolver = this.getContentResolver();
		// Every crop writes to the same temp.jpg in the app's external files directory, so a later
		// crop replaces an earlier one's file.
		tempFile = new File(getExternalFilesDir(""), "temp.jpg");
		new Thread() {

			@Override
			public void run() {
				// Resolves the Uri to a file path through the MediaStore DATA column. When the
				// query returns no cursor or an empty one, the "path" extra is used instead.
				Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
				String imagePath;
				if (cursor == null) {
					Log.i("clipimg", "cursor null");
					imagePath = path;
				} else {
					if (cursor.moveToFirst()) {
						imagePath = cursor.getString(0);
					} else {
						imagePath = path;
					}
					cursor.close();
				}
				// bitmap must be assigned before the message is sent, because the handler reads
				// the field directly rather than from the message.
				bitmap = ImageLoader.loadScaledBitmap(imagePath, 900);
				
				handler.sendEmptyMessage(0);
			}

		}.start();
	}
}
