/*
 * Callbacks that VideoUploader sends for state changes, network loss and upload progress.
 */
package com.TeldeLin.upload;

import com.TeldeLin.entity.VideoInfo;

public interface UploadListener
{
	void onShareState(VideoInfo record, int state);

	void onNoNetwork();

	void onProgress(VideoInfo record, double progress);
}
