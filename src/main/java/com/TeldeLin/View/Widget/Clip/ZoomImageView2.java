/*
 * ImageView that lets the user drag, pinch and double-tap to zoom an image under a square frame,
 * then crops that square to a bitmap. Every transform accumulates in baseMatrix. onGlobalLayout
 * fits the image once a drawable and a size exist. onTouch feeds the scale and gesture detectors
 * and performs drags, onScale applies pinch factors, and AutoScaleRunnable animates double-tap
 * steps. After each change, checkBorder shifts the image to cover the frame on each axis where it
 * is large enough, and the matrix is then applied.
 */
package com.TeldeLin.View.Widget.Clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView2 extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver
        .OnGlobalLayoutListener {
    private static final String TAG = ZoomImageView2.class.getSimpleName();

    /**
     * These start as multipliers and become absolute scales once onGlobalLayout multiplies them by
     * initScale.
     */
    public float maxScale = 4.0f;
    public float midScale = 2.0f;
    float initScale = 1.0f;

    /**
     * 设置水平方向间距，将具体像素值
     */
    private int horizontalPadding = 40;
    /**
     * Set in onGlobalLayout so the frame square is centred vertically; it stays zero until then.
     */
    private int verticalPadding;

    /**
     * 控制缩放和监听缩放手势
     */
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Reused by getScale on every call instead of allocating a new array.
     */
    private final float[] mMatrixValues = new float[9];

    /**
     * 用于记录拖拉图片移动的坐标位置
     */
    private float mLastX;
    private float mLastY;

    /**
     * 当前的手指数量
     */
    private int mLastPointerCount;

    /**
     * 是否是第一次初始化
     */
    private boolean isInit = true;

    /**
     * 触发移动的阈值
     */
    private int mTouchSlop;

    /**
     * 是否可以拖动
     */
    private boolean isCanDrag = false;

    /**
     * 是否在放大或者缩小
     */
    boolean isAutoScale;

    /**
     * 手势控制
     */
    private GestureDetector mGestureDetector;


    /**
     * Shared with AutoScaleRunnable; each change is posted onto it and then pushed with
     * setImageMatrix.
     */
    final Matrix baseMatrix = new Matrix();


    public ZoomImageView2(Context context) {
        this(context, null);
    }


    public ZoomImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the ImageView draw with setImageMatrix instead of its own
        // fitting.
        super.setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);

        mGestureDetector = new GestureDetector(context, new GestureDetector
                .SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Ignores taps while an animation runs, so two runnables never step the matrix at
                // once.
                if (isAutoScale)
                    return true;
                float x = e.getX();
                float y = e.getY();
                // Cycles the scale: below mid goes to mid, mid up to max goes to max, and anything
                // else returns to initScale. With initScale 0.5, mid is 1.0 and max is 2.0, so a
                // tap at 1.0 animates to 2.0.
                if (getScale() < midScale) {
                    postDelayed(new AutoScaleRunnable(ZoomImageView2.this, midScale, x, y), 16);
                    isAutoScale = true;
                } else if (getScale() >= midScale && getScale() < maxScale) {
                    postDelayed(new AutoScaleRunnable(ZoomImageView2.this, maxScale, x, y), 16);
                    isAutoScale = true;
                } else {
                    postDelayed(new AutoScaleRunnable(ZoomImageView2.this, initScale, x, y), 16);
                }
                return true;
            }

        });
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.setOnTouchListener(this);
    }

    /**
     * 根据当前图片的Matrix获得图片的范围
     * 水平及竖直方向的边界
     */
    final void checkBorder() {
        // An axis is corrected only when the image is at least as large as the frame on it, so at
        // most one gap per axis can exist. With a frame from 80 to 1000 and an image from 100 to
        // 1100, deltaX is -20.
        RectF rectF = getMatrixRectF();
        float deltaX = 0;
        float deltaY = 0;

        // The clip frame lies horizontalPadding and verticalPadding inside the view.
        final int frameRight = getWidth() - horizontalPadding;
        final int frameBottom = getHeight() - verticalPadding;

        // 判断移动或缩放后，图片显示是否超出裁剪框边界
        if (rectF.width() >= frameRight - horizontalPadding) {
            if (rectF.left > horizontalPadding) {
                deltaX = horizontalPadding - rectF.left;
            }
            if (rectF.right < frameRight) {
                deltaX = frameRight - rectF.right;
            }
        }
        if (rectF.height() >= frameBottom - verticalPadding) {
            if (rectF.top > verticalPadding) {
                deltaY = verticalPadding - rectF.top;
            }
            if (rectF.bottom < frameBottom) {
                deltaY = frameBottom - rectF.bottom;
            }
        }
        // The translation is only posted here; callers apply the matrix afterwards.
        baseMatrix.postTranslate(deltaX,deltaY);
    }

    /**
     * 根据当前缩放的值，水平方向及竖直方向的边界
     */
    private RectF getMatrixRectF() {
        // Maps the drawable's intrinsic bounds through baseMatrix to get its on-screen rectangle;
        // with no drawable this returns an empty rectangle at the origin.
        Matrix matrix = baseMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();

        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    public Bitmap clip() {
        // Renders the whole view, including the current matrix, at view size, then cuts a square
        // whose side is based on the width. At 1080 px wide with 80 px padding, this gives 920x920
        // starting at (80, verticalPadding).
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, horizontalPadding, verticalPadding,
                getWidth() - horizontalPadding * 2, getWidth() - horizontalPadding * 2);
    }


    public final float getScale() {
        baseMatrix.getValues(mMatrixValues);
        // Only uniform scales and translations are posted, so the X scale stands for both axes.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout callbacks are received only while attached; the listener is removed on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // One-time setup; without a drawable it returns before clearing isInit, so it runs again
        // on a later layout.
        if (!isInit)
            return;
        Drawable d = getDrawable();
        if (d == null)
            return;
        // 边距
        horizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources().getDisplayMetrics
                        ());
        // horizontalPadding is now in pixels; a 1080x1920 view with 80 px gives a 920 px frame and
        // a verticalPadding of 500.
        verticalPadding = (getHeight() - (getWidth() - horizontalPadding * 2)) / 2;
        // 控件尺寸
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // 图片尺寸
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Stays 1.0 when no case matches; later cases override earlier ones.
        float scale = 1.0f;

        // 确保图片大于裁剪区域
        if (dw > viewWidth && dh > viewHeight) {
            scale = Math.max((viewWidth * 1.0f - horizontalPadding * 2)/ dw, (viewHeight * 1.0f -
                    verticalPadding * 2)/ dh);
        }

        // A narrow, tall image fills the frame width; for example, a 460x2000 image with a 920 px
        // frame gets scale 2.0.
        if (dw < viewWidth - horizontalPadding * 2 && dh > viewHeight - verticalPadding * 2) {
            scale = (viewWidth * 1.0f - horizontalPadding * 2) / dw;
        }
        if (dh < viewHeight - verticalPadding * 2 && dw > viewWidth - horizontalPadding * 2) {
            scale = (viewHeight * 1.0f - verticalPadding * 2) / dh;
        }
        if (dw < viewWidth - horizontalPadding * 2 && dh < viewHeight - verticalPadding * 2) {
            scale = Math.max((viewWidth * 1.0f - horizontalPadding * 2) / dw, (viewHeight * 1.0f -
                    verticalPadding * 2) / dh);
        }
        initScale = scale;
        // Because setup runs once, the multipliers are not compounded.
        maxScale = maxScale * initScale;
        midScale = midScale * initScale;

        // Centres the intrinsic image in the view (integer division), then scales about the view
        // centre so it stays centred.
        baseMatrix.postTranslate((viewWidth - dw) / 2, (viewHeight - dh) / 2);
        baseMatrix.postScale(scale, scale, getWidth()/2, getHeight()/2);
        setImageMatrix(baseMatrix);
        isInit = false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        if (getDrawable() == null)
            return true;

        /**
         * 设置缩放时进度中心点
         */
        baseMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector
                .getFocusY());
        // The factor is relative to the previous event, so successive posts multiply; checkBorder
        // then pulls the image back over the frame.
        checkBorder();
        setImageMatrix(baseMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        // Returning true keeps the detector delivering onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        // Events consumed by the gesture detector, such as a double tap, skip the drag handling.
        if (mGestureDetector.onTouchEvent(event))
            return true;

        float x = 0, y = 0;
        // 拿到触摸点的个数
        final int pointerCount = event.getPointerCount();
        // 得到多个触摸点的x与y均值
        for (int i = 0; i < pointerCount; i++) {
            // The centroid of all pointers drives panning; fingers at (100,200) and (300,400) give
            // (200,300).
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;

        /**
         * 每当触摸点发生变化时，重置mLasX , mLastY
         */
        if (pointerCount != mLastPointerCount) {
            // Re-anchoring when fingers are added or lifted stops the centroid jump from
            // registering as a drag.
            isCanDrag = false;
            mLastX = x;
            mLastY = y;
        }

        mLastPointerCount = pointerCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            {
                // Delta since the previous move event; it is applied, then clamped by checkBorder.
                float dx = x - mLastX;
                float dy = y - mLastY;

                isCanDrag = true;
                if (isCanDrag) {
                    getMatrixRectF();
                    if (getDrawable() != null) {
                        baseMatrix.postTranslate(dx, dy);
                        checkBorder();
                        setImageMatrix(baseMatrix);
                    }
                }
                mLastX = x;
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Resetting the count makes the next gesture's first event re-anchor mLastX and
                // mLastY.
                mLastPointerCount = 0;
                break;
        }
        return mScaleGestureDetector.onTouchEvent(event);
    }

}
