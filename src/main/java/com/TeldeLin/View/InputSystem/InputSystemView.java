/*
 * A chat-style input bar that combines a text field, send button, emoji panel and image strip. It
 * tracks the soft keyboard by comparing the window's visible frame with the root view height on
 * each global layout pass. The expressionRequested flag switches between keyboard and emoji panel:
 * a request for the panel hides the keyboard first, and the layout callback shows the panel once
 * the keyboard has closed. A text watcher colours the send button and grows the bar one step per
 * line, up to four lines. Callers supply a send callback, image data and a badge count.
 */
package com.TeldeLin.View.InputSystem;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.common.ScreenUtil;
import com.TeldeLin.View.Widget.OnPositionChangedListener;
import com.TeldeLin.View.Widget.PublishGroupImageScrollView;

import java.util.Map;

public class InputSystemView extends LinearLayout implements View.OnClickListener {

    View inputLayout;
    View rootLayout;
    private View pictureButton;
    private View redLayout;
    private TextView redNumText;
    View contentLayout;
    PublishGroupImageScrollView imageScroll;
    Context context;
    /**
     * Last applied visible line count, 1 to 4; the resize only runs when the capped line count
     * differs from it.
     */
    int lineCount = 1;
    /**
     * Last measured gap in pixels between the root view height and the visible window frame; a
     * change in it means the keyboard opened or closed.
     */
    int keyboardHeight;
    /**
     * Set when the emoji panel should appear after the keyboard closes; the layout listener clears
     * it whenever it acts on a keyboard change.
     */
    boolean expressionRequested;
    Button sendButton;
    EditText inputText;
    private ImageView expressionButton;
    private ExpressionView expressionView;
    private OnSendListener sendListener;

    public InputSystemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_inputsystem_input, this);
        initViews();
        bindListeners();
    }

    public InputSystemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_inputsystem_input, this);
        initViews();
        bindListeners();
    }

    public InputSystemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_inputsystem_input, this);
        initViews();
        bindListeners();
    }

    private void initViews() {
        inputLayout = findViewById(R.id.layout_inputsystem);//发布框父布局
        sendButton = (Button) findViewById(R.id.btn_sendMsg);//发送按钮
        pictureButton = findViewById(R.id.btn_picture);//图片按钮
        pictureButton.setOnClickListener(this);
        redLayout = findViewById(R.id.red_layout);//数量提示父布局
        redNumText = (TextView) findViewById(R.id.red_num);//数量提示
        expressionButton = (ImageView) findViewById(R.id.btn_express);//表情按钮
        inputText = (EditText) findViewById(R.id.content);//输入框
        expressionView = (ExpressionView) findViewById(R.id.vp_expression);//表情内容
        imageScroll = (PublishGroupImageScrollView) findViewById(R.id.view_publish_image_scroll);//图片内容
        // Links the emoji picker to this field so that picked emoji are written here.
        expressionView.setInputText(inputText);

        //应对输入框内容增加高度处理设置
        rootLayout = findViewById(R.id.root_layout);
        contentLayout = findViewById(R.id.content_layout);
    }

    private void bindListeners() {
        sendButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
        inputText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses one send-button colour for an empty field and another once it holds text.
                if (s.length() == 0) {
                    sendButton.setTextColor(getResources().getColor(R.color.user_message_no_msg_btn_color));
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.user_message_have_msg_btn_color));
                }
                int c = lineCount;
                int s1 = inputText.getLineCount();
                // Caps the count at 4; a count of 0 is skipped by the check below. Heights grow 15
                // units per extra line: 2 lines give root 70 and content 50, times density.
                s1 = (s1 <= 4) ? s1 : 4;
                if (s1 != c && s1 != 0) {
                    lineCount = s1;
                    LinearLayout.LayoutParams outLayoutParams = (LayoutParams) rootLayout.getLayoutParams();
                    outLayoutParams.height = (int) ((55 + 15 * (lineCount - 1)) * GPApplication.density);
                    rootLayout.setLayoutParams(outLayoutParams);

                    RelativeLayout.LayoutParams inLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                    inLayoutParams.height = (int) ((35 + 15 * (lineCount - 1)) * GPApplication.density);
                    contentLayout.setLayoutParams(inLayoutParams);
                }
            }
        });
        inputLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // The visible frame shrinks while the keyboard is shown, so
                        // heightDifference approximates the keyboard height plus any system bars.
                        inputLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = inputLayout.getRootView().getHeight();
                        int heightDifference = screenHeight - (r.bottom - r.top);
                        // Acts only on a change, so repeated layout passes with the keyboard in
                        // the same state do nothing.
                        if (keyboardHeight != heightDifference) {
                            //键盘状态发生了变化
                            keyboardHeight = heightDifference;
                            // Keyboard opened: any pending panel request is dropped, and both the
                            // panel and the image strip are hidden.
                            if (isKeyboardOpen()) { //键盘弹出
                                expressionRequested = false; //不显示表情
                                imageScroll.setVisibility(View.GONE);
                                hideExpression(); //隐藏表情
                            } else {    //键盘关闭
                                // Keyboard closed: the panel appears only if it was requested, as
                                // when the emoji button hid the keyboard.
                                if (expressionRequested) {  //如果需要显示表情
                                    expressionRequested = false; //不显示表情
                                    showExpression(); //显示表情
                                } else { //不显示表情
                                    hideExpression(); //隐藏表情
                                }
                            }
                        }
                    }

                });

    }


    /**
     * A gap no larger than the status bar height counts as closed.
     */
    final boolean isKeyboardOpen() {
        return keyboardHeight > ScreenUtil.getStatusBarHeight(context);
    }

    final void hideExpression() {
        expressionView.setVisibility(View.GONE);
        expressionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_chat_expression));
    }

    final void showExpression() {
        expressionView.setVisibility(View.VISIBLE);
        expressionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_chat_keyboard));
    }

    /**
     * Clears any pending panel request before hiding the panel and keyboard, so the layout
     * listener will not reopen the panel.
     */
    public void closeInput() {
        expressionRequested = false;
        hideExpression();
        KeyboardUtil.hideKeyboard(context, inputText);
    }

    public void setImageData(Map images, OnClickListener addImageListener, OnPositionChangedListener positionChangedListener){
        imageScroll.setImages(images, addImageListener, positionChangedListener);
    }

    /**
     * Sets expressionRequested, then shows the keyboard after a 100 ms delay on the main looper;
     * once the keyboard actually opens, the layout listener clears the flag and keeps the panel
     * hidden.
     */
    public void showInputDelayed() {
        hideExpression();
        imageScroll.setVisibility(View.GONE);
        expressionRequested = true; //需要显示表情
        new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                KeyboardUtil.showKeyboard(context, inputText);
            }
        }.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On every back-key down, hideKeyboard is invoked first; if it returns true or the panel
        // is visible, the panel is hidden and the event consumed, otherwise the event passes on.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (KeyboardUtil.hideKeyboard(context, inputText) || (expressionView.getVisibility() == View.VISIBLE))) {
            hideExpression();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public EditText getInputEditText() {
        return inputText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_express:
                imageScroll.setVisibility(View.GONE);
                // Panel visible: requests the keyboard; the layout listener then clears the flag
                // and hides the panel when the keyboard opens.
                if (expressionView.getVisibility() == View.VISIBLE) {
                    expressionRequested = true;
                    KeyboardUtil.showKeyboard(context, inputText);
                } else {
                    expressionRequested = true;
                    // Panel hidden with the keyboard open: hides the keyboard and lets the layout
                    // listener show the panel. With the keyboard closed there is no layout change
                    // to wait for, so the panel is shown directly.
                    if (isKeyboardOpen()) {
                        KeyboardUtil.hideKeyboard(context, inputText);
                    } else {
                        showExpression();
                    }
                }
                break;
            case R.id.btn_sendMsg:
                // The listener runs first, so the input is closed only if the field still has text
                // after onSend returns.
                if (sendListener != null) {
                    sendListener.onSend(inputText);
                }
                if (!inputText.getText().toString().equals("")){
                    closeInput();
                }
                break;
            case R.id.btn_picture:
                // Shows the image strip and hides the panel directly rather than through
                // hideExpression, so the emoji button icon is left as it was.
                imageScroll.setVisibility(View.VISIBLE);
                expressionView.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(context, inputText);
                break;
            default:
                break;
        }
    }

    public void setInputSystemListener(OnSendListener ui) {
        this.sendListener = ui;
    }


    public void setPictureButtonVisise(boolean vis) {
        if (vis) {
            pictureButton.setVisibility(View.VISIBLE);
        } else {
            pictureButton.setVisibility(View.GONE);
        }
    }

    public void setPictureListviewFirstOnClickListen(OnClickListener ui) {
        imageScroll.getFirstImageView().setOnClickListener(ui);
    }

    /**
     * The badge is hidden first and shown with the number only for positive counts, so 0 or a
     * negative value leaves it hidden.
     */
    public void setRedData(int num) {
        redLayout.setVisibility(View.GONE);
        if (num > 0) {
            redLayout.setVisibility(View.VISIBLE);
            redNumText.setText(num + "");
        }
    }
}
