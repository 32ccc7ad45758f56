/*
 * Thread that sends code 0 to the task's progressHandler every 1.5 seconds until stopFlag is
 * non-zero. An interrupt deletes the task's file path.
 */
package com.TeldeLin.net;

class DownloadPoller extends Thread {
	final DownloadTask task;

	DownloadPoller(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		super.run();
		while (task.stopFlag == 0) {
			try {
				sleep(1500);
				if (task.stopFlag == 0)
					task.progressHandler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				task.delete(task.filePath);
				e.printStackTrace();
			}
		}
	}
}
