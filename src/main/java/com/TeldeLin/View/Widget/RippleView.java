/*
 * Draws a touch ripple on top of a RelativeLayout. A filled circle grows from the touch point, or
 * from the centre, over rippleDuration milliseconds; draw() keeps the animation going by
 * re-posting an invalidate every frameRate ms. The constructor calls readAttributes, which loads
 * the styled attributes and builds the paint, Handler and GestureDetector; onSizeChanged records
 * the size and builds the zoom animation that startRipple plays. Taps and long presses seen by
 * onTouchEvent, which also receives events through onInterceptTouchEvent, start a ripple and pass
 * a click or long click to a parent AdapterView. Type 1 also reveals a circular crop of a
 * drawing-cache snapshot, and type 2 uses the whole larger side as its radius.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.TeldeLin.GP.GPAttrIds;
import com.TeldeLin.GP.R;

public class RippleView extends RelativeLayout {
	/**
	 * Milliseconds between frames, and also the factor that turns rippleFrame into elapsed time
	 * (elapsed = rippleFrame * frameRate).
	 */
	private int frameRate = 10;
	/**
	 * Total ripple length in ms; with the defaults of 400 and 10 a ripple lasts 40 frames.
	 */
	private int rippleDuration = 400;

	private int rippleAlpha = 90; // 透明度

	/**
	 * Recomputed by startRipple from the view size, the ripple type and ripplePadding.
	 */
	private float maxRadius = 0f;

	private boolean rippling = false; // is view rippling

	/**
	 * Counts the frames drawn in the current ripple; draw() resets it to 0 when the ripple ends.
	 */
	private int rippleFrame = 0; // rippling frame

	/**
	 * Ripple centre in view coordinates, set by startRipple; it is -1 before the first ripple.
	 */
	private float centerX = -1;
	private float centerY = -1;

	private int viewWidth;
	private int viewHeight;

	private GestureDetector gestureDetector;

	/**
	 * Created in readAttributes, so it is set only outside edit mode; draw() uses it to schedule
	 * the next frame.
	 */
	private Handler handler;

	private int ripplePadding; // 波纹填充宽度

	private Paint ripplePaint; // 画笔
	private int rippleColor;

	private OnRippleListener rippleCompleteListener;

	// 视图快照，用于类型 1 的波纹
	private Bitmap cacheBitmap;

	// 快照波纹已绘制的帧数
	private int cacheFrame = 0;

	// 快照波纹阶段的时长
	private int cacheDuration = -1;

	// center
	private Boolean centered;

	// 波纹类型
	private Integer rippleType;

	// zoom effect
	private Boolean zooming;
	private int zoomDuration;
	private float zoomScale;
	private ScaleAnimation zoomAnimation;

	// 刷新事件
	private final Runnable invalidateTask = new Runnable() {
		public void run() {
			invalidate();
		}
	};

	/**
	 * 读取属性
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		// All setup below runs only outside the layout editor, so in edit mode the paint, handler,
		// detector and the Boolean/Integer fields are never assigned.
		if (!isInEditMode()) {
			// 读取属性参数
			final TypedArray typedArray = context.obtainStyledAttributes(attrs, GPAttrIds.RippleView);

			// Each index is a position within the GPAttrIds.RippleView attribute array, and each
			// default applies when the XML leaves that attribute out.
			rippleColor = typedArray.getColor(4, getResources().getColor(R.color.rippelColor));
			rippleType = typedArray.getInt(6, 0);
			zooming = typedArray.getBoolean(8, false);
			centered = typedArray.getBoolean(5, false);

			// Duration, frame rate and alpha fall back to the field initialisers, so the XML only
			// overrides them.
			rippleDuration = typedArray.getInteger(2, rippleDuration);
			frameRate = typedArray.getInteger(1, frameRate);
			rippleAlpha = typedArray.getInteger(0, rippleAlpha);
			ripplePadding = typedArray.getDimensionPixelSize(7, 0);

			// handler
			handler = new Handler();

			// zoomScale
			zoomScale = typedArray.getFloat(9, 1.03f);

			// zoomDuration
			zoomDuration = typedArray.getInt(3, 200);

			// 回收
			typedArray.recycle();

			// 设置填充样式
			ripplePaint = new Paint();
			ripplePaint.setAntiAlias(true);
			ripplePaint.setStyle(Paint.Style.FILL);
			ripplePaint.setColor(rippleColor);
			// setAlpha must come after setColor, because setColor also replaces the alpha channel.
			ripplePaint.setAlpha(rippleAlpha);

			// ViewGroups skip drawing themselves by default; clearing this flag makes the
			// framework call draw() here, where the ripple is painted.
			setWillNotDraw(false);

			// 手势监听
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

				@Override
				public void onLongPress(MotionEvent event) {
					super.onLongPress(event);

					// A long press ripples first and then forwards a long click; startRipple
					// ignores it if a ripple is already running.
					startRipple(event);
					performItemClick(true);
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// Returning true here makes gestureDetector.onTouchEvent report the up event
					// of a tap as handled, which is the signal onTouchEvent uses. After a long
					// press the up event does not count as a tap, so the click path does not fire
					// as well.
					return true;
				}
			});

			// 设置缓存
			this.setDrawingCacheEnabled(true);
			// A clickable view consumes ACTION_DOWN in super.onTouchEvent, so the rest of the
			// gesture, including the up event the detector needs, is delivered here.
			setClickable(true);
		}

	}

	/**
	 * 触发父 AdapterView 的点击或长按回调 @param isLongPress 是否为长按
	 */
	private void performItemClick(Boolean isLongPress) {
		// Does nothing unless the direct parent is an AdapterView; the position and id come from
		// that AdapterView's lookup of this child.
		if (getParent() instanceof AdapterView) {
			AdapterView adapterView = (AdapterView) getParent();

			int position = adapterView.getPositionForView(this);
			long itemId = adapterView.getItemIdAtPosition(position);

			if (isLongPress) {
				if (adapterView.getOnItemLongClickListener() != null) {
					adapterView.getOnItemLongClickListener().onItemLongClick(adapterView, this, position, itemId);
				}
			} else {
				if (adapterView.getOnItemClickListener() != null) {
					adapterView.getOnItemClickListener().onItemClick(adapterView, this, position, itemId);
				}
			}
		}
	}

	// 开始运行
	public void startRipple(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// A disabled view, or a ripple already in progress, returns before any state changes, so
		// touches that overlap a ripple do not restart it.
		if (!isEnabled() || rippling) {
			return;
		}

		if (zooming) {
			// zoomAnimation comes from onSizeChanged: it scales up by zoomScale around the centre
			// and then plays once in reverse, back to normal size.
			startAnimation(zoomAnimation);
		}

		// Example with a 300x100 view and 10 px padding: type 0 gives max(300, 100) / 2 - 10 =
		// 140, and type 2 gives 300 - 10 = 290.
		maxRadius = Math.max(viewWidth, viewHeight);

		// 类型 2 以外半径取一半
		if (rippleType.intValue() != 2) {
			maxRadius /= 2;
		}

		maxRadius -= ripplePadding;

		// Centred ripples and every type 1 ripple grow from the middle of the view, found by
		// integer halving (301 wide gives 150). All others grow from the touch point.
		if (centered || rippleType.intValue() == 1) {
			centerX = getMeasuredWidth() / 2;
			centerY = getMeasuredHeight() / 2;
		} else {
			centerX = x;
			centerY = y;
		}

		rippling = true;

		// The snapshot is taken on the first type 1 ripple only and reused for every later one.
		if (rippleType.intValue() == 1 && cacheBitmap == null) {
			cacheBitmap = getDrawingCache(true);
		}

		// This first invalidate starts the frame loop in draw().
		invalidate();
	}

	/**
	 * 将快照裁剪为以触点为中心的圆形
	 * @param radius
	 * @return Bitmap
	 */
	private Bitmap createRippleBitmap(int radius) {
		// Builds a transparent bitmap the size of the snapshot and paints an opaque circle of the
		// given radius at the ripple centre. It then draws the snapshot with SRC_IN, so only the
		// pixels inside the circle remain.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		Paint roundPaint = new Paint();

		// Source and destination are the same square around the centre, so the snapshot is copied
		// in place without scaling.
		Rect rect = new Rect((int) (centerX - radius), (int) (centerY - radius), (int) (centerX + radius), (int) (centerY + radius));

		roundPaint.setAntiAlias(true);
		bitmapCanvas.drawARGB(0, 0, 0, 0); // 绘制背景
		bitmapCanvas.drawCircle(centerX, centerY, radius, roundPaint); // 绘制圆形

		roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		bitmapCanvas.drawBitmap(cacheBitmap, rect, rect, roundPaint);

		return bitmap;
	}

	// 绘制波纹动画的当前帧
	@Override
	public void draw(Canvas canvas) {
		// The background and children are drawn first, so the ripple lies on top of them.
		super.draw(canvas);

		// 是否可以画图
		if (rippling) {
			// 当前时间超过播放完毕时间
			if (rippleDuration <= rippleFrame * frameRate) {
				rippling = false;
				rippleFrame = 0;
				cacheDuration = -1;
				cacheFrame = 0;

				// One more redraw, now without the circle, clears the last frame from the screen.
				invalidate();

				// 播放完成回调
				if (rippleCompleteListener != null) {
					rippleCompleteListener.onRippleClick(this);
				}
			} else { // 否则还是需要播放
				// The next frame is queued before drawing; each frame drawn while rippling queues
				// another invalidate after frameRate ms.
				handler.postDelayed(invalidateTask, frameRate); // 每次遍历延迟,重新绘制界面

				final int saveCount = canvas.save(); // 保存画布状态

				// 普通的绘制圆形
				canvas.drawCircle(centerX, centerY, maxRadius * ((rippleFrame * frameRate) / (float) rippleDuration), ripplePaint);

				ripplePaint.setColor(Color.parseColor("#ffff4444"));

				// The type 1 reveal starts once more than 40% of the duration has passed. With
				// 400/10 that is frame 17, where cacheDuration records the remaining 400 - 170 =
				// 230 ms. The crop radius then grows as cacheFrame * frameRate / cacheDuration.
				if (rippleType.intValue() == 1 && cacheBitmap != null && ((rippleFrame * frameRate) / (float) rippleDuration) > 0.4f) {
					if (cacheDuration == -1) {
						// 剩余播放时间
						cacheDuration = rippleDuration - (rippleFrame * frameRate);
					}
					// 第几个缓存
					cacheFrame++;

					Bitmap bitmap = createRippleBitmap((int) (maxRadius * ((cacheFrame * (float) frameRate) / cacheDuration)));
					canvas.drawBitmap(bitmap, 0, 0, ripplePaint);
					// A new cropped bitmap is allocated every frame and recycled right after
					// drawing.
					bitmap.recycle(); // 回收
				}

				ripplePaint.setColor(rippleColor);

				// This alpha applies to the next frame's circle, since this frame's circle is
				// already drawn. Type 1 keeps rippleAlpha until 60% of the time has passed, then
				// fades by cacheFrame progress. Other types fade linearly, so alpha 90 at half
				// time becomes 45.
				if (rippleType.intValue() == 1) {
					if (((rippleFrame * frameRate) / (float) rippleDuration) > 0.6f) {
						ripplePaint.setAlpha((int) (rippleAlpha - (rippleAlpha * ((cacheFrame * (float) frameRate) / cacheDuration))));
					} else {
						ripplePaint.setAlpha(rippleAlpha);
					}
				} else {
					ripplePaint.setAlpha((int) (rippleAlpha - (rippleAlpha * (rippleFrame * frameRate) / (float) rippleDuration)));
				}

				canvas.restoreToCount(saveCount);

				rippleFrame++;
			}
		}
	}

	public int getFrameRate() {
		return frameRate;
	}

	public int getRippleAlpha() {
		return rippleAlpha;
	}

	public int getRippleColor() {
		return rippleColor;
	}

	public int getRippleDuration() {
		return rippleDuration;
	}

	public int getRipplePadding() {
		return ripplePadding;
	}

	public ItemStyle getRippleType() {
		// Maps the stored int back through ItemStyle's ordinal order, the reverse of
		// setRippleType.
		return ItemStyle.values()[rippleType];
	}

	public int getZoomDuration() {
		return zoomDuration;
	}

	public float getZoomScale() {
		return zoomScale;
	}

	public RippleView(final Context context, final AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// All attribute loading and the paint, handler and gesture setup happen in readAttributes.
		readAttributes(context, attrs);
	}

	// 事件拦截
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Every event that passes through this layout, including events bound for children, goes
		// to onTouchEvent, so taps on children still ripple. Interception itself is still decided
		// by the default.
		onTouchEvent(event);
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;

		// The pivot is the view centre in pixels. A repeat count of 1 with REVERSE scales up over
		// zoomDuration and back down over the same time.
		zoomAnimation = new ScaleAnimation(1f, zoomScale, 1f, zoomScale, w / 2, h / 2);
		zoomAnimation.setDuration(zoomDuration);
		zoomAnimation.setRepeatMode(Animation.REVERSE);
		zoomAnimation.setRepeatCount(1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector returns true on the up event of a tap, so a tap fires one ripple and one
		// item click.
		if (gestureDetector.onTouchEvent(event)) {
			startRipple(event);
			performItemClick(false);
		}
		return super.onTouchEvent(event);
	}

	public void setCentered(Boolean centered) {
		this.centered = centered;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void setOnRippleCompleteListener(OnRippleListener listener) {
		this.rippleCompleteListener = listener;
	}

	public void setRippleAlpha(int rippleAlpha) {
		this.rippleAlpha = rippleAlpha;
	}

	public void setRippleColor(int rippleColor) {
		// The argument is used as a colour resource id and resolved to a colour value here.
		this.rippleColor = getResources().getColor(rippleColor);
	}

	public void setRippleDuration(int rippleDuration) {
		this.rippleDuration = rippleDuration;
	}

	public void setRipplePadding(int padding) {
		this.ripplePadding = padding;
	}

	public void setRippleType(ItemStyle type) {
		// Stores the enum ordinal, which is the value compared with 1 and 2 in the type checks.
		this.rippleType = type.ordinal();
	}

	public void setZoomDuration(int zoomDuration) {
		this.zoomDuration = zoomDuration;
	}

	public void setZoomScale(float zoomScale) {
		this.zoomScale = zoomScale;
	}

	public void setZooming(Boolean zooming) {
		this.zooming = zooming;
	}
}
