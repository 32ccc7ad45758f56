/*
 * Plays one video from a path or URL in a VideoView, with a top view and a bottom view that are
 * shown and hidden together over it. setVideo hands the path to the VideoView. When the player
 * reports it is prepared, onPrepared hides the loading view and, unless playback was turned off
 * for that one load, playFrom starts at the stored position and starts two one-second timers. The
 * hide timer counts idle seconds and hides the controls at six. The progress timer asks the
 * handler to move the seek bar and time text. Both timers change the views only through handler
 * messages, and both are cancelled when the view is detached.
 */
package com.TeldeLin.View.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.ScreenRecord.TimeUtil;
import com.TeldeLin.Util.common.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放器 支持加载网络视频和本地视频
 */
@SuppressLint("HandlerLeak")
public class LocalVideoView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        View.OnClickListener {
    VideoView videoView;
    private View loadingView;
    /**
     * Range 0 to 1000, set in bindViews; progress is the play position scaled to the duration.
     */
    SeekBar seekBar;

    /**
     * Shows the current and total time as "current/total", set only by handler message 1.
     */
    TextView timeView;

    private View topView;
    private View bottomView;
    private ImageView backButton;
    private TextView titleView;
    private ImageView startButton;

    private ImageView zoomButton;

    /**
     * 用户上一次点击界面到现在停留的时间
     */
    int idleSeconds;

    /**
     * 用来记录视频播放的位置
     */
    private int position = 0;

    /**
     * 准备完成后是否立即播放
     */
    private boolean needPlay = true;
    /**
     * 播放的url
     */
    private String videoPath;

    /**
     * Each timer is created on first need and kept until onDetachedFromWindow cancels and nulls
     * it, so later calls never start a second one while it exists.
     */
    private Timer hideTimer;
    private Timer progressTimer;
    /**
     * Told when the back button is tapped; if it stays null, back taps do nothing.
     */
    private BackListener backCallback;

    /**
     * Kept from init for use in prepareVideo.
     */
    private Context context;

    public LocalVideoView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocalVideoView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 开始播放和暂停控制
     */
    public void togglePlayPause() {
        // The icon shows the action the next tap will perform: the play icon while paused, the
        // pause icon while playing.
        if (videoView.isPlaying()) {
            videoView.pause();
            startButton.setImageResource(R.drawable.icon_video_play);
        } else {

            videoView.start();
            startButton.setImageResource(R.drawable.icon_video_pause);
        }
    }


    /**
     * 设置要播放的url
     */
    public void setVideo(String videoUrl, String title) {
        this.videoPath = videoUrl;
        // The path is stored even when empty, but only a non-empty path reaches prepareVideo; an
        // empty or null one is just logged.
        if (TextUtils.isEmpty(videoPath)) {
            Logger.log("LocalVideoView", "videopath is null");
        } else {

            // An empty or null title falls back to a fixed default title.
            if (TextUtils.isEmpty(title)) {
                titleView.setText("视频播放");
            } else {
                titleView.setText(title);
            }
            prepareVideo();
        }
    }

    public void toggleZoom() {

    }

    /**
     * 显示或隐藏顶部和底部
     */
    public void toggleControls() {

        // showControls and hideControls always set both views together, so only the top view is
        // checked here.
        if (topView.getVisibility() != VISIBLE) {
            showControls();

            // The hide timer is started once, on the first show, and keeps ticking while the
            // controls are hidden; later shows only reset idleSeconds to zero through
            // showControls.
            if (hideTimer == null) {
                hideTimer = new Timer();
                hideTimer.schedule(new TimerTask() {
                    public void run() {
                        hideTask.run();
                    }
                }, 0, 1000);
            }

        } else {

            hideControls();
        }
    }


    public VideoView getVideoView() {

        return videoView != null ? videoView : null;
    }

    /**
     * Inflates the layout with this view as parent, so its views become children of this
     * FrameLayout, then binds them.
     */
    private void init(Context context) {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.view_video_player, this);
        this.context = context;
        bindViews(rootView);
    }

    private void bindViews(View rootView) {

        videoView = (VideoView) rootView.findViewById(R.id.video_player);
        backButton = (ImageView) rootView.findViewById(R.id.video_back);
        titleView = (TextView) rootView.findViewById(R.id.video_title);
        startButton = (ImageView) rootView.findViewById(R.id.video_start);
        seekBar = (SeekBar) rootView.findViewById(R.id.video_seekBar);
        zoomButton = (ImageView) rootView.findViewById(R.id.switch_zoom);
        timeView = (TextView) rootView.findViewById(R.id.video_time);
        loadingView = rootView.findViewById(R.id.video_loading);
        // The loading view stays visible until onPrepared hides it.
        loadingView.setVisibility(View.VISIBLE);

        topView = rootView.findViewById(R.id.video_top_view);
        bottomView = rootView.findViewById(R.id.video_bottom_view);


        videoView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        // A tap on the bottom view only shows the controls and resets the idle count, which keeps
        // them up while the user works the bar.
        bottomView.setOnClickListener(this);


        // Seek bar progress is per-mille of the duration: 1000 steps cover the whole video, and
        // the handler and seekListener convert between steps and milliseconds.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * 设置VideoView显示的视频路径
     */
    private void prepareVideo() {
        // VideoView prepares asynchronously; the listener set below is called once the player is
        // ready.
        videoView.setVideoURI(Uri.parse(videoPath));
        new MediaController(context).setVisibility(GONE);
        videoView.setOnPreparedListener(this);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the toggle, idleSeconds is set to 10, which is past 6, so hideTask's
                // exact-equals check never fires again and the controls stay up until showControls
                // resets the count.
                toggleControls();
                idleSeconds = 10;
            }
        });
    }

    /**
     * 点击返回按钮的时候 会调用该方法
     */
    private void goBack() {
        if (backCallback != null) {
            backCallback.back();
        }
    }

    /**
     * 显示顶部和底部，并重置停留时间
     */
    private void showControls() {

        // Resetting to zero restarts the six-second countdown kept by hideTask.
        idleSeconds = 0;
        topView.setVisibility(VISIBLE);
        bottomView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏顶部和底部
     */
    final void hideControls() {

        topView.setVisibility(GONE);
        bottomView.setVisibility(GONE);
    }

    /**
     * 开始播放
     *
     * @param startPosition 视频开始播放的位置
     */
    private void playFrom(int startPosition) {
        Logger.log("LocalVideoView", "从该点播放：" + startPosition);
        // start comes before seekTo; the position is in milliseconds, as VideoView.seekTo takes
        // it.
        videoView.start();
        videoView.seekTo(startPosition);

        // Shows the controls and starts the hide timer if they are hidden, or hides them if they
        // are already visible.
        toggleControls();

        // Started only once. It keeps running across pauses, because progressTask itself skips the
        // ticks while the video is not playing.
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                public void run() {
                    progressTask.run();
                }
            }, 0, 1000);
        }

    }

    /**
     * Runs each second on the hide timer's thread. Only the exact value 6 sends message 3, so the
     * hide happens once per countdown; values above 6 send nothing.
     */
    private TimerTask hideTask = new TimerTask() {
        public void run() {
            idleSeconds++;
            if (idleSeconds == 6) {
                handler.sendEmptyMessage(3);
            }
        }
    };


    /**
     * 每隔一秒钟更新进度条和时间显示
     */
    private TimerTask progressTask = new TimerTask() {
        public void run() {
            // Skipped while paused or while the user holds the seek bar, so playback does not
            // overwrite the drag position.
            if (videoView != null && videoView.isPlaying() && !seekBar.isPressed()) {
                handler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Runs on the looper of the thread that created the view. Message 1 sets the time text from a
     * bundle, 2 refreshes the seek bar and time from the player, and 3 hides the controls.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    String vidoeTime = bundle.getString("VIDOE_TIME");
                    String currentTime = bundle.getString("CURRENT_TIME");
                    timeView.setText(currentTime + "/" + vidoeTime);
                    break;
                case 2:
                    int currentPosition = videoView.getCurrentPosition();
                    int duration = videoView.getDuration();
                    // The duration is not positive before the media is known; skipping that case
                    // avoids a division by zero.
                    if (duration > 0) {
                        // Cast to long before multiplying, since 1000 times a 3,000,000 ms
                        // position overflows int. Example: 30,000 ms of 120,000 ms gives 1000 *
                        // 30000 / 120000 = 250.
                        long pos = (long) seekBar.getMax() * currentPosition / duration;
                        seekBar.setProgress((int) pos);
                        updateProgress(currentPosition, duration);
                    }
                    break;
                case 3:
                    hideControls();
                    break;

            }
        }
    };

    /**
     * Converts both times to whole seconds, then posts message 1, so the text is set on the
     * handler's thread whatever thread calls this; the bundle keys must match those read in the
     * handler.
     */
    private void updateProgress(int currentPosition, int duration) {
        // Integer division truncates, so 59,999 ms becomes 59 seconds.
        String vidoeTime = TimeUtil.formatDuration(duration / 1000);
        String currentTime = TimeUtil.formatDuration(currentPosition / 1000);

        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("VIDOE_TIME", vidoeTime);
        bundle.putString("CURRENT_TIME", currentTime);

        msg.setData(bundle);
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        // Last position chosen by a user drag, in milliseconds; kept between calls and applied
        // only when the finger lifts.
        int seekPosition = 0;

        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek happens once, on release, not for every progress change during the drag.
            videoView.seekTo(seekPosition);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser) {

                int duration = videoView.getDuration();

                // Inverse of the handler's mapping: progress 500 of 1000 on a 120,000 ms video
                // gives 60,000 ms. The time text updates at once while the player keeps its
                // position.
                seekPosition = (int) ((long) progress * duration / seekBar.getMax());
                updateProgress(seekPosition, duration);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.video_back:
                goBack();
                break;

            case R.id.video_bottom_view:
                showControls();
                break;
            case R.id.video_player:
                toggleControls();
                break;
            case R.id.video_start:
                togglePlayPause();
                break;

            case R.id.switch_zoom:
                toggleZoom();
                break;
        }


    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        Logger.log("LocalVideoView", "装载完成");
        loadingView.setVisibility(View.GONE);
        // needPlay false suppresses playback for this one preparation only; it is reset to true so
        // the next preparation plays again.
        if (needPlay) {
            // position is 0 unless setVideoPosition stored another value.
            playFrom(position);
        } else {
            needPlay = true;
        }

    }

    /**
     * Affects only preparations that complete after this call, because onPrepared reads the flag.
     */
    public void setIsNeedPlay(boolean needPlay) {
        this.needPlay = needPlay;
    }

    public void setOnClickBackCallBack(BackListener backCallback) {
        this.backCallback = backCallback;
    }

    /**
     * Stores the position for the next onPrepared start and also seeks the player now.
     */
    public void setVideoPosition(int position) {
        this.position = position;
        videoView.seekTo(position);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Timers are cancelled and nulled because a cancelled Timer cannot be scheduled again;
        // nulling lets playFrom and toggleControls create new ones if the view is attached again.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }
}
