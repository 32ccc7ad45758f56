/*
 * Worker thread that moves videos from the uploader's startQueue into uploadingList and starts
 * each one. It loops while startQueue is non-null and calls take only when the queue is not empty.
 */
package com.TeldeLin.upload;

import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.entity.VideoInfo;

class UploadThread extends Thread
{
	final VideoUploader uploader;

	UploadThread(VideoUploader uploader)
	{
		super();
		this.uploader = uploader;
	}

	@Override
	public void run()
	{
		super.run();
		while(uploader.startQueue != null)
		{
			if (!uploader.startQueue.isEmpty())
			{
				try
				{
					VideoInfo video = uploader.startQueue.take();
					uploader.uploadingList.add(video);
					uploader.startOrRequestToken(video);

				} catch(InterruptedException e)
				{
					e.printStackTrace();
					Logger.debug("Uploader", "UploadThread " + "任务开启失败" + e.toString());
				}
			}
		}
	}
}
