/*
 * The running flag is the only state read across threads: stopRecording clears it on the caller's
 * thread, and encodeLoop checks it about every 10 ms and leaves once it is false. prepare must
 * succeed before the encode loop or releaseMuxer run, because both use the muxer without a null
 * check. setupCodec has to come before encodeLoop, and releaseMuxer reports the result to the
 * listener that stopRecording stored.
 */
package com.TeldeLin.Util.ScreenRecord;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Screen recording from API 21 on: the MediaProjection is shown on a virtual display whose surface
 * feeds an H.264 encoder, and ScreenRecordThread muxes its output into an MP4 file.
 */
public class NewApiScreenRecordUtil {

    private final String outputPath;
    private final int width;
    private final int height;
    private final int bitrate;
    private final int dpi;
    private final MediaProjection projection;
    /**
     * Written by stopRecording and read by encodeLoop on another thread; volatile makes the
     * cleared value visible to the loop.
     */
    volatile boolean running;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private Surface surface;
    private VirtualDisplay display;
    /**
     * The muxer's video track, set when the encoder reports its output format; it stays -1 until
     * then.
     */
    private int trackIndex = -1;
    /**
     * True once the muxer has started; samples are written and muxer.stop is called only while it
     * is true.
     */
    private boolean muxerStarted;
    /**
     * Set by stopRecording and told in releaseMuxer whether the muxer ever started.
     */
    private ComposeListener composeListener;

    public NewApiScreenRecordUtil(String outputPath, int width, int height, int bitrate, int dpi,
            MediaProjection projection, Context context) {
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.dpi = dpi;
        this.projection = projection;
    }

    /** Opens the output file; false if it can't be created. */
    public boolean prepare() {
        try {
            // The file is created here, so a bad path fails now and not during recording.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void startRecording() {
        // The thread does the recording work, so this call returns at once.
        new ScreenRecordThread(this).start();
    }

    /** Ends the encode loop; listener hears whether a video was written once the file is closed. */
    public void stopRecording(ComposeListener listener) {
        // The listener is stored before the flag is cleared, so it is already set when the loop
        // ends and the file is closed.
        composeListener = listener;
        running = false;
    }

    public String getOutputPath() {
        return outputPath;
    }

    void setupCodec() throws IOException {
        // Encoder settings are H.264 at the given size and bitrate, 30 frames per second and a key
        // frame every second; a bitrate of 4000000 means about 500 KB of video per second.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // COLOR_FormatSurface means frames arrive through an input surface and not through queued
        // input buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires the input surface to be made after configure and before start.
        surface = encoder.createInputSurface();
        encoder.start();
        // Newer Android versions require a callback to be registered before createVirtualDisplay,
        // so this has to stay ahead of it.
        projection.registerCallback(new MediaProjection.Callback() {}, null);
        // The virtual display draws the projected screen straight into the encoder's input surface
        // at the given size and density.
        display = projection.createVirtualDisplay("screen-record", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
    }

    void encodeLoop() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (running) {
            // Waits up to 10000 µs (10 ms) for output, so a cleared running flag is noticed within
            // about that time even when no frames arrive.
            int index = encoder.dequeueOutputBuffer(info, 10000);
            // The format-changed signal comes once, before the first encoded frame, and the track
            // can only be added and the muxer started at this point.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer buffer = encoder.getOutputBuffer(index);
                // Codec config data is already part of the output format passed to addTrack, so
                // setting its size to zero keeps it out of the samples.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                    info.size = 0;
                // Samples that arrive before the muxer has started are dropped.
                if (info.size > 0 && muxerStarted) {
                    // Position and limit bound the buffer to this frame's bytes; offset 0 and size
                    // 1200 write bytes 0 to 1199.
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    muxer.writeSampleData(trackIndex, buffer, info);
                }
                // Each dequeued buffer goes back to the encoder whether or not it was written, or
                // the encoder runs out of output buffers.
                encoder.releaseOutputBuffer(index, false);
            }
        }
    }

    void releaseEncoder() {
        // The display is released first so nothing more is drawn into the surface while the
        // encoder stops; the null checks cover a setupCodec that failed partway.
        if (display != null)
            display.release();
        if (encoder != null) {
            encoder.stop();
            encoder.release();
        }
        if (surface != null)
            surface.release();
        projection.stop();
    }

    void releaseMuxer() {
        // The started state is saved before muxerStarted is cleared, so the listener hears true
        // only if an output format reached the muxer.
        boolean written = muxerStarted;
        // stop runs only on a muxer that has started, because MediaMuxer throws when stopping one
        // that never started.
        if (muxerStarted)
            muxer.stop();
        muxer.release();
        muxerStarted = false;
        if (composeListener != null)
            composeListener.finish(written);
    }
}
