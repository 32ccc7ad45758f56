/*
 * Reacts to download status codes on the Handler's thread by reading and writing fields of the
 * DownloadTask it wraps. Code 0 is the periodic poll from DownloadPoller: if the file exists it
 * samples the input stream's available bytes, then calls startDownload on the task's path again
 * while stopFlag is 0. Codes 3 to 7 each show a toast: 6 adds the size text to the finish string,
 * and 7 also deletes the file. Any other code is ignored.
 */
package com.TeldeLin.net;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.TeldeLin.GP.R;

import java.io.IOException;

class DownloadHandler extends Handler {
	final DownloadTask task;

	DownloadHandler(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			try {
				if (task.file != null && task.file.exists())
					try {
						// If reading fails with "Bad file number" while the byte counts still
						// differ, the task reports status 7.
						task.availableBytes = task.inputStream.available();
					} catch (IOException e) {
						if (e.getMessage().contains("Bad file number")
								&& task.availableBytes != task.totalBytes)
							task.notifyStatus(7);
						e.printStackTrace();
					}
				// If either count is zero, this poll ends without a restart.
				if (task.availableBytes == 0 || task.totalBytes == 0)
					break;
				if (task.stopFlag == 0)
					task.startDownload(task.filePath);
			} catch (Exception e) {
			}
			break;
		case 6:
			try {
				Toast.makeText(
						task.context,
						task.downloadState.getSizeText()
								+ " "
								+ task.context.getResources().getString(
										R.string.download_finish),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			break;
		case 4:
			Toast.makeText(
					task.context,
					task.context.getResources().getString(
							R.string.download_fail_nosdcard), 100).show();
			break;
		case 5:
			Toast.makeText(
					task.context,
					task.context.getResources().getString(
							R.string.download_fail_upziperror), 100).show();
			break;
		case 7:
			Toast.makeText(
					task.context,
					task.context.getResources().getString(
							R.string.download_fail_fileerror), 100).show();
			// With the file gone, later polls fail the exists() check and skip reading the stream.
			task.file.delete();
			break;
		case 3:
			Toast.makeText(
					task.context,
					task.context.getResources().getString(
							R.string.download_fail_neterror), 100).show();
			break;
		}
	}
}
