/*
 * Update prompt window. onCreate reads the download url from a PhotoInfo parsed out of the
 * "object" extra, along with the version and description extras. ok() shows the progress area and
 * calls startDownload. Its probe thread waits for a 200 reply, stores the content length and
 * starts ResumeDownloadThread. totalSize, downloadedSize and downloading are written by those
 * worker threads and read by progressHandler to draw progress.
 */
package com.TeldeLin.View.Dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.proto.model.PhotoInfo;
import com.google.protobuf.InvalidProtocolBufferException;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateWindowActivity extends Activity {

    /**
     * Static, so the first-press state is shared by every instance and outlives the activity; a
     * TimerTask clears it two seconds after the first press.
     */
    static Boolean backPressedOnce = false;
    RelativeLayout pgLayout;
    TextView pgText;
    ProgressBar progressBar;
    TextView stateText;
    Context context;
    String downloadUrl = null;
    PhotoInfo updateInfo = null;
    String versionName = null;
    int totalSize = 0;
    int downloadedSize = 0;
    /**
     * Set true by ok() before the probe thread exists. A second ok() therefore cannot start a
     * second download, and cancel() does nothing until the flag is cleared.
     */
    boolean downloading = false;
    Timer timer = new Timer();

    TimerTask resetTask = new TimerTask() {

        @Override
        public void run() {
            backPressedOnce = false;

        }
    };

    // Retries until the server answers 200, then starts the actual download
    public void startDownload(String url) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Every exception or non-200 status loops straight into another attempt; only a
                // 200 leaves the loop.
                do {
                    try {
                        HttpURLConnection httpurlconnection = (HttpURLConnection) (new URL(url)).openConnection();
                        httpurlconnection.setRequestMethod("GET");
                        httpurlconnection.setConnectTimeout(5000);
                        if (httpurlconnection.getResponseCode() == 200) {
                            // The content length becomes both totalSize and the range end handed
                            // to the worker.
                            int i = httpurlconnection.getContentLength();
                            totalSize = i;
                            // Message 0 sets the bar maximum before the worker starts posting
                            // message 1.
                            progressHandler.sendEmptyMessage(0);
                            (new ResumeDownloadThread(UpdateWindowActivity.this, url, 0, i)).start();
                            return;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } while (true);
            }
        }
                .start();
    }

    public void cancel(View view) {
        if (!downloading)
            finish();
    }

    public void ok(View view) {
        pgLayout.setVisibility(View.VISIBLE);
        if (downloadUrl != null && !downloading) {
            downloading = true;
            startDownload(downloadUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clientupdate_alrt);
        context = this;
        progressBar = (ProgressBar) this.findViewById(R.id.update_progressbar);
        pgLayout = (RelativeLayout) this.findViewById(R.id.update_pg_layout);
        pgText = (TextView) this.findViewById(R.id.update_pg_text);
        stateText = (TextView) this.findViewById(R.id.update_state);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras, or if parsing throws, downloadUrl stays null and ok() only shows the
        // progress area.
        if (bundle != null) {

            try {
                updateInfo = PhotoInfo.parseFrom(bundle.getByteArray("object"));
                downloadUrl = updateInfo.getUrl();
                versionName = bundle.getString("version");
                stateText.setText(bundle.getString("description"));

            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

    }

    // Back has to be pressed twice within two seconds to close the window
    @Override
    public boolean onKeyDown(int i, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; because the method returns true for every key, it consumes
        // all other keys as well.
        if (i == 4) {
            if (!backPressedOnce) {
                backPressedOnce = true;
                Toast.makeText(this, "再按一次取消更新", Toast.LENGTH_SHORT).show();
                // A TimerTask can be scheduled only once, so each first press builds a new one.
                resetTask = null;
                resetTask = new TimerTask() {

                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                };
                timer.schedule(resetTask, 2000L);
            } else {
                finish();
                // Clearing downloading makes a running ResumeDownloadThread return at its next
                // chunk.
                downloading = false;
            }
        }
        return true;

    }

    // what 0: total size known, what 1: progress update
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case 0:
                UpdateWindowActivity.this.progressBar.setMax(totalSize);
                break;

            case 1:
                progressBar.setProgress(downloadedSize);
                // Worked example: 512000 of 2048000 bytes gives 512000 * 100L / 2048000 = 25,
                // shown after the downloading text as 25%. The long 100L keeps the product from
                // overflowing int once downloadedSize passes about 21 MB.
                if (totalSize >= downloadedSize) {
                    pgText.setText((new StringBuilder())
                            .append(context.getResources().getString(
                                    R.string.update_downloading))
                            .append(downloadedSize * 100L / totalSize)
                            .append("%").toString());
                    break;
                }
            // When downloadedSize exceeds totalSize, case 1 falls through to here after setting
            // the bar, leaving the text as it was.
            default:
                break;
            }
        }
    };
}
