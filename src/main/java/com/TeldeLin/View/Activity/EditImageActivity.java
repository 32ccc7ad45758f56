/*
 * Lets the user doodle over an image named by the "EDIT_IMAGE_IN_FILE" intent extra: the image is
 * shown in imageSrc, and an ImageTouchView drawing board is laid over it. The color, eraser and
 * size buttons do not talk to the board directly; they write into the static TouchFlags and
 * BlurConfig fields. Each matrix change on the board is copied onto imageSrc, so the picture pans
 * and zooms with the strokes. onCreate must bind views before listeners and both before loadImage,
 * because the load callback clicks the default red pen and small size. Cancel and back ask before
 * throwing away changes, while OK hands a modified image to EditImageSaveTask.
 */
package com.TeldeLin.View.Activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.graphics.BlurConfig;
import com.TeldeLin.Util.graphics.TouchFlags;
import com.TeldeLin.View.Widget.EditImage.CircleRadioButton;
import com.TeldeLin.View.Widget.EditImage.ImageTouchView;
import com.TeldeLin.View.Widget.EditImage.MatrixChangeListener;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;

public class EditImageActivity extends BaseActivity {
    ImageView imageSrc;
    ImageTouchView drawingBoard;

    ToggleButton rotateToggle, scaleToggle, keepRatioToggle, colorToggle, eraseToggle;
    ImageView eraseButton, redButton, yellowButton, blueButton, greenButton;
    CircleRadioButton mediumRadio, smallRadio, bigRadio;
    View loadingView;

    // 橡皮擦提示
    View erasePosView;

    /**
     * Starts as NONE, for which findToolView returns null, so the first tool pick animates only
     * the newly chosen button.
     */
    PenTool tool = PenTool.NONE;
    private View currentToolView, previousToolView;
    private BrushSize penSize = BrushSize.SMALL;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res;
        // Only the back key's ACTION_DOWN is taken over and routed to the discard check; returning
        // true stops the default handling for that event, and every other key event goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onClickCancel(null);
            res = true;
        } else {
            res = super.dispatchKeyEvent(event);
        }

        return res;
    }

    public void onClickCancel(View v) {
        // With nothing drawn, there is nothing to lose, so the activity closes at once; otherwise
        // a confirm dialog appears and only its positive button closes it.
        if (!drawingBoard.isModified()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            DialogHelper.showDualButtonDialog(getActivity(), "提示", "放弃你在图片上的涂鸦吗？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }, null);
        }
    }

    public void onClickOk(View v) {
        // An unmodified image still reports RESULT_CANCELED, so the caller gets a result only when
        // there are strokes to save.
        if (!drawingBoard.isModified()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            new EditImageSaveTask(this).execute();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        bindViews();
        bindListeners();


        loadImage();
    }

    @Override
    public void onDestroy() {
        // Frees the board's bitmap before the rest of teardown runs.
        drawingBoard.recycleBitmap();
        super.onDestroy();
    }

    private void loadImage() {
        String path = getIntent().getStringExtra("EDIT_IMAGE_IN_FILE");
        // A null or whitespace-only path shows a toast and finishes the activity before anything
        // is loaded.
        if (path != null && !path.trim().isEmpty()) {
            // The loading overlay stays visible until the loader's callback fires, and its touch
            // listener swallows taps meanwhile.
            loadingView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(path, imageSrc, new DrawableCallback() {
                @Override
                public void onDrawableLoaded(Drawable d, ImageView imageView, String imagePath) {
                    loadingView.setVisibility(View.GONE);
                    if (d != null) {
                        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                        imageSrc.setImageBitmap(bitmap);

                        // The board needs the view's measured size, which is not known until
                        // layout, so setup waits for the next global layout pass.
                        imageSrc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removing the listener first makes the setup run once, even
                                // though layout passes repeat.
                                imageSrc.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                int width = imageSrc.getWidth();
                                int height = imageSrc.getHeight();
                                Drawable d = imageSrc.getDrawable();
                                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                                int bw = bitmap.getWidth();
                                int bh = bitmap.getHeight();

                                // Gives the board both the bitmap size and the view size, so it
                                // can work out how the image fits the view.
                                drawingBoard.setupBitmap(bw, bh, width, height);
                                // These default clicks run only after setupBitmap, so setPenSize
                                // divides by the board's baseScale for this image.
                                redButton.performClick();
                                smallRadio.performClick();
                            }
                        });
                    } else {
                        ToastUtil.showText(getActivity(), "图片无法读取");
                        finish();
                    }
                }
            });
        } else {
            ToastUtil.showText(getActivity(), "图片路径为空");
            finish();
        }
    }

    private void setTool(PenTool tool) {
        // Picking the tool that is already active is a no-op, so no animation restarts.
        if (tool != this.tool) {
            int offset1 = -GPApplication.dpToPx(10);
            int offset2 = -GPApplication.dpToPx(15);
            // Despite the names, currentToolView holds the button being left and previousToolView
            // the one being chosen. The button being left animates its bottom margin from 0 down
            // to a negative offset, and the chosen one animates back up to 0.
            currentToolView = findToolView(this.tool);
            previousToolView = findToolView(tool);
            if (currentToolView != null) {
                // ObjectAnimator finds setMarginBottom1 and setMarginBottom2 by their property
                // names, so renaming those setters breaks these animations.
                ObjectAnimator.ofInt(this, "marginBottom1", 0, currentToolView == eraseButton ? offset1 : offset2).setDuration(200).start();
            }
            if (previousToolView != null) {
                ObjectAnimator.ofInt(this, "marginBottom2", previousToolView == eraseButton ? offset1 : offset2, 0).setDuration(200).start();
            }

            this.tool = tool;
        }
    }

    private void setPenSize(BrushSize size) {
        this.penSize = size;
        smallRadio.setSelected(false);
        mediumRadio.setSelected(false);
        bigRadio.setSelected(false);
        switch (size) {
            case BIG:
                bigRadio.setSelected(true);
                // Sizes are divided by baseScale so a brush keeps the same on-screen size at any
                // zoom; for example, if dpToPx(9) returns 27 and baseScale is 1.5, then the SMALL
                // radius is 18.
                BlurConfig.radius = (int) (GPApplication.dpToPx(15) / drawingBoard.baseScale);
                break;
            case MEDIUM:
                mediumRadio.setSelected(true);
                BlurConfig.radius = (int) (GPApplication.dpToPx(12) / drawingBoard.baseScale);
                break;
            case SMALL:
                smallRadio.setSelected(true);
                BlurConfig.radius = (int) (GPApplication.dpToPx(9) / drawingBoard.baseScale);
                break;
        }
        // Offset is the radius plus a 4dp margin in the same scaled units; continuing that example
        // with dpToPx(4) returning 12, offset becomes 18 + 8 = 26.
        BlurConfig.offset = BlurConfig.radius + (int) (GPApplication.dpToPx(4) / drawingBoard.baseScale);
    }

    private View findToolView(PenTool tool) {
        View toolView = null;
        // A NONE tool matches no case and yields null, which setTool uses to skip animating a
        // button.
        switch (tool) {
            case ERASE:
                toolView = eraseButton;
                break;
            case RED_PEN:
                toolView = redButton;
                break;
            case YELLOW_PEN:
                toolView = yellowButton;
                break;
            case GREEN_PEN:
                toolView = greenButton;
                break;
            case BLUE_PEN:
                toolView = blueButton;
                break;
        }

        return toolView;
    }

    private void bindListeners() {
        // Consuming every touch keeps the controls under the overlay from reacting while the image
        // loads.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bigRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPenSize(BrushSize.BIG);
            }
        });

        mediumRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPenSize(BrushSize.MEDIUM);
            }
        });

        smallRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPenSize(BrushSize.SMALL);
            }
        });

        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTool(PenTool.ERASE);
                // Every tool button sets all three TouchFlags together, so eraser and pen mode are
                // never left on at the same time.
                TouchFlags.drawEnabled = true;
                TouchFlags.eraserMode = true;
                TouchFlags.penMode = false;
            }
        });

        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTool(PenTool.RED_PEN);
                TouchFlags.drawEnabled = true;
                TouchFlags.eraserMode = false;
                TouchFlags.penMode = true;
                BlurConfig.color = 0xffff524d;
            }
        });

        yellowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTool(PenTool.YELLOW_PEN);
                TouchFlags.drawEnabled = true;
                TouchFlags.eraserMode = false;
                TouchFlags.penMode = true;
                BlurConfig.color = 0xffffbe0f;
            }
        });

        blueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTool(PenTool.BLUE_PEN);
                TouchFlags.drawEnabled = true;
                TouchFlags.eraserMode = false;
                TouchFlags.penMode = true;
                BlurConfig.color = 0xff3895ff;
            }
        });

        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTool(PenTool.GREEN_PEN);
                TouchFlags.drawEnabled = true;
                TouchFlags.eraserMode = false;
                TouchFlags.penMode = true;
                BlurConfig.color = 0xff12d513;
            }
        });

        drawingBoard.setImageMatrixListener(new MatrixChangeListener() {
            @Override
            public void onMatrixChanged(Matrix mtx, boolean isTouching, int touchCount, float midX, float midY, float baseScale) {
                // Keeps the underlying picture aligned with the drawing board after every pan or
                // zoom.
                imageSrc.setImageMatrix(mtx);
                // The eraser position marker appears only during a two-finger touch in eraser
                // mode; any other matrix change hides it.
                if (tool == PenTool.ERASE && isTouching && touchCount == 2) {
                    erasePosView.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) erasePosView.getLayoutParams();
                    // Centers the marker on the touch midpoint, using the layout size it had
                    // before this update.
                    lp.topMargin = (int) midY - lp.height / 2;
                    lp.leftMargin = (int) midX - lp.width / 2;
                    // The radius is stored in image units, so multiplying by baseScale turns it
                    // back into screen pixels; at radius 18 and baseScale 1.5, the marker is 27
                    // pixels wide.
                    lp.width = lp.height = (int) (BlurConfig.radius * baseScale);
                    erasePosView.requestLayout();
                } else {
                    erasePosView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindViews() {
        imageSrc = (ImageView) findById(R.id.iv_src);
        drawingBoard = (ImageTouchView) findById(R.id.iv_drawing_board);
        scaleToggle = (ToggleButton) findViewById(R.id.toggle_scale);
        colorToggle = (ToggleButton) findViewById(R.id.toggle_color);
        eraseToggle = (ToggleButton) findViewById(R.id.toggle_erase);
        rotateToggle = (ToggleButton) findViewById(R.id.toggle_rotate);
        keepRatioToggle = (ToggleButton) findViewById(R.id.toggle_keepRatio);
        eraseButton = (ImageView) findById(R.id.iv_erase);
        redButton = (ImageView) findById(R.id.iv_red);
        blueButton = (ImageView) findById(R.id.iv_blue);
        yellowButton = (ImageView) findById(R.id.iv_yellow);
        greenButton = (ImageView) findById(R.id.iv_green);
        bigRadio = (CircleRadioButton) findById(R.id.radio_big);
        smallRadio = (CircleRadioButton) findById(R.id.radio_small);
        mediumRadio = (CircleRadioButton) findById(R.id.radio_medium);
        loadingView = (View) findById(R.id.view_loading);
        erasePosView = findViewById(R.id.iv_erase_pos);
    }

    public void setMarginBottom1(int margin) {
        ((LinearLayout.LayoutParams) currentToolView.getLayoutParams()).bottomMargin = margin;
        currentToolView.requestLayout();
    }

    public void setMarginBottom2(int margin) {
        ((LinearLayout.LayoutParams) previousToolView.getLayoutParams()).bottomMargin = margin;
        previousToolView.requestLayout();
    }
}
