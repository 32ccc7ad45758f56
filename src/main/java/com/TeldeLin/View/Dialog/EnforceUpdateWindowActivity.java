/*
 * Shows a mandatory-update window that the back key cannot dismiss. onCreate reads an update
 * descriptor from the "object" extra bytes to get the download URL and file size, shows the
 * description text, and sets result code 2. update shows the progress area and starts one
 * ApkDownloadThread. DownloadProgressHandler reacts to what codes: 0 sizes the progress bar, 1
 * shows the current progress and its percentage, and 2 reports failure and closes the window.
 */
package com.TeldeLin.View.Dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.os.Message;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.base.BaseActivity;
import com.proto.model.PhotoInfo;
import com.google.protobuf.InvalidProtocolBufferException;

public class EnforceUpdateWindowActivity extends BaseActivity {
	RelativeLayout progressLayout;
	ProgressBar progressBar;
	TextView progressText;

	TextView stateView;
	/**
	 * Taken from the descriptor's file size, narrowed to int, and used as both the bar maximum and
	 * the percentage base.
	 */
	int maxProgress = 0;
	int currentProgress = 0;

	String version = null;
	String downloadUrl = null;
	PhotoInfo updateInfo = null;

	boolean isDownloading = false;

	Handler handler = new DownloadProgressHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_clientupdate_enforce);
		progressLayout = (RelativeLayout) this
				.findViewById(R.id.update_enforce_pg_layout);

		progressBar = (ProgressBar) this
				.findViewById(R.id.update_enforce_progressbar);
		progressText = (TextView) this.findViewById(R.id.update_enforce_pg_text);
		stateView = (TextView) this.findViewById(R.id.update_state);

		Bundle bundle = getIntent().getExtras();
		// Without extras downloadUrl stays null, so update only reveals the progress area and
		// starts nothing.
		if (bundle != null) {
			try {
				updateInfo = PhotoInfo.parseFrom(bundle.getByteArray("object"));
				downloadUrl = updateInfo.getDownloadUrl();
				version = bundle.getString("version");
				stateView.setText(bundle.getString("description"));
				maxProgress = (int) updateInfo.getFileSize();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
        // Set before any download, so however the window closes the caller gets code 2.
        setResult(2);
	}

	public void update(View view) {
		progressLayout.setVisibility(View.VISIBLE);
		// isDownloading is never cleared here, so repeated taps never start a second thread.
		if (downloadUrl != null && isDownloading == false) {
			isDownloading = true;
			startDownload(downloadUrl);
		}
	}

	public void startDownload(String url) {
		new ApkDownloadThread(EnforceUpdateWindowActivity.this, url).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is swallowed, so the window can only close through the download-failure
			// branch.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	static class DownloadProgressHandler extends Handler {
		final EnforceUpdateWindowActivity activity;
		
		DownloadProgressHandler(EnforceUpdateWindowActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					activity.progressBar.setMax(activity.maxProgress);
					break;
				case 1:
					activity.progressBar.setProgress(activity.currentProgress);
					// The percentage uses a long product: 30,000,000 bytes times 100 would
					// overflow an int, whereas 5,000,000 of 20,000,000 gives 500,000,000 /
					// 20,000,000 = 25%.
					if (activity.maxProgress >= activity.currentProgress) {

						activity.progressText
								.setText(activity.getResources()
										.getString(
												R.string.update_downloading)
										+ activity.currentProgress * 100L / activity.maxProgress + "%");
					}
					break;
				case 2:
					activity.showLongToast(activity.getResources().getString(
							R.string.update_fail));
					activity.finish();
					break;
				}
		}
	}
}
