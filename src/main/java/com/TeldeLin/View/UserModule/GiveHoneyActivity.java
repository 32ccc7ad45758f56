/*
 * Lets the user give an amount of honey and animates a closeness value along four chained progress
 * bars with heart, line and number markers. Callers store a Bounds through setPendingData before
 * launching; onCreate takes it, or finishes when it is absent or its maxValue is negative. After
 * the first bar is laid out, the markers are pinned to bar edges and start() animates the value up
 * from data.initialValue. Confirm checks the count against data.remainHoney and HoneyHelper, sends
 * it with BbsEditRequests, and on success returns it as result code 1 in the extra
 * "GiveHoneyCount".
 */
package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.SimpleWebViewActivity;
import com.TeldeLin.View.Widget.ColorProgressBar;
import com.TeldeLin.View.Widget.TextViewWithTriangle;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.gift.HoneyHelper;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.http.EventListener;

import java.util.ArrayList;

public class GiveHoneyActivity extends BaseActivity {
    /**
     * Taken from pendingData in onCreate. remainHoney caps the count, id is passed to the send
     * request, and initialValue and maxValue bound the animation.
     */
    Bounds data;
    TextViewWithTriangle closeValueView;
    /**
     * Raw lists, cast on every access: four ColorProgressBars here, then five markers in each list
     * below. Marker i sits at the start of bar i, and marker 4 at the end of bar 3.
     */
    ArrayList progressBars;
    ArrayList hearts;
    ArrayList lines;
    ArrayList numbers;
    TextView remainHoneyView;
    /**
     * Last value given to applyValue; the layout listener added in start() reads it to re-place
     * the closeness marker after each layout pass.
     */
    int currentValue;
    View loadingView;
    TextView confirmView;
    EditText countEdit;
    /**
     * Parsed on confirm and read again in the success callback, for HoneyHelper.sendHoney and the
     * result Intent.
     */
    int sendCount;
    HoneyHelper honeyManager;

    /**
     * Static handoff slot: setPendingData writes it and onCreate consumes and clears it, so each
     * Bounds feeds one activity.
     */
    private static Bounds pendingData;
    private void bindViews() {
        closeValueView = (TextViewWithTriangle)findViewById(R.id.tv_close_value);
        remainHoneyView = (TextView)findViewById(R.id.tv_remain_honey);
        loadingView = findViewById(R.id.view_loading);
        confirmView = (TextView)findViewById(R.id.tv_confirm);
        countEdit = (EditText)findViewById(R.id.et_send_count);
        
        // List order matters: applyValue treats element i of progressBars as segment i, and the
        // layout listener pairs bar i with marker i.
        progressBars = new ArrayList();
        hearts = new ArrayList();
        lines = new ArrayList();
        numbers = new ArrayList();
        
        progressBars.add((ColorProgressBar)findViewById(R.id.progress1));
        progressBars.add((ColorProgressBar)findViewById(R.id.progress2));
        progressBars.add((ColorProgressBar)findViewById(R.id.progress3));
        progressBars.add((ColorProgressBar)findViewById(R.id.progress4));
        
        hearts.add((ImageView)findViewById(R.id.heart1));
        hearts.add((ImageView)findViewById(R.id.heart2));
        hearts.add((ImageView)findViewById(R.id.heart3));
        hearts.add((ImageView)findViewById(R.id.heart4));
        hearts.add((ImageView)findViewById(R.id.heart5));
        
        lines.add((ImageView)findViewById(R.id.line1));
        lines.add((ImageView)findViewById(R.id.line2));
        lines.add((ImageView)findViewById(R.id.line3));
        lines.add((ImageView)findViewById(R.id.line4));
        lines.add((ImageView)findViewById(R.id.line5));
        
        numbers.add((TextView)findViewById(R.id.number1));
        numbers.add((TextView)findViewById(R.id.number2));
        numbers.add((TextView)findViewById(R.id.number3));
        numbers.add((TextView)findViewById(R.id.number4));
        numbers.add((TextView)findViewById(R.id.number5));
    }
    
    private void bindListeners() {
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
                // Confirm is enabled whenever the text is non-empty; whitespace alone still
                // enables it, which is why onClick trims before checking.
                if (arg0.toString().isEmpty()) {
                    confirmView.setBackgroundResource(R.drawable.btn_sign_dialog_disabled);
                    confirmView.setEnabled(false);
                } else {
                    confirmView.setBackgroundResource(R.drawable.btn_sign_dialog);
                    confirmView.setEnabled(true);
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (countEdit.getText().toString().trim().isEmpty()) {
                    ToastUtil.showText(GiveHoneyActivity.this, "请输入赠送花蜜数");
                    return;
                }
                // Non-numeric text or a number beyond int range throws here, e.g. "12a" or
                // "99999999999", and the user sees the format-error toast.
                try {
                    sendCount = Integer.parseInt(countEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.showText(GiveHoneyActivity.this, "花蜜数格式错误");
                    return;
                }
                // Checks run in order: positive count, local balance, then
                // HoneyHelper.checkCanSend, which can stop the send without any toast from this
                // method.
                if (sendCount <= 0) {
                    ToastUtil.showText(GiveHoneyActivity.this, "赠送花蜜数不能为负");
                    return;
                }
                if (sendCount > data.remainHoney) {
                    ToastUtil.showText(GiveHoneyActivity.this, "你的可用花蜜数不足");
                    return;
                }
                if (!honeyManager.checkCanSend(sendCount)) {
                    return;
                }
                KeyboardUtil.hideKeyboard(GiveHoneyActivity.this);
                loadingView.setVisibility(View.VISIBLE);
                // Every callback switches to the UI thread before touching views and hides the
                // loading view. onStart shows the network-error text, onMessage hands the code and
                // payload to HoneyHelper.handleSendError, and onEvent takes the success path.
                BbsEditRequests.sendUserToggle(GiveHoneyActivity.this, false, data.id, sendCount, new EventListener() {
                    @Override
                    public void onStart() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                ToastUtil.showText(GiveHoneyActivity.this, getResources().getString(R.string.guopan_net_error));
                            }
                        });
                    }
                    
                    @Override
                    public void onMessage(final int retCode, final Object obj) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                honeyManager.handleSendError(retCode, obj);
                            }
                        });
                    }
                    
                    @Override
                    public void onEvent(final int what, final Object obj) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                ToastUtil.showText(GiveHoneyActivity.this, "赠送成功");
                                honeyManager.sendHoney(sendCount);
                                // The caller can read the amount given from result code 1 and the
                                // extra "GiveHoneyCount"; overridePendingTransition(0, 0) after
                                // finish suppresses the closing animation.
                                Intent intent = new Intent();
                                intent.putExtra("GiveHoneyCount", sendCount);
                                setResult(1, intent);
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        });
                    }
                });
            }
        });
        ((ColorProgressBar)progressBars.get(0)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((ColorProgressBar)progressBars.get(0)).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                for (int i = 0; i < 4; i ++) {
                    setMarkerPosition((View)hearts.get(i), ((ColorProgressBar)progressBars.get(i)).getXStart());
                }
                // Five markers cover four bars: the fifth is placed at bar 3's end rather than at
                // a bar start.
                setMarkerPosition((View)hearts.get(4), ((ColorProgressBar)progressBars.get(3)).getXEnd());
                for (int i = 0; i < 4; i ++) {
                    setMarkerPosition((View)lines.get(i), ((ColorProgressBar)progressBars.get(i)).getXStart());
                }
                setMarkerPosition((View)lines.get(4), ((ColorProgressBar)progressBars.get(3)).getXEnd());
                for (int i = 0; i < 4; i ++) {
                    setMarkerPosition((View)numbers.get(i), ((ColorProgressBar)progressBars.get(i)).getXStart());
                }
                setMarkerPosition((View)numbers.get(4), ((ColorProgressBar)progressBars.get(3)).getXEnd());
                // start() runs only after every marker has a position, so the animation's marker
                // moves begin from laid-out bars.
                start();
            }
        });
    }
    
    public void clickBack(View v) {
        defaultFinish();
    }
     
    public void clickAbout(View v) {
        // Opens a fixed help page in SimpleWebViewActivity, passed through the "webview_url"
        // extra.
        Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
        intent.putExtra("webview_url", "http://www.app.example/h5/checkinDev/about.html");             
        startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_honey);
        bindViews();
        bindListeners();
        // Listeners are already bound at this point; data is set only when a valid pending Bounds
        // exists.
        if (pendingData == null || pendingData.maxValue < 0) {
            finish();
        } else {
            data = pendingData;
            pendingData = null;
        }
    }
    
    public static void setPendingData(Bounds data) {
        pendingData = data;
    }

    /**
     * Turns hearts 0 to count-1 red and never resets any. Because the animation value only rises,
     * hearts are only ever added. count must not exceed 5, the size of hearts.
     */
    private void highlightHearts(int count) {
        for (int i = 0; i < count; i ++) {
            ((ImageView)hearts.get(i)).setBackgroundResource(R.drawable.icon_red_heart);
        }
    }
    
    /**
     * Uses the same thresholds as applyValue but only moves the marker, without changing progress
     * or hearts. The layout listener from start() calls it so the marker follows the bar's current
     * x after a relayout.
     */
    private void moveCloseMarker(int value) {
        if (value <= 0) {
            setMarkerPosition(closeValueView, ((ColorProgressBar)progressBars.get(0)).getXCur());
        } else if (value < 50) {
            setMarkerPosition(closeValueView, ((ColorProgressBar)progressBars.get(0)).getXCur());
        } else if (value < 200) {
            setMarkerPosition(closeValueView, ((ColorProgressBar)progressBars.get(1)).getXCur());
        } else if (value < 450) {
            setMarkerPosition(closeValueView, ((ColorProgressBar)progressBars.get(2)).getXCur());
        } else if (value < 700) {
            setMarkerPosition(closeValueView, ((ColorProgressBar)progressBars.get(3)).getXCur());
        } else {
            setMarkerPosition(closeValueView, ((ColorProgressBar)progressBars.get(3)).getXEnd());
        }
    }
    
    /**
     * Centers v on x = center. Example: center 300, width 40 gives leftMargin 280. v must be in a
     * RelativeLayout and already measured, or the width reads as 0. Only a moved marker asks for a
     * new layout, so the never-removed layout listener in start() does not relayout every frame.
     */
    final void setMarkerPosition(View v, int center) {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)v.getLayoutParams();
        if (rlp.leftMargin != center - v.getMeasuredWidth() / 2) {
            rlp.leftMargin = center - v.getMeasuredWidth() / 2;
            v.requestLayout();
        }
    }
    
    /**
     * Maps value onto segments: bar 0 spans 0–49 over 50 units, bar 1 50–199 over 150, bar 2
     * 200–449 over 250 and bar 3 450–699 over 250; from 700 the marker sits at bar 3's end.
     * Example: 120 fills bar 0, sets bar 1 to (120-50)*100/150 = 46, lights two hearts and puts
     * the marker at bar 1. The return value is the animation step factor: 1 below 50, 3 below 200,
     * 5 otherwise.
     */
    final int applyValue(int value) {
        int starCount;
        currentValue = value;
        closeValueView.setText("" + value);
        // At zero or below, all bars empty and no heart is lit here; the marker sits at bar 0's
        // current x.
        if (value <= 0) {
            starCount = 1;
            ((ColorProgressBar)progressBars.get(0)).setProgress(0);
            ((ColorProgressBar)progressBars.get(1)).setProgress(0);
            ((ColorProgressBar)progressBars.get(2)).setProgress(0);
            ((ColorProgressBar)progressBars.get(3)).setProgress(0);
            closeValueView.setColor(0xfffede71);
            setMarkerPosition(closeValueView, ((ColorProgressBar)progressBars.get(0)).getXCur());
        } else if (value < 50) {
            starCount = 1;
            ((ColorProgressBar)progressBars.get(0)).setProgress(value * 100 / 50);
            ((ColorProgressBar)progressBars.get(1)).setProgress(0);
            ((ColorProgressBar)progressBars.get(2)).setProgress(0);
            ((ColorProgressBar)progressBars.get(3)).setProgress(0);
            highlightHearts(1);
            closeValueView.setColor(0xfffede71);
            setMarkerPosition(closeValueView, ((ColorProgressBar)progressBars.get(0)).getXCur());
        } else if (value < 200) {
            starCount = 3;
            ((ColorProgressBar)progressBars.get(0)).setProgress(100);
            ((ColorProgressBar)progressBars.get(1)).setProgress((value - 50) * 100 / 150);
            ((ColorProgressBar)progressBars.get(2)).setProgress(0);
            ((ColorProgressBar)progressBars.get(3)).setProgress(0);
            highlightHearts(2);
            closeValueView.setColor(0xfffcc647);
            setMarkerPosition(closeValueView, ((ColorProgressBar)progressBars.get(1)).getXCur());
        } else if (value < 450) {
            starCount = 5;
            ((ColorProgressBar)progressBars.get(0)).setProgress(100);
            ((ColorProgressBar)progressBars.get(1)).setProgress(100);
            ((ColorProgressBar)progressBars.get(2)).setProgress((value - 200) * 100 / 250);
            ((ColorProgressBar)progressBars.get(3)).setProgress(0);
            highlightHearts(3);
            closeValueView.setColor(0xff9dd81e);
            setMarkerPosition(closeValueView, ((ColorProgressBar)progressBars.get(2)).getXCur());
        } else if (value < 700) {
            starCount = 5;
            ((ColorProgressBar)progressBars.get(0)).setProgress(100);
            ((ColorProgressBar)progressBars.get(1)).setProgress(100);
            ((ColorProgressBar)progressBars.get(2)).setProgress(100);
            ((ColorProgressBar)progressBars.get(3)).setProgress((value - 450) * 100 / 250);
            highlightHearts(4);
            closeValueView.setColor(0xff4ec30e);
            setMarkerPosition(closeValueView, ((ColorProgressBar)progressBars.get(3)).getXCur());
        } else {
            starCount = 5;
            ((ColorProgressBar)progressBars.get(0)).setProgress(100);
            ((ColorProgressBar)progressBars.get(1)).setProgress(100);
            ((ColorProgressBar)progressBars.get(2)).setProgress(100);
            ((ColorProgressBar)progressBars.get(3)).setProgress((value - 450) * 100 / 250);
            highlightHearts(5);
            closeValueView.setColor(0xff4ec30e);
            setMarkerPosition(closeValueView, ((ColorProgressBar)progressBars.get(3)).getXEnd());
        }
        return starCount;
    }
    
    /**
     * Called once, from the bar-0 layout listener, after the markers are placed; HoneyHelper is
     * created here, so confirm relies on this having run.
     */
    final void start() {
        honeyManager = new HoneyHelper(this);
        remainHoneyView.setText("" + data.remainHoney);
        closeValueView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                moveCloseMarker(currentValue);
            }
        });
        remainHoneyView.post(new Runnable() {
            // A field of the Runnable, so the value persists between reposts of this same object.
            int progress = data.initialValue;
            
            @Override
            public void run() {
                // 逐步增长到目标值的动画
                if (progress < data.maxValue && progress < 700) {
                    progress += applyValue(progress) * 8;
                    remainHoneyView.postDelayed(this, 50);
                } else {
                    applyValue(data.maxValue);
                }
            }
        });
    }
}
