/*
 * Shows one gift's details from a GiftData message passed as intent bytes, in one of two modes: a
 * claimed gift with its code and copy button, or an unclaimed gift with stock progress and a claim
 * button. onCreate must run initFromIntent first because it sets activity, which initViews and
 * both bind methods use. A claim passes a login check, a confirm dialog and a GiftApi request; the
 * callback turns the server result into a message code, and messageHandler shows a toast and, on
 * success, rebinds the screen in claimed mode. A bottom bar offers the game download when the game
 * package is not installed.
 */
package com.TeldeLin.View.Gift;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.PackageChecker;
import com.TeldeLin.Util.PercentFormat;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ClipboardUtil;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.GiftApi;
import com.proto.model.GiftData;
import com.proto.model.GetGameGiftResponse;
import com.proto.model.GetGameGiftResult;
import com.proto.model.PhotoInfo;
import com.google.protobuf.InvalidProtocolBufferException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftDetailActivity extends BaseActivity {

    /**
     * Values of Message.what that the claim callback sends to messageHandler; each one selects one
     * toast there.
     */
    final int msgGot = 1;
    final int msgOutOfCount = 2;
    final int msgOutOfDate = 3;
    final int msgHoneyNotEnough = 4;
    final int msgNetError = 5;

    RoundAngleImageView giftImage;
    TextView giftName;
    ProgressBar progressBar;
    TextView giftTime, restGiftText, giftState, giftUse;
    TextView codeText, copyButton;
    View giftGotLayout;
    TextView exchangeButton;

    boolean fromMyGift = false;
    boolean giftOutOfDate = false;
    /**
     * Set to this in initFromIntent and used as the Context for strings, colors, toasts and the
     * claim dialog.
     */
    Context activity;
    private SharedPreferences preferences;
    GiftData gift;


    //for download
    View bottomView;
    TextView downloadButton;
    /**
     * Optional game download parsed from GAME_FILE_PROTO; it stays null when the extra is missing
     * or cannot be parsed, and then the download bar is hidden.
     */
    PhotoInfo gameFile;
    String giftPackageName;

    DownloadManager downloadManager;
    private String downloadGameIdPrefix = "GUOPAN_DOWNLOAD_GAME_ID_";
    String extraText = null;

    // timestamps are given in seconds
    private String formatDate(long timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Multiplies by 1000 because Date takes milliseconds, so 90000 seconds becomes 90,000,000
        // ms; only the day is printed, in the device's default time zone.
        return format.format(new Date(timeStamp * 1000));
    }

    private void initFromIntent() {
        activity = this;
        // Each boolean extra is read only when present, so otherwise the field keeps its false
        // default; IS_GIFT_OUTOFDATE later selects the grey, inert copy button.
        if (getIntent().hasExtra("IS_FROM_MYGIFT")) {
            fromMyGift = getIntent().getBooleanExtra("IS_FROM_MYGIFT", false);
        }
        if (getIntent().hasExtra("IS_GIFT_OUTOFDATE")) {
            giftOutOfDate = getIntent().getBooleanExtra("IS_GIFT_OUTOFDATE", false);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadGameIdPrefix += giftPackageName;
    }

    private void initViews() {
        giftImage = (RoundAngleImageView) findViewById(R.id.gift_img);
        giftName = (TextView) findViewById(R.id.gift_name);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        giftTime = (TextView) findViewById(R.id.gift_time);
        restGiftText = (TextView) findViewById(R.id.rest_gift);
        exchangeButton = (TextView) findViewById(R.id.exchange_gift_btn);
        giftState = (TextView) findViewById(R.id.gift_state);
        giftUse = (TextView) findViewById(R.id.gift_use);
        giftGotLayout = findViewById(R.id.gift_got_layout);
        codeText = (TextView) findViewById(R.id.tv_code);
        copyButton = (TextView) findViewById(R.id.iv_copy);

        bottomView = findViewById(R.id.view_bottom);
        downloadButton = (TextView) findViewById(R.id.download_game_btn);
        // Hides the bottom bar when the package is already installed or when there is no game
        // file; otherwise the button shows the file size and opens the file's URL.
        if(PackageChecker.isInstalled(activity, giftPackageName)){
            bottomView.setVisibility(View.GONE);
        }else if(gameFile != null) {
            downloadButton.setText(activity.getString(R.string.download_game) + "(" + TimeFormatter.formatSize((int) gameFile.getSize()) + ")");
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDownloadUrl();
                }
            });
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    final void bindGotGift() {
        // Claimed mode: shows the code block and hides the claim button, the stock progress and
        // the remaining-count text.
        giftGotLayout.setVisibility(View.VISIBLE);
        exchangeButton.setVisibility(View.GONE);
        giftName.setText(gift.getName());
        // Claimed mode shows the use period, not the exchange period, with the zhi string between
        // the two formatted days.
        giftTime.setText(activity.getString(R.string.duihuan_time) + formatDate(gift.getUseStartTime()) + " " + activity.getString(R.string.zhi)
                + " " + formatDate(gift.getUseEndTime()));
        progressBar.setVisibility(View.GONE);

        restGiftText.setVisibility(View.GONE);
        giftState.setText(gift.getState());
        giftUse.setText(gift.getUsage());
        codeText.setText(activity.getString(R.string.exchange_code) + gift.getCode());
        // An expired gift greys the code and turns the copy button into a label; the empty
        // listener replaces any earlier one, so a tap does nothing.
        if(giftOutOfDate) {
            codeText.setTextColor(DrawableUtil.getColor(activity,R.color.GreyText2));
            copyButton.setText(activity.getString(R.string.out_of_date));
            copyButton.setBackgroundDrawable(DrawableUtil.getDrawable(activity, R.drawable.bg_grey2_angle_solid_5dp));
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else{
            codeText.setTextColor(DrawableUtil.getColor(activity, R.color.black));
            copyButton.setText(activity.getString(R.string.copy));
            copyButton.setBackgroundDrawable(DrawableUtil.getDrawable(activity, R.drawable.btn_red_angle_solid4_select));
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the code from the current gift field, which after a successful claim
                    // is the gift the server returned.
                    ClipboardUtil.copy(activity, gift.getCode());
                    Toast.makeText(activity, activity.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                }
            });
        }

        ImageLoader.getInstance().displayImage(gift.getIcon().getUrl(), giftImage, DrawableUtil.getDrawable(activity, R.drawable.icon_default_big_pic));
    }
    private void bindExchangeGift() {
        // Unclaimed mode: hides the code block and shows the claim button together with the
        // exchange period and stock.
        giftGotLayout.setVisibility(View.GONE);
        exchangeButton.setVisibility(View.VISIBLE);
        giftName.setText(gift.getName());
        giftTime.setText(activity.getString(R.string.exchange_time) + formatDate(gift.getExchangeStartTime()) + " " + activity.getString(R.string.zhi)
                + " " + formatDate(gift.getExchangeEndTime()));
        // The bar's maximum is the total count and its progress the remaining count, so 30 left of
        // 120 fills a quarter of it; the text beside it shows the same ratio through
        // PercentFormat.
        progressBar.setMax(gift.getTotalCount());
        progressBar.setProgress(gift.getRemainCount());
        restGiftText.setText(activity.getString(R.string.rest) + PercentFormat.format2(gift.getRemainCount(), gift.getTotalCount()));
        giftState.setText(gift.getState());
        giftUse.setText(gift.getUsage());
        // The button text joins the get label, the honey price in brackets and the honey label, so
        // a price of 50 shows as the get label, then (50), then the honey label.
        exchangeButton.setText(activity.getString(R.string.get) + "(" + gift.getHoneyPrice() + ")" + activity.getString(R.string.honey));

        ImageLoader.getInstance().displayImage(gift.getIcon().getUrl(), giftImage, DrawableUtil.getDrawable(activity, R.drawable.icon_default_big_pic));

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless UserSession.requireLogin returns true; the dialog's
                // confirm listener then sends the claim request for this gift's id.
                if (UserSession.requireLogin(GiftDetailActivity.this)) {
                    DialogHelper.showGiftDialog(activity, gift.getIcon().getUrl(), gift.getName(), gift.getHoneyPrice() + "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GiftApi.requestGiftInfo(gift.getId(), activity, new DataCallback() {
                                @Override
                                public void onSuccess(Object... responseStatus) {
                                    // Maps the server result to a message code; any result not
                                    // listed here, like a failure reaching onFailure, becomes
                                    // msgNetError.
                                    GetGameGiftResponse getGiftInfoResult = (GetGameGiftResponse) responseStatus[0];
                                    Message msg = Message.obtain();
                                    if (getGiftInfoResult.getResult() == GetGameGiftResult.XXGetGameGiftResult_Got) {
                                        msg.what = msgGot;
                                        // On a successful claim the list screen, if still open,
                                        // gets the new code at GIFT_POSITION, and gift is replaced
                                        // so bindGotGift shows the returned code.
                                        if (getIntent().hasExtra("GIFT_POSITION") && GiftListActivity.instance != null) {
                                            GiftListActivity.instance.updateGiftCode(getIntent().getIntExtra("GIFT_POSITION", 0), getGiftInfoResult.getGift().getCode());
                                        }
                                        gift = getGiftInfoResult.getGift();
                                    } else if (getGiftInfoResult.getResult() == GetGameGiftResult.XXGetGameGiftResult_OutOfCount) {
                                        msg.what = msgOutOfCount;
                                    } else if (getGiftInfoResult.getResult() == GetGameGiftResult.XXGetGameGiftResult_OutOfDate) {
                                        msg.what = msgOutOfDate;
                                    } else if (getGiftInfoResult.getResult() == GetGameGiftResult.XXGetGameGiftResult_Honey_Not_Enough) {
                                        msg.what = msgHoneyNotEnough;
                                    } else {
                                        msg.what = msgNetError;
                                    }
                                    // View changes go through messageHandler instead of being made
                                    // in the callback; the handler runs handleMessage on the
                                    // looper of the thread that created it with the activity.
                                    messageHandler.sendMessage(msg);
                                }

                                @Override
                                public void onFailure(Object... error) {
                                    Message msg = Message.obtain();
                                    msg.what = msgNetError;
                                    messageHandler.sendMessage(msg);
                                }
                            });
                        }
                    }, null, true);
                }
            }
        });
    }

    /**
     * Only msgGot changes the layout, by switching to claimed mode; every other code just shows a
     * toast and leaves the claim button in place.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgGot:
                    Toast.makeText(activity, activity.getString(R.string.gift_got), Toast.LENGTH_SHORT).show();
                    bindGotGift();
                    break;
                case msgOutOfCount:
                    Toast.makeText(activity, activity.getString(R.string.gift_out_of_count), Toast.LENGTH_SHORT).show();
                    break;
                case msgOutOfDate:
                    Toast.makeText(activity, activity.getString(R.string.gift_out_of_date), Toast.LENGTH_SHORT).show();
                    break;
                case msgHoneyNotEnough:
                    Toast.makeText(activity, activity.getString(R.string.gift_honey_not_enough), Toast.LENGTH_SHORT).show();
                    break;
                case msgNetError:
                    Toast.makeText(activity, activity.getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the game file URL in an ACTION_VIEW intent to whichever app handles it; nothing
     * happens when gameFile is null.
     */
    public void openDownloadUrl(){
        if(gameFile != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(gameFile.getUrl());
            intent.setData(content_url);
            activity.startActivity(intent);
        }
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_game_gift_detail);
        initFromIntent();
        // Without GIFT_PROTO, or when its bytes do not parse as GiftData, the activity finishes
        // before any view is bound.
        if (!getIntent().hasExtra("GIFT_PROTO")) {
            finish();
        } else {
            try {
                gift = GiftData.parseFrom(getIntent().getByteArrayExtra("GIFT_PROTO"));
            } catch (InvalidProtocolBufferException e) {
                finish();
                return;
            }

            // A GAME_FILE_PROTO that fails to parse is ignored and only leaves gameFile null.
            if(getIntent().hasExtra("GAME_FILE_PROTO")) {
                try {
                    gameFile = PhotoInfo.parseFrom(getIntent().getByteArrayExtra("GAME_FILE_PROTO"));
                } catch (InvalidProtocolBufferException e) {

                }
            }

            // GIFT_PACKAGE_NAME has to be read before initViews, which checks whether that package
            // is installed.
            if(getIntent().hasExtra("GIFT_PACKAGE_NAME")) {
                giftPackageName = getIntent().getStringExtra("GIFT_PACKAGE_NAME");
            }

            initViews();
            // A non-empty code means the gift is already claimed, so the display mode is chosen
            // from the gift data alone.
            if (!TextUtils.isEmpty(gift.getCode())) {
                bindGotGift();
            } else {
                bindExchangeGift();
            }
        }
    }
}
