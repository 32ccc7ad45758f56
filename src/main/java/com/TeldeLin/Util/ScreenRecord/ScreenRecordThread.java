/*
 * Worker thread for one NewApiScreenRecordUtil session: marks it running, sets up the codec, runs
 * the encode loop, logs any exception, and in its finally block releases the encoder and then the
 * muxer.
 */
package com.TeldeLin.Util.ScreenRecord;

import com.TeldeLin.Util.common.Logger;

class ScreenRecordThread extends Thread {
    final NewApiScreenRecordUtil recordUtil;

    ScreenRecordThread(NewApiScreenRecordUtil recordUtil) {
        this.recordUtil = recordUtil;
    }

    @Override
    public void run() {
        super.run();
        recordUtil.running = true;
        try {
            recordUtil.setupCodec();
            recordUtil.encodeLoop();
        } catch (Exception e) {
            Logger.error("NewApiScreenRecordUtil", "ScreenRecordThread :" + e.getMessage());
        } finally {
            recordUtil.releaseEncoder();
            recordUtil.releaseMuxer();
        }
    }
}
