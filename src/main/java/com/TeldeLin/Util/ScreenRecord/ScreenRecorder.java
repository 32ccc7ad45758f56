/*
 * Drives a screen-recording program run as root, and offers static helpers for finished videos.
 * Below SDK 21 the constructor copies the recorder binary from raw resources into the app's data
 * directory and marks it executable; above SDK 15 it does the same for an audio binary.
 * startRecording launches the recorder through su on a background thread, measures the screen, and
 * writes the settings to its stdin one line at a time. stopRecording later writes stop to that
 * same stream. commandStream is set only by startRecorderProcess, so stopRecording depends on an
 * earlier startRecording.
 */
package com.TeldeLin.Util.ScreenRecord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.Configs.PrefsHelper;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.Util.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录屏帮手
 *
 */
@SuppressLint({"SdCardPath", "HandlerLeak"})
public class ScreenRecorder {
    Context context;
    String outputPath;

    // Root process running the recorder; its stdin becomes commandStream.
    Process process2;
    InputStream processOutput;
    OutputStream commandStream;

    // Full screen size in pixels, filled by measureScreen before each recording's frame size is
    // worked out.
    int screenHeight, screenWidth;

    // Set by stopRecording and told whether the stop command was written.
    private ComposeListener listener;

    public ScreenRecorder(Context context, String outputPath2) {

        this.context = context;
        outputPath = outputPath2;
        // Only below SDK 21 are the bundled binaries copied out; on newer versions the constructor
        // just stores its arguments.
        if (Build.VERSION.SDK_INT < 21) {
            copyRawResource(context, R.raw.screenrec, "/data/data/com.TeldeLin.GP/screenrec");
            if (Build.VERSION.SDK_INT > 15) {
                copyRawResource(context, R.raw.audio, "/data/data/com.TeldeLin.GP/audio");
            }
            // The copies above finish before this thread starts, so the files exist before chmod
            // runs; a failure is only logged.
            new Thread() {
                public void run() {
                    Runtime localRuntime = Runtime.getRuntime();
                    try {
                        localRuntime.exec("chmod 755 /data/data/com.TeldeLin.GP/screenrec");
                        if (Build.VERSION.SDK_INT > 15) {
                            localRuntime.exec("chmod 755 /data/data/com.TeldeLin.GP/audio");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.error("ScreenRecordUtil", "thread:" + e.getMessage());
                    }
                }
            }.start();
        }
    }

    /**
     * 获取视频时长
     */
    public static int getVideoDuration(Context context, String localUrl) {
        // Returns milliseconds as reported by MediaPlayer, or 0 when the file is missing or
        // MediaPlayer cannot open it.
        int duration = 0;
        File file = new File(localUrl);
        if (!file.exists()) {
            Logger.error("ScreenRecordUtil", "取不到视频长度： 视频文件不存在");
            return duration;
        }

        Uri localUri = Uri.parse(localUrl);
        MediaPlayer mediaPlayer = MediaPlayer.create(context, localUri);
        if (mediaPlayer == null) {
            Logger.error("ScreenRecordUtil", "取不到视频长度：mediaPlayer 为空");
            return duration;
        }
        duration = mediaPlayer.getDuration();
        // The player is used only for this query, so it is released right after reading the
        // duration.
        mediaPlayer.release();
        Logger.debug("ScreenRecordUtil", "getDuration:" + duration);
        return duration;


    }

    /**
     * 获取视频的缩略图 先通过ThumbnailUtils来创建一个视频的缩略图，然后再利用ThumbnailUtils来生成指定大小的缩略图。
     *
     * @param videoPath 视频的路径
     * @param kind      未使用
     * @return 指定大小的视频缩略图
     */
    public static Bitmap createThumbnail(String videoPath, int kind) {
        Bitmap bitmap = null;
        Bitmap tmp = null;
        try {

            // The result is not checked for null; a null frame makes getWidth throw, the catch
            // leaves bitmap null, and the blank bitmap below is returned.
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 2);


            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();
            Logger.debug("ScreenRecordUtil", "createVideoThumbnail width " + bitmap.getWidth());
            Logger.debug("ScreenRecordUtil", "createVideoThumbnail height " + bitmap.getHeight());
            // The full-size frame is also written to a fixed file in the app's images folder
            // before any scaling.
            File file = new File(GPApplication.imagesPath, "aaaaa.png");
            ImageUtil.saveBitmap(bitmap, file);
            // Target width is 720 for portrait frames and 960 for landscape, and the height keeps
            // the ratio: 1080x1920 gives 720x1280, and 1920x1080 gives 960x540.
            int targetWidth = 720;
            if (originalHeight > originalWidth) {//原图竖着的，目标也竖着
                targetWidth = 720;
            } else {
                targetWidth = 960;//原图横着的，目标也横着
            }
            // Frames narrower than the target are returned at their original size; only wider ones
            // are scaled down.
            if (originalWidth >= targetWidth) {

                tmp = ThumbnailUtils.extractThumbnail(bitmap, targetWidth, originalHeight * targetWidth / originalWidth);
                // The original is recycled only when extractThumbnail returned a different bitmap,
                // so the bitmap returned is not one recycled here.
                if (bitmap != tmp) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                }
                bitmap = tmp;
            }
        } catch (Throwable e) {
            Logger.error("ScreenRecordUtil", Logger.getStackTrace(e));
            // If scaling already produced tmp, that result is kept; otherwise bitmap becomes null
            // and the blank bitmap applies.
            bitmap = tmp;
        }
        if (bitmap == null) {
            Logger.error("ScreenRecordUtil", "取不到视频缩略图： " + "视频格式不支持");

            // Callers always receive a non-null bitmap, even when no frame could be read.
            bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }


    // Copies a raw resource to the given path in 1 KB chunks, and only when no file exists there;
    // an existing file is left unchanged. Any exception is logged and swallowed, so callers cannot
    // tell whether the copy worked.
    private void copyRawResource(Context context, int paramInt, String UnZipPath) {
        try {
            File localFile = new File(UnZipPath);
            if (!localFile.exists()) {
                localFile.createNewFile();
                InputStream localInputStream = context.getResources().openRawResource(paramInt);
                OutputStream fos = new FileOutputStream(localFile);
                byte[] buf = new byte[1024];
                int len = -1;
                while ((len = localInputStream.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                localInputStream.close();
                fos.close();
            } else
                Logger.debug("ScreenRecordUtil", "copyFileToDataDataXmod outFilePath exists:" + UnZipPath);
        } catch (Exception e) {
            Logger.error("ScreenRecordUtil", "copyFileToDataDataXmod:" + e.getMessage());
        }
    }

    // Starts the recorder binary with su -c and keeps its stdin and stdout in fields. If exec
    // throws, the fields keep their earlier values and the method returns.
    final void startRecorderProcess() {
        Runtime localRuntime = Runtime.getRuntime();
        String[] cmd = new String[3];
        cmd[0] = "su";
        cmd[1] = "-c";
        cmd[2] = "/data/data/com.TeldeLin.GP/screenrec";

        try {
            process2 = localRuntime.exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("ScreenRecordUtil", "askRootForScreenrec:" + e.getMessage());

            return;
        }
        if (null != process2) {
            // Every setting and the later stop command go to the recorder through this stdin
            // stream.
            commandStream = process2.getOutputStream();
            processOutput = process2.getInputStream();
        } else
            Logger.error("ScreenRecordUtil", "askRootForScreenrec process is null");


    }

    // Reads the full screen size, system bars included, by calling Display.getRealMetrics through
    // reflection. If that call fails, it falls back to the sizes stored on GPApplication, cast to
    // int.
    @SuppressWarnings("deprecation")
    final void measureScreen() {
        Display display = ((WindowManager) GPApplication.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            Logger.debug("ScreenRecordUtil", "dm.widthPixels:" + screenWidth);
            Logger.debug("ScreenRecordUtil", "dm.heightPixels:" + screenHeight);

        } catch (Exception e) {
            e.printStackTrace();
            screenWidth = (int) GPApplication.screenWidth;
            screenHeight = (int) GPApplication.screenHeight;

        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    // All work runs on a new thread, and cb is called on that thread, not the caller's. onSuccess
    // means only that every setting line was written and flushed without an exception.
    public void startRecording(final int rotation, final RecordCallback cb) {
        new Thread() {
            @Override
            public void run() {
                int rotat, height, bitRate;
                // If the process never started, commandStream is still null and the first write
                // below throws, which ends in cb.onFailure.
                startRecorderProcess();
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                // getRotation returns 0 to 3, giving 0, 90, 180 or 270 here; 90 and 270 are then
                // swapped, so rotation 1 gives 90, which becomes 270.
                rotat = 90 * display.getRotation();
                if (rotat == 90 || rotat == 270)
                    rotat = 360 - rotat;
                // A positive rotation argument overrides the display value; 0 or a negative value
                // keeps it.
                if (rotation > 0)
                    rotat = rotation;
                Logger.debug("ScreenRecordUtil", "rotation:" + rotat);
                // Normal quality is used when the preference was never set.
                boolean isnormal = PrefsHelper.getBoolean2("IS_SCREENRECORDER_QUALITY_NORMAL", true);
                RecordQuality recordQuality = RecordQuality.Normal;
                if (!isnormal)
                    recordQuality = RecordQuality.High;

                measureScreen();
                // The short side is fixed at 720, and the long side is scaled to keep the screen's
                // ratio in either orientation, then rounded down to a multiple of 4. For example,
                // 1080x2248 gives 2248*720/1080 = 1498, then 1496.
                if (screenWidth < screenHeight) {
                    height = screenHeight * 720 / screenWidth;

                } else {
                    height = screenWidth * 720 / screenHeight;
                }
                height = height - height % 4;
                Logger.debug("ScreenRecordUtil", "width:" + 720);
                Logger.debug("ScreenRecordUtil", "height:" + height);

                // High quality sends 15000 on the bit rate line; normal sends 6000.
                bitRate = 15000;
                if (recordQuality == RecordQuality.Normal) {//普通质量
                    bitRate = 6000;
                }

                // 录屏程序按行读取参数，顺序固定
                byte[] outputBytes = (outputPath + '\n').getBytes();
                byte[] rotationBytes = (rotat + "\n").getBytes();
                byte[] typeBytes = ("m\n").getBytes();
                byte[] heightBytes = (height + "\n").getBytes();
                byte[] widthBytes = (720 + "\n").getBytes();
                byte[] CPU = ("CPU\n").getBytes();
                byte[] PIXEL = ("RGBA\n").getBytes();
                byte[] commonBytes = ("0\n").getBytes();
                byte[] frameBytes = ("30\n").getBytes();
                byte[] videoBytes = (bitRate + "\n").getBytes();
                byte[] aacBytes = ("16000\n").getBytes();
                byte[] bytes = (-2 + "\n").getBytes();

                try {
                    // Lines go out in this order: path, rotation, m, height, width, 0, 0, 30, CPU,
                    // RGBA, bit rate, 16000, -2, 0. This write order, not the order in which the
                    // arrays are declared above, is what the recorder receives, and each flush
                    // sends its line at once.
                    commandStream.write(outputBytes);
                    commandStream.flush();
                    commandStream.write(rotationBytes);
                    commandStream.flush();
                    commandStream.write(typeBytes);
                    commandStream.flush();
                    commandStream.write(heightBytes);
                    commandStream.flush();
                    commandStream.write(widthBytes);
                    commandStream.flush();
                    commandStream.write(commonBytes);
                    commandStream.flush();
                    commandStream.write(commonBytes);
                    commandStream.flush();
                    commandStream.write(frameBytes);
                    commandStream.flush();
                    commandStream.write(CPU);
                    commandStream.flush();
                    commandStream.write(PIXEL);
                    commandStream.flush();

                    commandStream.write(videoBytes);
                    commandStream.flush();
                    commandStream.write(aacBytes);
                    commandStream.flush();
                    commandStream.write(bytes);
                    commandStream.flush();
                    commandStream.write(commonBytes);
                    commandStream.flush();
                    Logger.debug("ScreenRecordUtil", "arrayOfByte:" + commonBytes.toString());
                    cb.onSuccess();
                } catch (Exception localException) {
                    localException.printStackTrace();
                    cb.onFailure();
                }
            }
        }.start();
    }


    // Runs on the caller's thread and writes stop to the recorder's stdin. It calls finish(true)
    // after a successful flush and finish(false) on IOException, and it needs the stream opened by
    // an earlier startRecording.
    public void stopRecording(ComposeListener composeListener) {
        listener = composeListener;
        byte[] arrayOfByte = "stop\n".getBytes();
        try {
            commandStream.write(arrayOfByte);
            commandStream.flush();
            listener.finish(true);
        } catch (IOException e1) {
            e1.printStackTrace();
            listener.finish(false);
        }
    }


}
