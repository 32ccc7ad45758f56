/*
 * Plays one video full screen from a URL taken out of a serialized PostInfo in the launching
 * intent, with a tap-to-toggle bottom control bar, a play/pause button, a seek bar and an
 * elapsed-time label. onCreate parses the extra, binds the views and calls initPlayer, which wires
 * the listeners and registers a connectivity receiver that is handed this activity's handler.
 * onResume then starts playback and the once-per-second progress loop. Every UI change goes
 * through one Handler keyed by integer message codes, which also takes network-change codes and
 * pauses playback when the connection leaves wifi. The position is saved in onPause and sought
 * again on restart and resume.
 */
package com.TeldeLin.View.Activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Receiver.WifiStateReceiver;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.Widget.VideoPlayer;
import com.TeldeLin.View.base.BaseActivity;
import com.google.protobuf.InvalidProtocolBufferException;
import com.proto.model.PostInfo;

public class FullScreentVideoActivity extends BaseActivity {
    Context context;
    WifiStateReceiver networkReceiver;
    /**
     * While true, the progress loop reposts itself every second; onDestroy clears it to end the
     * loop.
     */
    boolean keepUpdating = true;
    boolean isActive = true;
    View playButton;
    View zoomButton;
    SeekBar seekBar;
    TextView timeText;
    View bottomView;
    View blockView;
    VideoPlayer videoPlayer;
    String videoUrl;
    NetworkType connectType;
    private View titleLayout;
    private TextView titleText;
    String title;
    Thread updateThread;
    Thread hideThread;
    private static boolean initialized = true;
    /**
     * Static, so it is shared by every instance of this activity: once showNetWarning clears it,
     * no later instance shows the dialog while the class stays loaded.
     */
    private static boolean warningShown = true;

    private PostInfo videoData;

    /**
     * Playback position in milliseconds, captured in onPause and sought again in onRestart and
     * onResume; 0 on a fresh start.
     */
    int position;
    int currentPosition;
    /**
     * Whole-number percent of the seek bar, used to turn a user drag into a time.
     */
    int seekPercent;

    @Override
    protected void onResume() {
        keepUpdating = true;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        int videoWidth = defaultDisplay.getWidth();
        int videoHeight = defaultDisplay.getHeight();
        // Playback is started just below, so the button shows the pause icon.
        playButton.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.icon_video_pause));

        Log.e("videoPosition", position + "");
        // Any exception while starting is only printed, so the activity still finishes resuming.
        try {
            videoPlayer.start();
            updateThread.start();
            videoPlayer.seekTo(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    protected void onRestart() {
        try {
            // A new Thread is built because a Thread object can be started only once.
            updateThread = new Thread(updateRunnable);
            updateThread.start();
            videoPlayer.seekTo(position);
        } catch (Exception exception) {

        }
        super.onRestart();
    }

    @Override
    protected void onStop() {
        videoPlayer.pause();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Saved here so onRestart and onResume can seek back to it.
        position = videoPlayer.getCurrentPosition();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterNetReceiver();

        // Clearing keepUpdating and nulling videoPlayer both stop updateRunnable, which checks
        // both before reposting.
        keepUpdating = false;
        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
            keepUpdating = false;
        }

        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
            videoPlayer.clearAnimation();
            videoPlayer.clearFocus();
            videoPlayer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The "video" extra holds a serialized PostInfo; if it cannot be parsed, the activity
            // finishes before any layout is set.
            videoData = PostInfo
                    .parseFrom(getIntent().getExtras().getByteArray("video"));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            finish();
            return;
        }
        isActive = true;
        title = "";
        videoUrl = videoData.getVideo().getUrl();
        position = 0;
        context = this;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_fullview_videoview, null);
        setContentView(view);
        // bindViews needs the inflated layout and ends by calling initPlayer, so every listener is
        // wired before onResume starts playback.
        bindViews(view);
    }

    // 每秒更新一次进度条，页面活动时持续刷新
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoPlayer != null) {
                handler.sendEmptyMessage(1457);
                if (keepUpdating) {
                    handler.postDelayed(updateRunnable, 1000);
                }
            }
        }
    };

    /**
     * Built with no looper argument while the activity is constructed, so messages sent from the
     * background threads are handled on that constructing thread. Codes: 1457 is the progress
     * tick, 1455 hides the bar, 1456 shows it, and 10000 to 10002 are network states that this
     * class never sends itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1457: {// 每秒钟进来一次，为了更新进度条的
                    currentPosition = videoPlayer.getCurrentPosition();
                    int total = videoPlayer.getDuration();

                    // Example: 75500 ms gives 75 s, 1 minute and 15 seconds, shown as "01:15";
                    // minutes are not wrapped at 60, so 125 minutes shows as "125:..".
                    int second = currentPosition / 1000;
                    int minutes = second / 60;
                    int seconds = second % 60;
                    timeText.setText((minutes < 10 ? "0" + minutes
                            : minutes)
                            + ":"
                            + (seconds < 10 ? "0" + seconds : seconds));

                    int two = videoPlayer.getBufferPercentage();
                    // Scales the 0 to 100 buffer percentage to the bar's range: 40% with a max of
                    // 1000 gives 400.
                    seekBar.setSecondaryProgress((int) (((float) two / 100.0) * seekBar
                            .getMax()));// 得到当前的百分比位置，以便滑动条得到位置

                    // Elapsed over total, scaled to the bar: 30000 of 120000 ms with a max of 100
                    // gives 25.
                    seekBar.setProgress((int) (((float) currentPosition / total) * seekBar
                            .getMax()));// 得到当前的百分比位置，以便滑动条得到位置
                    break;
                }
                case 1455: {
                    hideBottomBar();
                    break;
                }
                case 1456: {
                    showBottomBar();// 显示 底部控制条
                    break;
                }

                case 10001: {
                    connectType = NetworkType.WIFI;
                    break;
                }
                // Leaving wifi pauses at once and may show the warning; NO_CONNECT below only
                // records the state, which the play button then checks.
                case 10000: {
                    Log.e("NO_CONNECT", "WIFI_TO_UNWIFI");
                    connectType = NetworkType.UNWIFI;
                    videoPlayer.pause();
                    showNetWarning();
                    break;
                }
                case 10002: {
                    Log.e("NO_CONNECT", "NO_CONNECT");
                    connectType = NetworkType.NO_CONNECT;
                    break;
                }
            }
        }
    };

    final void showBottomBar() {
        bottomView.setVisibility(View.VISIBLE);
    }

    final void hideBottomBar() {
        bottomView.setVisibility(View.GONE);
    }

    final void showNetWarning() {
        // Cleared before the dialog opens, so repeated network messages cannot stack dialogs.
        if (warningShown) {
            warningShown = false;
            AlertDialogUtil
                    .showCancelableConfirmDialog(
                            context,
                            context.getResources().getString(
                                    R.string.dialog_alert_warning),
                            context.getResources().getString(
                                    R.string.dialog_alert_changeconnect_warning),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The first listener resumes playback and the second keeps it
                                    // paused; both check for null because onDestroy clears
                                    // videoPlayer.
                                    if (videoPlayer != null) {
                                        videoPlayer.start();
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (videoPlayer != null) {
                                        videoPlayer.pause();
                                    }
                                }
                            });
        }
    }

    void initPlayer() {
        registerNetReceiver();

        // hideThread starts now, so the bar hides 10 s after setup; updateThread is only created
        // here and is started in onResume.
        hideThread = new Thread(hideRunnable);
        updateThread = new Thread(updateRunnable);
        hideThread.start();
        videoPlayer.setZOrderOnTop(false);
        videoPlayer.setZOrderMediaOverlay(true);
        videoPlayer.setVideoURI(Uri.parse(videoUrl));
        videoPlayer.setFocusable(true);
        videoPlayer.setFocusableInTouchMode(true);
        videoPlayer.setKeepScreenOn(true);
        videoPlayer.requestFocus();

        // 点击屏幕，显示出播放按钮和SeekBar
        videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is handled. A hidden bar is shown and its 10 s timer restarted:
                // interrupting the old sleeper sends its sleep into the catch, so it never hides
                // the bar. A visible bar is hidden at once. Returning true consumes the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // judge is show the bottom bar;
                    if (bottomView.getVisibility() == View.GONE) {
                        handler.sendEmptyMessage(1456);
                        if (hideThread != null) {
                            hideThread.interrupt();
                            hideThread = new Thread(hideRunnable);
                            hideThread.start();

                        }
                    } else {
                        handler.sendEmptyMessage(1455);
                    }
                    return true;
                }
                return false;
            }
        });

        // 监听视频播放完的代码
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                // Resets the icon and rewinds to 0 so the next press plays from the start.
                playButton
                        .setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_video_play));
                videoPlayer.seekTo(0);
            }
        });
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The block view, set visible in bindViews, covers the player until the media is
                // prepared.
                blockView.setVisibility(View.GONE);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer.isPlaying()) {
                    Log.e("NO_CONNECT", "isPlaying");
                    videoPlayer.pause();
                    playButton
                            .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_video_play));
                } else {
                    // connectType stays null until the first network message, and null falls
                    // through to start playback.
                    if (connectType == NetworkType.NO_CONNECT) {
                        Log.e("NO_CONNECT", "connectType == ConnectSignal.NO_CONNECT");
                        videoPlayer.pause();
                        playButton
                                .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_video_play));
                    } else {
                        Log.e("NO_CONNECT", "connectType != ConnectSignal.NO_CONNECT");
                        videoPlayer.start();
                        playButton
                                .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_video_pause));
                    }
                }
            }
        });
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom button leaves full screen by finishing through onBackPressed.
                onBackPressed();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Only user drags seek; the 1457 ticks also call setProgress and must not cause
                // seeks. Example: progress 250 of max 1000 gives 25%, and with a 200000 ms
                // duration that seeks to 50000 ms; the whole-number percent means seeks land in 1%
                // steps.
                if (fromUser) {
                    seekBar.setProgress(progress);
                    seekPercent = progress * 100 / seekBar.getMax();
                    int second = seekPercent * videoPlayer.getDuration() / 100;
                    videoPlayer.seekTo(second);
                    Log.e("progress", progress + "");
                }
            }
        });
    }

    private void bindViews(View view) {
        titleLayout = view
                .findViewById(R.id.view_post_detail_header_video_title_layout);
        titleText = (TextView) view
                .findViewById(R.id.view_post_detail_header_video_title);
        videoPlayer = ((VideoPlayer) view
                .findViewById(R.id.view_post_detail_header_video_view));
        playButton = view
                .findViewById(R.id.view_post_detail_header_video_play);
        zoomButton = view
                .findViewById(R.id.view_post_detail_header_video_zoom);
        seekBar = (SeekBar) view
                .findViewById(R.id.view_post_detail_header_video_seekbar);
        timeText = ((TextView) view
                .findViewById(R.id.view_post_detail_header_video_time));
        bottomView = view.findViewById(R.id.view_post_detail_header_bottom_view);
        blockView = view
                .findViewById(R.id.view_post_detail_header_video_block_view);
        // The title layout is hidden, and the title is always the empty string set in onCreate.
        blockView.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        titleText.setText(title);
        zoomButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_video_zoom_out));
        initPlayer();
    }

    /**
     * Sleeps 10 s on its own thread, then sends 1455 to hide the bar; an interrupt during the
     * sleep skips the hide.
     */
    Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                Thread.currentThread().sleep(10000);
                handler.sendEmptyMessage(1455);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    void registerNetReceiver() {
        // Listens for the system connectivity-change broadcast.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new WifiStateReceiver(handler);
        registerReceiver(networkReceiver, filter);
    }

    void unregisterNetReceiver() {
        // networkReceiver is set only by registerNetReceiver, so this skips unregistering when
        // nothing was registered.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * 点击返回
     * 
     * @param view
     */
    public void onClickBack(View view) {
        // Tells the caller the screen was left without publishing.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 点击发布
     * 
     * @param view
     */
    public void onClickPublish(View view) {
        // Tells the caller to go on with publishing.
        setResult(RESULT_OK);
        finish();
    }
}
