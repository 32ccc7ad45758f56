/*
 * First registration step: the user enters a nickname, and it is validated locally and then sent
 * with UserAccountApi.updateNickname. The handler gets the result code; on success it saves the
 * nickname into the user session and opens SetUserHeadIconActivity. The static instance field lets
 * that next step finish this screen once registration completes.
 */
package com.TeldeLin.View.UserRegister;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.input.MaxLengthWatcher;
import com.TeldeLin.user.profile.UserAccountApi;

public class SetUserNicknameActivity extends RegisterBaseActivity implements View.OnClickListener {
	private View nextButton;
	private EditText nicknameEdit;
	/**
	 * Set in onCreate and read by SetUserHeadIconActivity to close this screen after the profile
	 * is saved.
	 */
	public static SetUserNicknameActivity instance = null;
	
	final void saveNickname() {
		UserSession.getCurrentUser().setNickname(nicknameEdit.getText().toString().trim());
		UserSession.saveUserData(this);
	}
	
	/**
	 * Starts at 20 and is replaced with the resource value in onCreate before the watcher uses it.
	 */
	private static int maxNicknameLength = 20;
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Loading is hidden for every result code before the code is handled.
			hideLoading(SetUserNicknameActivity.this);
			
			switch (msg.what) {
			case 0:
				showToast("设置昵称成功");
				// Saves the trimmed text still in the field, which is the same value that was
				// sent.
				saveNickname();
				startActivity(new Intent(SetUserNicknameActivity.this, SetUserHeadIconActivity.class));
				break;
			case 1999:
				Toast.makeText(SetUserNicknameActivity.this, "设置昵称失败", Toast.LENGTH_LONG).show();
				break;
			case 1005:
				// Codes 1005 and 1006 show a tip dialog rather than a toast.
				UserAccountApi.showTipDialog(SetUserNicknameActivity.this, getString(R.string.tips_nickname_valite));
				break;
			case 1006:
				UserAccountApi.showTipDialog(SetUserNicknameActivity.this, getString(R.string.tips_nickname_same));
				break;
			case 2:
				Toast.makeText(SetUserNicknameActivity.this,
						getString(R.string.text_net_error), Toast.LENGTH_LONG).show();
				break;
			default:
				showToast( "设置昵称失败");
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		KeyboardUtil.hideKeyboard(this);
	}
	
	@Override
	public void onClick(View v) {
		if (loading) {
		}else {

			switch (v.getId()) {
			case R.id.btn_next:
				String nickname = nicknameEdit.getText().toString().trim();
				// Same order as the head icon step: empty, too long for the resource maximum, then
				// the InputChecker format rule.
				if (nickname.equals("")) {
					showToast("昵称不能为空！");
				}else if(nickname.length() > getResources().getInteger(R.integer.user_nickname_max_size)){
					showToast("昵称长度过长！");
				}else if (!InputChecker.isValidNickname(nickname,getResources().getInteger(R.integer.user_nickname_max_size))) {
					showToast("昵称格式不正确！");
				}else {
					showLoading(this);
					UserAccountApi.updateNickname(this, nickname, handler);
				}
				break;
				default:
					break;
			}
	
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_register_set_nickname);

		nicknameEdit = (EditText) findViewById(R.id.input_nickname);
		nextButton = findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		
		maxNicknameLength = getResources().getInteger(R.integer.user_nickname_max_size);
		nicknameEdit.addTextChangedListener(new MaxLengthWatcher(nicknameEdit, maxNicknameLength));
		
		instance = this;
	}
}
