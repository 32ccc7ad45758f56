/*
 * Lets the single child of this ScrollView be dragged past the top or bottom edge and springs it
 * back after release. On each move at an edge, handleTouch shifts the child's own scroll by 30% of
 * the finger movement. On ACTION_UP it stores the offset and a step of about a tenth of it. The
 * handler then moves the child back one step every 10 ms, sharing offset, step, released,
 * returning and notified with the touch code. When a downward pull passes the threshold during the
 * return, the Observer is called once and the return pauses for delayMillis.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.TeldeLin.Configs.GPApplication;

import java.util.Observer;

/**
 * <h1>伪下拉自动更新ScrollView</h1>
 * <p>setUpdateListener() 后，若本组件回弹时下拉距离达到threshold，
 * 会调用绑定的Observer中的update，并在delayMillis后继续回弹。
 * <p/>
 * <p/>
 * <H3>具体使用方法：</H3>
 * <p/>
 * 在xml中添加StrechScrollView
 * <p/>
 * <p/>
 * 调用 setUpdateListener()  绑定更新程序
 */
public class StretchScrollView extends ScrollView {

    View content;

    boolean released = false;
    int offset = 0;
    int step = 0;

    boolean returning = false;

    private float lastY;

    Observer updateListener;
    int threshold;
    int delayMillis;

    private int maxStretch;
    boolean notified = false;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (1 == msg.what) {

                // Stepping continues only while the child is still displaced and no new drag has
                // cleared released.
                if (offset != 0 && released) {
                    // offset and step share a sign, so subtracting moves toward 0. A step that
                    // would cross 0 is clamped to 0; for example, offset 7 with step 1 ends after
                    // 7 ticks.
                    offset -= step;
                    // 不越过原位
                    if (step < 0 && offset > 0 || step > 0 && offset < 0)
                        offset = 0;
                    content.scrollTo(0, offset);
                    onScrollChanged(0, offset, 0, offset);

                    // Fires when the pull distance past the threshold, measured after this step,
                    // lies between 0 and one step, so it fires once per return. Released at -200,
                    // the step is -20. With threshold 100 the offsets go -180, -160, -140, -120;
                    // at -120 the excess of 20 is within 20, so update runs and the next tick
                    // waits delayMillis.
                    if (updateListener != null &&
                            offset < 0 && -offset - threshold >= 0
                            && -offset - threshold <= -step
                            && !notified) {

                        notified = true;
                        updateListener.update(null, null);
                        sendEmptyMessageDelayed(1, delayMillis);
                    } else
                        sendEmptyMessageDelayed(1, 10);
                } else {
                    // Reached when the child is back at 0 or a new drag has cleared released.
                    // Resetting notified ends isUpdating and lets the next return notify again.
                    notified = false;
                    // returning is set only for a positive step larger than maxStretch, so after a
                    // large push past the bottom the ScrollView itself glides back to the top.
                    if (returning) {
                        smoothScrollTo(getScrollX(), 0);
                        returning = false;
                    }
                    return;
                }

            }
        }

    };

    public StretchScrollView(Context context) {
        super(context);
        initView();
    }

    public StretchScrollView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void handleTouch(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE:

                final float nowY = ev.getY();
                // dy is positive when the finger moves up. The 0.3 factor and the ±400 px limit on
                // the child's scroll produce the stretch.
                int dy = (int) (lastY - nowY);
                lastY = nowY;

                if (isAtEdge()) {

                    // 当前ScrollView中底部view移动距离
                    final int scrollY = content.getScrollY();
                    // 限制拉伸范围
                    if (scrollY < 400 && scrollY > -400) {
                        // 实现拉力感
                        content.scrollBy(0, (int) (dy * 0.3f));
                        // 通知自己滑动
                        int sy = (int) (dy * 0.3f) + getScrollY();
                        // Reports the ScrollView's scroll plus the stretch through
                        // onScrollChanged. Clearing released below also stops any return the
                        // handler is running.
                        onScrollChanged(0, sy, 0, sy);
                        // 标记下后续使用
                        released = false;
                    }
                }

                break;

            // 回弹
            case MotionEvent.ACTION_UP:

                offset = content.getScrollY();

                if (offset != 0) {
                    released = true;
                    // 每次回弹的步长
                    step = (int) (offset / 10.0f);
                    // offset / 10 truncates to 0 when |offset| < 10, so the step falls back to ±1
                    // to keep the handler moving.
                    if (step == 0)
                        step = offset > 0 ? 1 : -1;
                    // 步长超过最大回弹时，结束后滚动回顶部
                    if (step > maxStretch)
                        returning = true;
                    else
                        returning = false;

                    handler.sendEmptyMessage(1);
                }

                break;
        }
    }

    /**
     * 初始化strechview东西
     */
    private void initView() {

        // 不显示越界效果
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 最大回弹
        maxStretch = GPApplication.dpToPx(5);
    }

    /**
     * 滚动到顶部或底部时返回TRUE
     */
    private boolean isAtEdge() {
        // If the child is shorter than the view, this value is negative, so only a scroll of 0
        // counts as an edge.
        final int offset = content.getMeasuredHeight() - getHeight();
        final int sy = getScrollY();
        if (sy == 0 || sy == offset) {
            return true;
        }
        return false;
    }

    /**
     * @param updateListener 更新接口
     * @param delayMillis    更新后，延迟时间
     * @param threshold      更新阙值
     */
    public void setUpdateListener(int threshold, int delayMillis, Observer updateListener) {

        this.threshold = threshold;
        this.delayMillis = delayMillis;
        this.updateListener = updateListener;
    }

    /**
     * 更新程序是否在执行
     */
    public boolean isUpdating() {

        if (updateListener == null)
            return false;

        return notified;
    }

    @Override
    protected void onFinishInflate() {
        // content stays null when the layout has no child, and onTouchEvent then skips
        // handleTouch.
        if (getChildCount() > 0)
            content = getChildAt(0);

    }

    // 记录Y轴
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Recording the press position here makes the first ACTION_MOVE delta relative to where
        // the finger went down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (content != null)
            handleTouch(ev);

        // 内容被下拉时由自己消费事件
        if (content.getScrollY() < 0 && getScrollY() <= 0)
            return true;

        return super.onTouchEvent(ev);
    }

}
