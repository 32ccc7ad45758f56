/*
 * Confirmation screen shown before opening a video. onClickLeft just closes it; onClickRight
 * forwards to GameboxVideoActivity when the launching intent has a url extra, then closes.
 */
package com.TeldeLin.View.Dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.GameboxVideoActivity;

public class WarningOpenVideoWindowActivity extends Activity {
    public void onClickLeft(View v) {
        finish();
    }

    public void onClickRight(View v) {
        if (getIntent().hasExtra("url")) {
            // The launching intent is retargeted and reused, so all its extras reach the video
            // screen.
            getIntent().setClass(this, GameboxVideoActivity.class);
            startActivity(getIntent());
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_online_video_warning);
    }
}
