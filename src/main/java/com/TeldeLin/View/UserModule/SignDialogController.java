/*
 * Shows a dialog for one day of the sign-in grid and, when that day is the next unclaimed one,
 * claims its reward. onItemClick fills the dialog from the activity's signList and sets
 * rewardClaimable, which the button's click listener reads later to decide between claiming and
 * just closing. A claim shows the activity's loading overlay and sends sendSummaryQuery. On
 * success it sets signedToday, increments signTimes, rebinds signAdapter, refreshes person data
 * and broadcasts "action_refresh_flower_and_honey". The activity's counters, list, adapter and
 * overlay are read and written directly, so they must be set up before any item is clicked.
 */
package com.TeldeLin.View.UserModule;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.SignItem;

/**
 * Sign reward dialog controller
 */
class SignDialogController implements AdapterView.OnItemClickListener {

    final UserSignActivity activity;
    private TextView honeyCountView;
    private TextView getHoneyButton;
    private TextView dayView;
    Dialog dialog;
    private View shadeView;
    /**
     * Set by each onItemClick and read by the button's click listener, so a tap always acts on the
     * day most recently opened.
     */
    boolean rewardClaimable;

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // Only the next unclaimed day can be claimed. With signTimes 3 and no sign-in today,
        // position 3 (day 4) enables claiming, while positions 0 to 2, or 4 and later, only close
        // the dialog. Once signedToday is true, no position qualifies.
        if (!activity.signedToday && pos == activity.signTimes) {
            getHoneyButton.setText("领取");
            rewardClaimable = true;
        }
        else {
            getHoneyButton.setText("关闭");
            rewardClaimable = false;
        }

        // pos indexes signList directly, so the adapter's positions must follow the list order;
        // the day label shown is 1-based.
        honeyCountView.setText("" + ((SignItem) activity.signList.get(pos)).getHoneyCount());
        dayView.setText("" + (pos + 1));
        dialog.show();
    }

    public SignDialogController(UserSignActivity activity) {
        this.activity = activity;
        rewardClaimable = false;

        dialog = new Dialog(activity, R.style.EmptyDialog);
        dialog.setContentView(R.layout.dialog_sign);

        honeyCountView = (TextView) dialog.findViewById(R.id.tv_honey_count);
        getHoneyButton = (TextView) dialog.findViewById(R.id.tv_get_honey);
        shadeView = dialog.findViewById(R.id.view_shade);
        dayView = (TextView) dialog.findViewById(R.id.tv_day);
        dialog.setCancelable(true);

        // The dialog is dismissed first in both cases; a claim then continues behind
        // loadingOverlay.
        getHoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (rewardClaimable) {
                    activity.loadingOverlay.setVisibility(View.VISIBLE);
                    BbsEditRequests.sendSummaryQuery(activity, new EventListener() {
                        @Override
                        public void onStart() {
                            // Each network callback posts its work through runOnUiThread so the
                            // overlay, toasts and adapter are only touched on the main thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.loadingOverlay.setVisibility(View.GONE);
                                    ToastUtil.showText(activity,
                                        activity.getResources().getString(R.string.guopan_net_error));
                                }
                            });
                        }

                        @Override
                        public void onEvent(int eventCode, Object object) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.loadingOverlay.setVisibility(View.GONE);
                                    ToastUtil.showText(activity, "签到成功");

                                    // The local counters are updated without reloading the list.
                                    // signedToday is set before setData is called, so its last
                                    // argument here equals signTimes.
                                    activity.signedToday=true;
                                    activity.signTimes++;
                                    activity.signTimesText.setText(activity.signTimes + "");

                                    activity.signAdapter.setData(activity.signList, activity.signTimes,
                                        activity.columnWidth,activity.signedToday ? activity.signTimes : activity.signTimes+1);

                                    // Runs after the local update. Only its onEvent acts,
                                    // broadcasting the refresh action so receivers can reload
                                    // their flower and honey values.
                                    UserSession.refreshPersonData(activity, new EventListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onEvent(int eventCode, Object object) {

                                            activity.sendBroadcast(new Intent(
                                                "action_refresh_flower_and_honey"));
                                        }

                                        @Override
                                        public void onMessage(int eventCode, Object message) {

                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onMessage(int eventCode, Object message) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.loadingOverlay.setVisibility(View.GONE);
                                    ToastUtil.showText(activity,
                                        activity.getResources().getString(R.string.guopan_net_error));
                                }
                            });
                        }
                    });
                }
            }
        });

        // Tapping the shaded area closes the dialog without claiming, whatever rewardClaimable
        // holds.
        shadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Widens the dialog to the full screen width; this is done once here, after setContentView
        // and before any show.
        dialog.getWindow().getAttributes().width = (int) GPApplication.screenWidth;
    }
}
