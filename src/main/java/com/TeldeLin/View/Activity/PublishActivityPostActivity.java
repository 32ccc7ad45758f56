/*
 * Lets the user write a text post with photos and send it to the forum given by the "afid" extra.
 * The photo picker opens as soon as the screen starts, and picked paths come back through
 * onActivityResult into photoPaths, which the grid adapter displays. A layout listener measures
 * the soft keyboard and swaps between it and the expression panel, while a text watcher caps the
 * length, counting each expression code as one character. Publishing checks the text and photos,
 * re-saves each photo into the cache, sends the request, and handles the reply in a Handler.
 */
package com.TeldeLin.View.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.InputSystem.ExpressionView;
import com.TeldeLin.View.Photo.PicChooseActivity;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.common.ScreenUtil;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.image.AsyncImageLoader;
import com.TeldeLin.Util.emoji.EmojiReplacer;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.net.api.ForumPostRequests;
import com.proto.model.PhotoInfo;
import com.protocol.model.factory.PhotoDataFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublishActivityPostActivity extends BaseActivity {
	EditText contentEdit;

	View loadingView;

	ArrayList<String> photoPaths;
	List pendingItems;

	private GridView photoGrid;
	PhotoGridAdapter adapter;

	TextView publishButton;

	ExpressionView expressionView;
	ImageView expressionToggle;

	/**
	 * Height of the part of the root view hidden below the visible window frame, refreshed on each
	 * layout pass. isKeyboardVisible compares it with a minimum so that small insets do not count
	 * as a keyboard.
	 */
	int keyboardHeight;

	private Context context;
	View errorView;
	private TextView errorText;
	/**
	 * Stays 1 unless the "afid" extra is present. That extra's fallback of 0 makes onClickPublish
	 * refuse to send.
	 */
	private int forumId = 1;

	final boolean isKeyboardVisible() {
		return keyboardHeight > ScreenUtil.getKeyboardMinHeight(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_publish_activity_post);

		context = this;

		pendingItems = new ArrayList();
		photoPaths = new ArrayList<String>();

		contentEdit = (EditText) findViewById(R.id.et_content);
		loadingView = findViewById(R.id.view_loading);

		photoGrid = (GridView) findViewById(R.id.gridView);

		publishButton = (TextView) findViewById(R.id.tv_publish);

		expressionView = (ExpressionView) findViewById(R.id.vp_expression);
		expressionToggle = (ImageView) findViewById(R.id.iv_express_keyboard);
		expressionView.setInputText(contentEdit);

		// 键盘监听，主要用于切换 表情 和键盘 的图标
		expressionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				expressionView.getWindowVisibleDisplayFrame(r);
				// Root height minus visible height gives the space covered by the keyboard. The
				// panel switch runs only when this value changes, so repeated layout passes with
				// the same height do nothing.
				int h = expressionView.getRootView().getHeight() - (r.bottom - r.top);
				if (keyboardHeight != h) {
					keyboardHeight = h;
					// The keyboard and the expression panel are shown one at a time, and the
					// toggle icon offers the other input mode.
					if (isKeyboardVisible()) {
						expressionToggle.setImageResource(R.drawable.btn_publish_post_expression_seletor);
						expressionView.setVisibility(View.GONE);
					} else {
						expressionToggle.setImageResource(R.drawable.btn_publish_post_keyboard_seletor);
						expressionView.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		adapter = new PhotoGridAdapter(this, photoPaths, this);
		photoGrid.setAdapter(adapter);

		contentEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Touching the text field hides any validation error that is showing.
					errorView.setVisibility(View.GONE);
				}
				return false;
			}
		});

		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					int i = 0, difLen = 0;
				// Counts each match of an "[e...&]" code (i) and the total characters those codes
				// take up (difLen).
				Matcher matcher = Pattern.compile("\\[e[^]]*\\&]").matcher(s.toString());
				String str = s.toString();
				while (matcher.find()) {
					i++;
					difLen += matcher.group(0).length();
				}
				 // The effective length counts each code as one character. For example, a
				 // 20-character text holding two 6-character codes gives 20 - 12 + 2 = 10. Once
				 // that value reaches half of the configured maximum, a tighter LengthFilter is
				 // set.
				 if (str.length()-difLen+i >= getResources().getInteger(
				 R.integer.activity_post_content_max_size_en) / 2) {
					 InputFilter[] filters = new InputFilter[1];
					 filters[0] = new InputFilter.LengthFilter(
							 i+getResources().getInteger(
									 R.integer.activity_post_content_max_size_en) / 2-difLen);
					 contentEdit.setFilters(filters);
				} else {
					InputFilter[] filters = new InputFilter[1];
					// Below the threshold the limit goes back to 10000, which in effect lifts the
					// cap again after text is deleted.
					filters[0] = new InputFilter.LengthFilter(10000);
					contentEdit.setFilters(filters);
				}
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		errorView = findViewById(R.id.view_publish_post_error);
		errorText = (TextView) findViewById(R.id.tv_error);
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorView.setVisibility(View.GONE);
			}
		});

		if (getIntent().hasExtra("afid")) {
			forumId = getIntent().getIntExtra("afid", 0);
		}

		// The picker opens as soon as the screen is created and allows one photo per pick. Its
		// result arrives with request code 1.
		Intent intent = new Intent(this, PicChooseActivity.class);
		intent.putExtra("maxSelectCountExtraKey", 1);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (data.hasExtra("photoPathExtraKey")) {

					String photoPath = data.getStringExtra("photoPathExtraKey");
					// Paths already in the list are skipped, so picking the same photo twice keeps
					// a single grid entry.
					if (!photoPaths.contains(photoPath))
						photoPaths.add(photoPath);
					adapter.notifyDataSetChanged();
				}
				if (data.hasExtra("photoPathListExtraKey")) {
					ArrayList<String> photoPathList = data.getStringArrayListExtra("photoPathListExtraKey");
					for (String s : photoPathList) {
						if (!photoPaths.contains(s)) {
							photoPaths.add(s);
						}
					}
					adapter.notifyDataSetChanged();
				}
			} else if (requestCode == 3) {
				if (data.hasExtra("photoPathExtraKey")) {
					String photoPath = data.getStringExtra("photoPathExtraKey");
					for (int i=0; i<photoPaths.size(); i++) {
						if (photoPaths.get(i).equals(photoPath)) {
							photoPaths.remove(i);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
			// Reached only for RESULT_OK results.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		onClickBack(null);
	}

	public void onClickBack(View v) {
		// Leaves without asking only when both the text and the photo list are empty. Otherwise a
		// confirm dialog decides whether to close.
		if (TextUtils.isEmpty(contentEdit.getText()) && photoPaths.size() == 0) {
			finish();
		} else {
			AlertDialogUtil.showConfirmDialog(this, "提示", getResources().getString(R.string.confirm_dialog_content_quit_publish_post), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}, null);
		}
	}

	public void onClickPublish(View v) {
		if (!publishButton.isEnabled()) {
			return;
		}

		// The expression text is converted before the empty check, so content that is empty after
		// trimming and conversion is rejected.
		String content = EmojiReplacer.replaceEmojiCodes(EmojiUtils.toEmojiText(context, contentEdit.getText().toString().trim()), context);
		if (TextUtils.isEmpty(content)) {
			errorText.setText(getResources().getString(R.string.view_publish_post_content_null_error));
			errorView.setVisibility(View.VISIBLE);
			return;
		}
		if (photoPaths.size() <= 0) {
			errorText.setText(getResources().getString(R.string.view_publish_post_photo_null_error));
			errorView.setVisibility(View.VISIBLE);
			return;
		}

		// A forum id of 0, or a visible loading view meaning a send is already running, stops the
		// send without any message.
		if (forumId == 0 || loadingView.getVisibility() == View.VISIBLE) {
			return;
		}
		// The button is disabled and the loading view shown before the work starts. Each later
		// path either undoes this or closes the screen.
		publishButton.setEnabled(false);
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);

		PhotoInfo[] photos = new PhotoInfo[photoPaths.size()];
		final File[] files = new File[photoPaths.size()];
		try {
			for (int j = 0; j < files.length; j++) {
				// Each photo is decoded and written to the cache as tmp<index>.jpg. Its index,
				// file and pixel size then go into the PhotoInfo sent with the post.
				files[j] = new File(getCacheDir(), "tmp" + j + ".jpg");
				Bitmap bitmap = AsyncImageLoader.getInstance().load(this, new File(photoPaths.get(j)));
				ImageUtil.saveBitmap(bitmap, files[j]);
				photos[j] = PhotoDataFactory.create(j, files[j], bitmap.getWidth(), bitmap.getHeight());
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A write failure restores the button and the loading view so the user can try again.
			// Any other exception closes the screen instead.
			publishButton.setEnabled(true);
			loadingView.setVisibility(View.GONE);
			Toast.makeText(this, getResources().getString(R.string.view_publish_post_content_hint),
					200).show();
			return;
		}catch(Exception e){
			e.printStackTrace();
			ToastUtil.showText(context, "发送失败，请选择有效图片！");
			((Activity)context).finish();
			return;
		}

		ForumPostRequests.publishActivityPost(forumId, content, photos, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				loadingView.setVisibility(View.GONE);
				// The temporary cache files are deleted on every reply, whether it succeeded or
				// failed.
				for (File file : files) {
					ImageUtil.deleteFile(file);
				}
				switch (msg.what) {
				// A what value of 0 means success: the caller gets RESULT_OK and the screen
				// closes. Any other code re-enables the button so the user can retry.
				case 0:
					Toast.makeText(PublishActivityPostActivity.this,
							getResources().getString(
									R.string.text_publish_succeed),
							200).show();
					setResult(RESULT_OK);
					finish();
					break;
				default:
					publishButton.setEnabled(true);
					Toast.makeText(PublishActivityPostActivity.this,
							getResources().getString(
									R.string.text_publish_net_error),
							200).show();
					break;
				}
			}
		});
	}

	public void onClickSwitchExpression(View v) {
		// Only shows or hides the keyboard. The layout listener then swaps the icon and the
		// expression panel to match.
		if (isKeyboardVisible())
			KeyboardUtil.hideKeyboard(context, contentEdit);
		else
			KeyboardUtil.showKeyboard(context, contentEdit);
	}
}
