/*
 * Login screen that checks the entered username and password and hands them to LoginHelper,
 * choosing between a salted and a plain call from what UserDao has stored for that username.
 * Touching a field swaps a head animation between open and covered states, tracked by headOpen.
 * Size changes of the root ResizeLayout show or hide the collapsible bottom layout and restore
 * focus. The static instance, sActivity and isShowing fields let other code find or close the live
 * screen; onCreate must set instance before initViews reads it.
 */
package com.TeldeLin.View.UserModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.common.PasswordEncryptor;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.GuideActivity;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Fragment.Notification.NotificationActivity;
import com.TeldeLin.View.UserRegister.RegisterChoiceActivity;
import com.TeldeLin.View.Widget.ActionListener;
import com.TeldeLin.View.Widget.ResizeLayout;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.database.UserDao;
import com.TeldeLin.user.profile.LoginHelper;

import java.util.Timer;

/**
 * 功能描述：
 * <p> 登录界面
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Defaults to true and is overwritten in onCreate from the "isBottomLayoutShow" extra before
	 * initViews reads it; true makes the bottom layout act as a back button, false removes it and
	 * leaves the cancel view as the layout defines it.
	 */
	private boolean showBottom = true;

	private ResizeLayout rootLayout;

	private LinearLayout loadingView;
	AutoCompleteTextView usernameEdit;
	EditText passwordEdit;
	ScrollView inputScroll;
	/**
	 * 可折叠的底部
	 */
	View bottomLayout;
	private ImageView animView;

	/**
	 * Captured by onKeyboardHide so its delayed runnable can give focus back to the same field
	 * after scrolling.
	 */
	boolean focusPassword = false;

	/**
	 * Records which head animation last ran; playOpenAnim and playCoverAnim only swap the drawable
	 * when this flips, so repeated touches on one field don't restart the animation. It starts
	 * true to match the static first frame set in initViews.
	 */
	boolean headOpen = true;
	boolean headCovered = false;
	UserDao accountStore;

	private boolean unused = false;
	private Timer timer = new Timer();

	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean isShowing = false;
	public static Activity sActivity;
	/**
	 * Holds the live login screen so finishLoginActivity can close it from outside; onDestroy sets
	 * it back to null.
	 */
	public static Activity instance;

	public static void finishLoginActivity() {
		if (instance != null) {
			instance.finish();
		}
	}

	private void saveInstance() {
		instance = this;
	}

	private void initViews() {
		rootLayout = (ResizeLayout) findViewById(R.id.login_view_root);

		usernameEdit = (AutoCompleteTextView) findViewById(R.id.Login_View_username);
		passwordEdit = (EditText) findViewById(R.id.Login_View_password);

		loadingView = (LinearLayout) findViewById(R.id.view_loading);

		inputScroll = (ScrollView) findViewById(R.id.login_view_input_layout);
		bottomLayout = findViewById(R.id.bottom_layout);
		// Reads the saved name through instance, which onCreate assigns in saveInstance just
		// before calling initViews; swapping those two calls would pass null here.
		usernameEdit.setText(UserSession.getSavedLoginName(instance));
		usernameEdit.setFocusable(true);
		passwordEdit.setFocusable(true);
		usernameEdit.setFocusableInTouchMode(true);
		passwordEdit.setFocusableInTouchMode(true);
		animView = (ImageView) findViewById(R.id.anim_view);

		// Any touch on the scroll area hides the keyboard, and returning false lets the scroll
		// view still handle the gesture.
		inputScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(LoginActivity.this);
				return false;
			}
		});
		if (showBottom) {
			bottomLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickBack(v);
				}
			});
		} else {
			bottomLayout.setVisibility(View.GONE);
		}


		animView.setImageDrawable(DrawableUtil.getDrawable(mContext, R.drawable.icon_register_anim1));

		// These listeners return false so the fields still take focus; on finger up the password
		// field covers the head and the username field opens it.
		passwordEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					playCoverAnim();
				}
				return false;
			}
		});
		usernameEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					playOpenAnim();
				}
				return false;
			}
		});
		// The layout's size-change callback: onAction runs onKeyboardHide and onCancel runs
		// onKeyboardShow.
		rootLayout.setSizeChangeListener(new ActionListener() {
			@Override
			public void onAction() {
				onKeyboardHide();
			}

			@Override
			public void onCancel() {
				onKeyboardShow();
			}
		});
	}

	/**
	 * Remembers whether the password field has focus and hides the bottom layout. After 500 ms it
	 * scrolls the input area to its end and requests focus on the remembered field again.
	 */
	final void onKeyboardHide() {
		focusPassword = false;
		if (passwordEdit.isFocused()) {
			focusPassword = true;
		}
		if (inputScroll != null) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					inputScroll.fullScroll(ScrollView.FOCUS_DOWN);//滚到最底部
					if (focusPassword) {
						passwordEdit.requestFocus();
					} else {
						usernameEdit.requestFocus();
					}
				}
			}, 500);
		}
		if (bottomLayout != null && showBottom) {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Posting with zero delay moves the visibility change to a later pass of the main loop instead
	 * of running it inside the size-change callback; the head is reopened straight away.
	 */
	final void onKeyboardShow() {
		if (bottomLayout != null && showBottom) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					bottomLayout.setVisibility(View.VISIBLE);
				}
			}, 0);

		}
		playOpenAnim();
	}

	final void playOpenAnim() {
		if (!headOpen) {
			headOpen = true;
			animView.setImageDrawable(DrawableUtil.getDrawable(mContext, R.anim.anim_register_head_open));
			// The cast holds only while the anim resource is an animation-list; start() plays it
			// from the first frame.
			AnimationDrawable animationDrawable = (AnimationDrawable) (animView.getDrawable());
			animationDrawable.start();
		}

	}

	final void playCoverAnim() {
		if (headOpen) {
			headOpen = false;
			animView.setImageDrawable(DrawableUtil.getDrawable(mContext, R.anim.anim_register_head_cover));
			AnimationDrawable animationDrawable = (AnimationDrawable) (animView.getDrawable());
			animationDrawable.start();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideKeyboard(LoginActivity.this);
		return super.onTouchEvent(event);
	}

	/**
	 * @param activity 需要隐藏的mActivity
	 * @return 是否关闭成功
	 */
	public boolean hideKeyboard(final Activity activity) {
		if (activity == null)
			return false;
		playOpenAnim();
		if (showBottom && bottomLayout != null) {
			bottomLayout.setVisibility(View.VISIBLE);
		}
		boolean ret = false;
		InputMethodManager keyboard = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			ret = keyboard.isActive() ? keyboard.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS) : false;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * 按钮
	 */
	public void back(View v) {
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			onClickBack(null);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.loginwindow_noanim,
				R.anim.loginwindow_disappear);
	}

	public void forgetPwd(View v) {
		Intent intent = new Intent(this, ForgetPswActivity.class);
		startActivity(intent);
		GuideActivity.closeGuide();
	}

	/**
	 * 按钮
	 */
	public void login(View v) {
		// Validation stops at the first failure with a toast: blank username, blank password, a
		// password length outside 6 to 20 (5 characters fails, 20 passes, 21 fails), then a
		// username shorter than 6. The loading view appears only after all checks pass.
		KeyboardUtil.hideKeyboard(this);
		GuideActivity.closeGuide();
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if (username.trim().equals("") || username == null) {
			Toast.makeText(mContext, R.string.please_input_username, Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.trim().equals("") || password == null) {
			Toast.makeText(mContext, R.string.please_input_psw, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!(password.length() >= 6 && password.length() <= 20)) {
			ToastUtil.showText(mContext, "帐号或密码有误，请重新填写");
			return;
		}
		//此处增加对帐号的检测
		if (username.length() < 6) {
			Toast.makeText(mContext, R.string.login_fail_wrong_AccountNotExists, Toast.LENGTH_SHORT).show();
			return;
		}
		loadingView.setVisibility(View.VISIBLE);
		// If a non-empty salt is stored for this username, it is prefixed to the plain password
		// and run through PasswordEncryptor, and both the plain and salted forms go to
		// LoginHelper.register. An unknown username or an empty salt goes straight to
		// LoginHelper.login. Both paths receive loadingView.
		if (accountStore.hasUsername(username)) {//判断本地有记录
			String salt = accountStore.findByUsername(username).getSalt();
			if (salt != null && !salt.equals("")) {//有用盐值
				String pwdWithSalt = PasswordEncryptor.encrypt(salt + password);
				LoginHelper.register(instance, username, password, null, pwdWithSalt, loadingView);
			} else {//无盐值，直接登录
				LoginHelper.login(username, password, LoginActivity.this, loadingView);
			}
		} else {//本地无记录，直接登录
			LoginHelper.login(username, password, LoginActivity.this, loadingView);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void onClickBack(View v) {
		// With sActivity unset, the main screen is started in a fresh task that clears the current
		// one before this screen finishes; otherwise the screen just finishes.
		if (sActivity == null) {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		overridePendingTransition(R.anim.loginwindow_noanim, R.anim.loginwindow_disappear);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the extra sets showBottom before initViews wires or removes the
		// bottom layout, and saveInstance sets instance before initViews reads it. accountStore is
		// created afterwards, which works because only login uses it.
		super.onCreate(savedInstanceState);
		isShowing = true;
		NotificationActivity.finishActivity();
		setContentView(R.layout.view_user_login);
		if (getIntent().hasExtra("isBottomLayoutShow")){
			showBottom = getIntent().getBooleanExtra("isBottomLayoutShow",true);
		}
		if(showBottom) {
			findViewById(R.id.cancel).setVisibility(View.GONE);
		}
		saveInstance();
		initViews();
		accountStore = new UserDao(this);
		String savedName = UserSession.getSavedLoginName(this);
		// A non-blank saved name moves focus straight to the password field and opens the keyboard
		// there.
		if ((savedName != null && !savedName.trim().isEmpty())) {//不为空
			usernameEdit.setText(savedName);
			passwordEdit.setFocusable(true);
			passwordEdit.setFocusableInTouchMode(true);
			passwordEdit.requestFocus();
			KeyboardUtil.showKeyboard(getActivity(), passwordEdit);
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing these statics makes finishLoginActivity a no-op and makes isShowing report no
		// login screen.
		instance = null;
		isShowing = false;
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void register(View v) {
		// Like forgetPwd, this opens its screen first and then calls GuideActivity.closeGuide.
		Intent intent = new Intent(this, RegisterChoiceActivity.class);
		startActivity(intent);
		GuideActivity.closeGuide();
	}
}
