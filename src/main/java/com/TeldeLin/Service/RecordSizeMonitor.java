/*
 * Background thread that checks StorageUtil.hasEnoughSpace(314572800L) every 3 seconds and, once
 * that check fails, asks its ScreenRecordService to finish recording; being interrupted ends the
 * loop without finishing.
 */
package com.TeldeLin.Service;

import com.TeldeLin.Util.ScreenRecord.StorageUtil;

class RecordSizeMonitor extends Thread {
	final ScreenRecordService service;

	RecordSizeMonitor(ScreenRecordService service) {
		this.service = service;
	}

	// 每3秒检查一次存储空间，不足时结束录制
	@Override
	public void run() {
		super.run();
		while (StorageUtil.hasEnoughSpace(314572800L)
				&& !isInterrupted()) {
			try {
				sleep(3000);
			} catch (InterruptedException e) {
				break;
			}
		}

		if (!StorageUtil.hasEnoughSpace(314572800L)) {
			service.finishRecording();
		}
	}
}
