/*
 * Shows a cover bitmap on which one finger draws or erases strokes and two fingers pan or
 * pinch-scale it. setupBitmap must be called first: it creates the cover, fits and centers
 * drawMatrix, then installs the touch listener that handles every gesture. Each event maps screen
 * points through the inverse of drawMatrix so strokes land in bitmap pixels. It then re-centers
 * and clamps drawMatrix and reports it to the MatrixChangeListener. Modes and stroke settings come
 * from the static TouchFlags and BlurConfig values, which this view both reads and writes.
 */
package com.TeldeLin.View.Widget.EditImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.Util.graphics.BlurConfig;
import com.TeldeLin.Util.graphics.MatrixState;
import com.TeldeLin.Util.graphics.MatrixUtils;
import com.TeldeLin.Util.graphics.TouchFlags;

public class ImageTouchView extends ImageView {
    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Log.i(logTag, "ImageTouchView(Context context, AttributeSet attrs)=>");
        if (isInEditMode()) {
            return;
        }

    }

    private Context context;
    public ImageTouchView(Context context) {
        super(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Needs two pointers, and the sign follows pointer order. It is only compared with the same
     * difference taken at pinch start.
     */
    private float getDeltaX(MotionEvent event){
        return event.getX(0) - event.getX(1);
    }

    /**
     * Straight-line distance between two {x, y} points. Callers pass bitmap-space points that have
     * already been through the inverse matrix.
     */
    private float getDistance(float[] start, float[] end){
        float dx = start[0] - end[0];
        float dy = start[1] - end[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Writes into the given point instead of allocating, so one PointF can be reused across touch
     * events.
     */
    private void getMidPoint(PointF point, MotionEvent event){
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Edits only the translate entries (index 2 for x, 5 for y), so the caller must still call
     * setValues. A side larger than the view is pushed flush against whichever edge has pulled
     * away; a smaller side is centered. Example: a 1080-wide view and 800-wide bounds give x
     * translation (1080 - 800) / 2 = 140.
     */
    private void centerMatrix(MatrixState info) {
        if (info.bounds.width() > viewWidth) {
            if (info.bounds.left > 0) {
                info.values[2] = 0;
            }

            if (info.bounds.right < viewWidth) {
                info.values[2] = viewWidth - info.bounds.width();
            }
        } else {
            info.values[2] = (viewWidth - info.bounds.width()) / 2;
        }

        if (info.bounds.height() > viewHeight) {
            if (info.bounds.top > 0) {
                info.values[5] = 0;
            }

            if (info.bounds.bottom < viewHeight) {
                info.values[5] = viewHeight - info.bounds.height();
            }
        } else {
            info.values[5] = (viewHeight - info.bounds.height()) / 2;
        }
    }

    //二指触控纵向差值
    final float getDeltaY(MotionEvent event) {
        float x = event.getY(0) - event.getY(1);
        return (x);
    }

    //二指触控角度
    final float getAngle(MotionEvent event) {
        // atan2 returns -180 to 180 degrees. The value is recorded at pinch start together with
        // the other two-finger measurements.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    //二指触控两点间距离
    final float getSpacing(MotionEvent event) {
        // Raw screen distance between the first two pointers. A pinch starts only when it exceeds
        // 10 pixels.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Use the given bitmap as the drawing cover and center it in the view.
     *
     */
    private void setCoverBitmap(final Bitmap bitmap) {
        // coverCanvas draws straight into the cover bitmap's pixels, so committed strokes persist
        // in the bitmap itself.
        touchPaint = new Paint();
        coverBitmap = bitmap;
        coverCanvas = new Canvas();
        coverCanvas.setBitmap(coverBitmap);
        touchPath = new Path();
        coverPaint = new Paint();
        coverPaint.setStyle(Paint.Style.STROKE);
        coverPaint.setAntiAlias(true);
        coverPaint.setStrokeJoin(Paint.Join.ROUND);
        coverPaint.setStrokeCap(Paint.Cap.ROUND);
        coverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // setImageBitmap has to come before getBounds, which reads the new drawable's bounds. The
        // centering then applies to the matrix that fitImage already scaled.
        setImageBitmap(coverBitmap);
        Rect rect = getDrawable().getBounds();
        MatrixState info = new MatrixState();
        MatrixUtils.computeMatrixBounds(((Matrix) (drawMatrix)), rect, info);
        centerMatrix(info);
        drawMatrix.setValues(info.values);
    }

    /**
     * Live screen transform of the cover. Gestures edit it in place and push it with
     * setImageMatrix.
     */
    Matrix drawMatrix = new Matrix();

    /**
     * Snapshot taken at ACTION_DOWN or at pinch start. Drag and scale rebuild from it on every
     * move, so changes do not compound from event to event.
     */
    Matrix savedMatrix = new Matrix();

    /**
     * 0 means idle, 1 one finger down, 2 a stroke or pinch in progress. ACTION_UP commits the path
     * only when this is 2.
     */
    int touchMode = 0;

    Paint touchPaint;

    Path touchPath;

    /**
     * w and h size the cover bitmap. viewWidth and viewHeight are the area used for fitting,
     * centering and clamping, so they are stored before fitImage and centerMatrix read them.
     */
    public void setupBitmap(int w, int h, final int viewWidth, final int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        displayMetrics = getContext().getResources().getDisplayMetrics();
        // A freshly created ARGB_8888 bitmap starts fully transparent, and fitImage reads its
        // size.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        fitImage(true, true, viewWidth, viewHeight);
        setCoverBitmap(bitmap);

        setImageMatrix(drawMatrix);
        if (null != matrixListener) {
            // The first notification is not tied to a touch: action -1, position (0, 0) and scale
            // 1.
            matrixListener.onMatrixChanged(drawMatrix, true, -1, 0, 0, 1);
        }
        setOnTouchListener(new OnTouchListener() {
            private final ImageTouchView owner = ImageTouchView.this;

            private final MatrixState matrixInfo = new MatrixState();

            private final PointF tempPoint = new PointF();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The inverse turns screen coordinates into cover-bitmap pixels, so a stroke
                // follows the image under the finger at any pan or zoom.
                Matrix invMatrix = new Matrix();
                invMatrix.set(owner.drawMatrix);
                invMatrix.invert(invMatrix);
                Log.i(logTag, "Touch screen.");
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_UP:
                        // Reset the touch mode when a secondary pointer
                        // leaves the screen
                    {
                        // Going idle stops further drag or scale. drawEnabled stays false until
                        // ACTION_UP, so the finger still down does not start drawing.
                        touchMode = 0;
                        break;
                    }

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Save values for pinch scaling
                    {
                        oldDistance = getSpacing(motionEvent);
                        oldAngle = getAngle(motionEvent);
                        oldDeltaX = getDeltaX(motionEvent);
                        oldDeltaY = getDeltaY(motionEvent);
                        // Below 10 pixels the later distance ratio is unreliable, so no pinch is
                        // entered.
                        if (getSpacing(motionEvent) > 10) {
                            savedMatrix.set(drawMatrix);
                            getMidPoint(lastMidPoint, motionEvent);
                            touchMode = 2;
                            // Disabling drawing, making both paints transparent and resetting the
                            // path discards the stroke the first finger had begun.
                            TouchFlags.drawEnabled = false;
                            touchPaint.setColor(Color.TRANSPARENT);
                            coverPaint.setColor(Color.TRANSPARENT);
                            touchPath.reset();
                        }
                        break;
                    }

                    case MotionEvent.ACTION_DOWN:
                        // Save values for possible single touch drag
                    {
                        savedMatrix.set(drawMatrix);
                        startPoint.set(motionEvent.getX(), motionEvent.getY());
                        touchMode = 1;
                        float f[] = {startPoint.x, startPoint.y};
                        // The path starts at the touch point expressed in bitmap coordinates.
                        invMatrix.mapPoints(f);
                        touchPath.moveTo(f[0],f[1]);
                        Log.i(logTag, "ACTION_DOWN=>.");
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                        Log.i(logTag, "ACTION_UP=>.");
                        // Strokes and pinches both leave touchMode at 2. The path is stroked onto
                        // the cover with the current color and radius; after a pinch the path was
                        // already reset, so nothing visible is drawn.
                        if (touchMode == 2){
                            coverPaint.setColor(BlurConfig.color);
                            coverPaint.setStrokeWidth(BlurConfig.radius);
                            coverCanvas.drawPath(touchPath,coverPaint);
                            touchPath.reset();
                            // A change counts only when drawing was enabled, the color is non-zero
                            // and eraser mode is off.
                            if (!modified && TouchFlags.drawEnabled && BlurConfig.color != 0&& !TouchFlags.eraserMode){
                                modified = true;
                            }
                        }
                        // Drawing and paint colors are restored so the next gesture starts ready
                        // to draw.
                        TouchFlags.drawEnabled = true;
                        touchPaint.setColor(BlurConfig.color);
                        coverPaint.setColor(BlurConfig.color);
                        touchPath.reset();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Three or more fingers skip the switch, but the re-centering after it
                        // still runs.
                        if (motionEvent.getPointerCount() > 2) {
                            // Do nothing
                            break;
                        }
                        if (TouchFlags.drawEnabled) {
                            if (motionEvent.getPointerCount() == 1) {
                                float f[] = {startPoint.x, startPoint.y};
                                float f2[] = {motionEvent.getX(), motionEvent.getY()};
                                invMatrix.mapPoints(f);
                                invMatrix.mapPoints(f2);
                                // Both the threshold and the distance are in bitmap-space values,
                                // so moves of 5 dp or less are ignored as jitter. Advancing
                                // startPoint afterwards makes each segment begin where the last
                                // ended.
                                if (TouchFlags.penMode && getDistance(f,f2) > GPApplication.dpToPx(5)){
                                    touchMode = 2;
                                    touchPaint.reset();
                                    touchPaint = new Paint(Paint.DITHER_FLAG);
                                    touchPaint.setColor(Color.RED);
                                    touchPaint.setStyle(Paint.Style.STROKE);
                                    touchPaint.setAntiAlias(true);
                                    touchPaint.setDither(true);
                                    touchPaint.setColor(BlurConfig.color);
                                    touchPaint.setStrokeWidth(BlurConfig.radius);
                                    touchPaint.setStrokeJoin(Paint.Join.ROUND);
                                    touchPaint.setStrokeCap(Paint.Cap.ROUND);
                                    touchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                    // The previous point is the control point and the current one
                                    // the endpoint. The whole accumulated path is redrawn onto the
                                    // cover on every move.
                                    touchPath.quadTo(f[0], f[1], f2[0], f2[1]);
                                    startPoint.set(motionEvent.getX(), motionEvent.getY());
                                    coverCanvas.drawPath(touchPath,touchPaint);
                                    // Setting the bitmap again makes the view pick up the changed
                                    // pixels.
                                    setImageBitmap(coverBitmap);
                                }else if (TouchFlags.eraserMode && getDistance(f,f2) > GPApplication.dpToPx(5)){
                                    // Erase the cover along the stroke
                                    touchMode = 2;
                                    touchPaint.reset();
                                    touchPaint.setColor(Color.TRANSPARENT);
                                    touchPaint.setAntiAlias(false);
                                    touchPaint.setStyle(Paint.Style.STROKE);
                                    touchPaint.setStrokeJoin(Paint.Join.ROUND);
                                    touchPaint.setStrokeCap(Paint.Cap.ROUND);
                                    touchPaint.setAlpha(0);
                                    // DST_IN keeps the destination only where the source is
                                    // opaque. A source alpha of 0 therefore clears the cover along
                                    // the line, which is BlurConfig.offset wide.
                                    touchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                                    touchPaint.setStrokeWidth(BlurConfig.offset);
                                    startPoint.set(motionEvent.getX(), motionEvent.getY());
                                    coverCanvas.drawLine(f[0],f[1],f2[0],f2[1],touchPaint);
                                    setImageBitmap(coverBitmap);
                                }
                            }
                        }
                        else  if (touchMode == 1) {
                            // Calculate Drag
                            owner.drawMatrix.set(savedMatrix);
                            // The finger's total offset from ACTION_DOWN is applied to the
                            // snapshot, not to the already moved matrix.
                            owner.drawMatrix.postTranslate(motionEvent.getX() - startPoint.x,
                                    motionEvent.getY() - startPoint.y);
                        } else if (touchMode == 2) {
                            // Calculate Scale
                            float ascAngle = (getAngle(motionEvent) - oldAngle) / 2.0f;
                            float deltaX = getDeltaX(motionEvent);
                            float deltaY = getDeltaY(motionEvent);
                            // Change in horizontal and vertical finger separation since pinch
                            // start. The larger magnitude picks the axis for non-uniform scaling.
                            float spaceX = deltaX - oldDeltaX;
                            float spaceY = deltaY - oldDeltaY;
                            float newDistance = getSpacing(motionEvent);
                            // If distance too small then scaling is inaccurate. Give
                            // up
                            if (newDistance > 10) {
                                owner.drawMatrix.set(savedMatrix);
                                // Halve the scale change to slow down zooming
                                float tScale = newDistance / oldDistance;
                                // Example: a raw ratio of 1.4 becomes 1.2, and 0.6 becomes 0.8.
                                if (tScale > 1) {
                                    tScale = (tScale - 1) / 2 + 1;
                                }
                                else {
                                    tScale = 1 - (1 - tScale) / 2;
                                }
                                Log.e("scale", "tScale:"+tScale);
                                // Halved ratios from 0.9 to 1.1 (raw 0.8 to 1.2) are treated as a
                                // two-finger pan by the midpoint's movement instead of a zoom.
                                if (tScale <= 1.1f && tScale >= 0.9f) {
                                    getMidPoint(tempPoint, motionEvent);
                                    owner.drawMatrix.postTranslate(tempPoint.x - lastMidPoint.x,
                                            tempPoint.y - lastMidPoint.y);
                                } else {
                                    // Scaling pivots on the midpoint recorded at pinch start.
                                    if (TouchFlags.uniformScale)
                                        owner.drawMatrix
                                                .postScale(tScale, tScale, lastMidPoint.x, lastMidPoint.y);
                                    else
                                        if (Math.abs(spaceX) >= Math.abs(spaceY)){
                                            owner.drawMatrix
                                                    .postScale(tScale, 1.0f, lastMidPoint.x, lastMidPoint.y);
                                        }else{
                                            owner.drawMatrix
                                                    .postScale(1.0f, tScale, lastMidPoint.x, lastMidPoint.y);
                                        }
                                }
                            }
                        }
                        break;
                }

                // Runs after every event: bounds are recomputed from the updated matrix and
                // re-centered before any clamping.
                Rect rect = owner.getDrawable().getBounds();
                MatrixUtils.computeMatrixBounds(owner.drawMatrix, rect, matrixInfo);
                owner.centerMatrix(matrixInfo);
                owner.drawMatrix.setValues(matrixInfo.values);
                // Keep the scale between the base scale and twice the base scale
                if (touchMode == 2) {
                    // origin.x and origin.y are used as the current scales. Example: baseScale 0.5
                    // and origin.x 0.4 give a post-scale of 0.5 / 0.4 = 1.25, back to 0.5. Pen and
                    // eraser moves also set touchMode to 2, so this runs after strokes too.
                    if(matrixInfo.origin.x < owner.baseScale){
                        owner.drawMatrix.postScale(owner.baseScale/matrixInfo.origin.x, owner.baseScale/matrixInfo.origin.y, lastMidPoint.x, lastMidPoint.y);
                    }else if(matrixInfo.origin.x > 2*owner.baseScale){
                        owner.drawMatrix.postScale(2*owner.baseScale/matrixInfo.origin.x, 2*owner.baseScale/matrixInfo.origin.y, lastMidPoint.x, lastMidPoint.y);
                    }
                }
                owner.setImageMatrix(owner.drawMatrix);
                if (null != owner.matrixListener) {
                    // values[0] is passed as the x scale. The action is the raw getAction value,
                    // including any pointer index bits.
                    owner.matrixListener.onMatrixChanged(owner.drawMatrix,TouchFlags.drawEnabled, motionEvent.getAction(), motionEvent.getX(), motionEvent.getY(), matrixInfo.values[0]);
                }
                owner.invalidate();
                // Returning true consumes the event, so the view keeps receiving the rest of the
                // gesture.
                return true;
            }
        });
    }

    PointF startPoint = new PointF();

    PointF midPoint = new PointF();

    PointF lastMidPoint = new PointF();

    /**
     * Divisor for the pinch ratio. It is set at pointer down and exceeds 10 pixels whenever a
     * pinch starts here.
     */
    float oldDistance = 1f;

    float oldAngle = 0f;

    float oldDeltaX = 1f;

    float oldDeltaY = 1f;

    private Bitmap bitmap = null;

    /**
     * The same bitmap object as bitmap once setupBitmap has run.
     */
    Bitmap coverBitmap = null;

    Canvas coverCanvas = null;

    Paint coverPaint = null;

    private DisplayMetrics displayMetrics;

    String logTag = "APP";

    int viewWidth;

    int viewHeight;

    int bitmapWidth = 0;

    int bitmapHeight = 0;

    /**
     * Set by the first committed visible pen stroke and never cleared in this view.
     */
    boolean modified = false;

    public boolean isModified() {
        return modified;
    }

    /**
     * Because bitmap and coverBitmap are one object, the view must not draw the cover after this
     * call.
     */
    public void recycleBitmap(){
        if (null != coverBitmap){
            coverBitmap.recycle();
        }
    }

    /**
     * The fit scale from fitImage. The clamp keeps zoom between it and twice it.
     */
    public float baseScale;

    /**
     * Reads bitmap, so it must run after the bitmap is created. Example: a 500x250 bitmap in a
     * 1000x800 area translates by 250 in x and 275 in y, then scales by min(2, 3.2) = 2 about the
     * center (500, 400).
     */
    protected void fitImage(boolean fitHorizontal, boolean fitVertical, final int baseX, final int baseY) {
        float deltaX = 0;
        float deltaY = 0;
        RectF drawableRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float height = drawableRect.height();
        float width = drawableRect.width();
        if (fitVertical) {
            if (height < baseY) {
                deltaY = (baseY - height) / 2 - drawableRect.top;
            } else if (drawableRect.top > 0) {
                deltaY = -drawableRect.top;
            } else if (drawableRect.bottom < baseY) {
                deltaY = baseY - drawableRect.bottom;
            }
        }

        if (fitHorizontal) {
            if (width < baseX) {
                deltaX = (baseX - width) / 2 - drawableRect.left;
            } else if (drawableRect.left > 0) {
                deltaX = -drawableRect.left;
            } else if (drawableRect.right < baseX) {
                deltaX = baseX - drawableRect.right;
            }
        }
        drawMatrix.postTranslate(deltaX, deltaY);
        // The bitmap is scaled so that both sides fit inside the view.
        float scale = Math.min((float) baseX / width, (float) baseY / height);
        baseScale = scale;
        drawMatrix.postScale(scale, scale, baseX / 2.0f, baseY / 2.0f);
    }

    MatrixChangeListener matrixListener = null;

    public void setImageMatrixListener(MatrixChangeListener l) {
        // Only one listener is kept; null turns notifications off.
        matrixListener = l;
    }

}
