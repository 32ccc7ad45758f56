/*
 * Registration step where the user picks a gender, enters a nickname and may pick a head image,
 * then sends all three to the server. The camera icon opens a choose dialog that launches the
 * camera (request 0) or the gallery (request 1). onActivityResult passes either result to
 * ClipImageActivity (request 2), then decodes the cropped image, shows it and keeps a 20% copy in
 * bitmap. The OK button validates the nickname and calls UserAccountApi.updateUserInfo. The
 * handler gets the result and, on code 0, stores the head image locally and moves on to
 * RecommendGroupActivity.
 */
package com.TeldeLin.View.UserRegister;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.UserModule.ClipImageActivity;
import com.TeldeLin.View.UserModule.LoginActivity;
import com.TeldeLin.View.UserModule.MyDetailImageActivity;
import com.TeldeLin.View.UserModule.RecommendGroupActivity;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.View.input.MaxLengthWatcher;
import com.TeldeLin.user.profile.UserAccountApi;
import com.proto.model.Gender;

import java.io.File;

public class SetUserHeadIconActivity extends RegisterBaseActivity implements View.OnClickListener {
	private View backButton;
	private View okButton;
	private RoundAngleImageView headImage;
	
	/**
	 * Gender chosen by selectMale or selectFemale; onCreate calls selectMale, so it is already set
	 * when OK is pressed.
	 */
	ImageView cameraIcon;
	Gender gender;
	
	TextView maleText;
	View maleTip;
	View maleView;
	
	TextView femaleText;
	View femaleTip;
	View femaleView;
	
	EditText nicknameEdit;
	
	Dialog chooseDialog;
	/**
	 * Target of the camera output and the crop path, and the file uploaded on OK; it is reassigned
	 * in onCreate and again after cropping.
	 */
	File photoFile;
	
	/**
	 * Copy of the cropped image scaled to 20%, kept for saveLocalHeadImage, which clears it after
	 * writing.
	 */
	private Bitmap bitmap;
	/**
	 * Set once a cropped image is shown, so gender changes no longer replace it with the default
	 * avatar.
	 */
	boolean headChosen = false;
	
	/**
	 * The dialog is built and wired only on the first call and reused after that; every call only
	 * shows it.
	 */
	private void showChooseDialog() {
		if (chooseDialog == null) {
			chooseDialog = new Dialog(this, R.style.ChooseImageDialogTheme);
			View view = this.getLayoutInflater().inflate(R.layout.dialog_choose_image, null);
			
			chooseDialog.setContentView(view);
			View cameraButton = view.findViewById(R.id.choose_camera);
			View galleryButton = view.findViewById(R.id.choose_gallery);
			View cancelButton =  view.findViewById(R.id.choose_cancel_take);
			
			cameraButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					chooseDialog.dismiss();
					// EXTRA_OUTPUT makes the camera write the full image into photoFile instead of
					// returning a thumbnail, which is why case 0 reads photoFile and ignores data.
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					// If no installed activity can handle the intent, the exception is caught here
					// and a toast is shown instead of crashing.
					try {
						startActivityForResult(intent, 0);
						
					} catch (Exception e) {
						Toast.makeText(SetUserHeadIconActivity.this, "未知错误", Toast.LENGTH_LONG).show();
					}
				}
			});
			
			galleryButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					chooseDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
					try {
					   startActivityForResult(intent,1);
					}catch(Exception e){
						Toast.makeText(SetUserHeadIconActivity.this, "未知错误", Toast.LENGTH_LONG).show();
					}
					
				}
			});
			
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					chooseDialog.dismiss();
				}
			});
			
			// Anchors the dialog window to the bottom edge of the screen.
			chooseDialog.getWindow().setGravity(Gravity.BOTTOM);
			
		}
		chooseDialog.show();
		
	}
	 
	 /**
	  * Request code 2 brings the crop result back to onActivityResult; the crop screen receives
	  * the source uri and the absolute path of photoFile.
	  */
	 private void startCrop(Uri uri) {
			Intent intent = new Intent(this, ClipImageActivity.class);
			intent.putExtra("uri", uri);
			intent.putExtra("path", photoFile.getAbsolutePath());
			startActivityForResult(intent, 2);
		}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
	    super.onActivityResult(requestCode,resultCode,data);
	    // A cancelled camera, gallery or crop screen returns another result code and is ignored.
	    if(resultCode==RESULT_OK){
	    	
	        if(data != null)
	        	data.getData();
	 
	        switch(requestCode){
	        case 0:
	        	if (photoFile != null) {
	        		startCrop(Uri.fromFile(photoFile));
	        	}
	        	break;
	 
	        case 1:
	        	if (data != null) {
					startCrop(data.getData());
				}
	            break;
	        case 2:
	        	try {
					// The cropped image is read from temp.jpg in the app's external files dir, and
					// photoFile now points there for the later upload.
					photoFile = new File(this.getExternalFilesDir(""), "temp.jpg");
					bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(photoFile)));
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	if (bitmap != null) {
					headImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
		            // The full-size image is saved to photoFile before scaling, so the upload uses
		            // full resolution while bitmap keeps the small copy.
		            ImageUtil.saveBitmap(bitmap, photoFile);
		            headChosen = true;
		            Matrix matrix = new Matrix();
		            // Scales both sides by 0.2; for example a 500x500 crop becomes a 100x100
		            // bitmap.
		            matrix.postScale(0.2f, 0.2f); //长和宽放大缩小的比例
		            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}   
	            break;
	        default:break;
	        }
	    }
	}
	
	/**
	 * Writes the small bitmap into the current user's folder and records the head image path in
	 * the session. An empty name is stored when that file is missing, and the session is then
	 * saved. Clearing bitmap means the small file is written only while a cropped image is still
	 * held.
	 */
	final void saveLocalHeadImage() {
		if (bitmap != null) {
			File smallfile = new File(GPApplication.usersPath + UserSession.getCurrentUser().getFolderName() + "/", "user_small_head_img.jpg");
			ImageUtil.saveBitmap(bitmap, smallfile);
		}
		
		File bigfile = null;
		
		try {
			bigfile = new File(this.getExternalFilesDir(""), "user_small_head_img.jpg");
		} catch (Exception e) {
			e.printStackTrace();
			bigfile = null;
		}
		
		if (bigfile.exists()) {
			UserSession.getCurrentUser().setBigHeadImgFileName(bigfile.getPath());
		}else {
			UserSession.getCurrentUser().setBigHeadImgFileName("");
		}
		
		UserSession.saveUserData(this);
		bitmap = null;
	}
	   
	/**
	 * Gives the male option the selected style and the female option the unselected style;
	 * selectFemale does the reverse.
	 */
	private void selectMale() {
		gender = Gender.XXSex_Boy;
		maleView.setBackgroundDrawable(mResource.getDrawable(R.drawable.bg_blue_angle_solid_25dp));
		maleText.setTextColor(DrawableUtil.getColor(mContext, R.color.white));
		maleTip.setBackgroundDrawable(mResource.getDrawable(R.drawable.icon_register_male_tip_selected));
		
		femaleView.setBackgroundDrawable(mResource.getDrawable(R.drawable.bg_grey_angle_solid_35dp));
		femaleText.setTextColor(DrawableUtil.getColor(mContext, R.color.GreyText));
		femaleTip.setBackgroundDrawable(mResource.getDrawable(R.drawable.icon_register_female_tip));

		
		if (!headChosen) {
			headImage.setBackgroundDrawable(DrawableUtil.getDrawable(mContext, R.drawable.icon_male_default_img));
		}
	}
	   
	private void selectFemale() {
		gender = Gender.XXSex_Girl;
		maleView.setBackgroundDrawable(mResource.getDrawable(R.drawable.bg_grey_angle_solid_25dp));
		maleText.setTextColor(DrawableUtil.getColor(mContext, R.color.GreyText));
		maleTip.setBackgroundDrawable(mResource.getDrawable(R.drawable.icon_register_male_tip));
		
		femaleView.setBackgroundDrawable(mResource.getDrawable(R.drawable.bg_pink_angle_solid_25dp));
		femaleText.setTextColor(DrawableUtil.getColor(mContext, R.color.white));
		femaleTip.setBackgroundDrawable(mResource.getDrawable(R.drawable.icon_register_female_tip_selected));

		if (!headChosen) {
			headImage.setBackgroundDrawable(DrawableUtil.getDrawable(mContext, R.drawable.icon_female_default_img));
		}
	}
	
	private int maxNicknameLength = 20;
	
	/**
	 * Receives the result of updateUserInfo, with msg.what as the result code. Loading is hidden
	 * first for every code, so the screen never stays blocked after a reply.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideLoading(SetUserHeadIconActivity.this);
			
			switch (msg.what) {
			case 0:
				saveLocalHeadImage();
				
					saveLocalHeadImage();
				
				// Closes the nickname step and the login screen so that neither remains under the
				// next screen.
				if (SetUserNicknameActivity.instance != null) {
					SetUserNicknameActivity.instance.finish();
				}
				LoginActivity.finishLoginActivity();
				Intent intent = new Intent(SetUserHeadIconActivity.this, RecommendGroupActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
				// RecommendGroupActivity; isFromReg tells it the user arrived from registration.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isFromReg", true);
				startActivity(intent);
				finish();
				break;
			case 1999:
				showToast(mContext.getString(R.string.user_set_info));
				break;
			case 1998:
				showToast(mContext.getString(R.string.user_set_info));
				break;
			case 1005:
				showToast(mContext.getString(R.string.tips_nickname_valite));
				break;
			case 1006:
				showToast(mContext.getString(R.string.tips_nickname_same));
				break;
			case 408:
			// Codes 408 and 2 both show the network error text.
			case 2:
				Toast.makeText(SetUserHeadIconActivity.this,
						mContext.getString(R.string.text_net_error), Toast.LENGTH_LONG).show();
				
				break;
			default:
				showToast(mContext.getString(R.string.user_set_info));
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// While a request is in progress, every click is ignored.
		if (loading) {
			}else {
				switch (v.getId()) {

				case R.id.img_camera:
					// The photo goes to external storage, so the chooser opens only when that
					// storage is mounted.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						
						showChooseDialog();
						
					}else {
						
						Toast.makeText(SetUserHeadIconActivity.this, getResources().getString(R.string.sd_noexit),Toast.LENGTH_SHORT).show();
					}
					
					break;
					
				case R.id.sex_male:
					selectMale();
					break;
				case R.id.sex_female:
					selectFemale();
					break;
				case R.id.btn_back:
					KeyboardUtil.hideKeyboard(this);
					finish();
					break;
				case R.id.btn_ok:
					
					// Checks run in order: empty, longer than the resource maximum, then the
					// InputChecker format rule; the first failure shows a toast and stops the
					// request.
					String nickname = nicknameEdit.getText().toString().trim();
					if (nickname.equals("")) {
						showToast("昵称不能为空！");
					}else if(nickname.length() > getResources().getInteger(R.integer.user_nickname_max_size)){
						showToast("昵称长度过长！");
					}else if (!InputChecker.isValidNickname(nickname,getResources().getInteger(R.integer.user_nickname_max_size))) {
						
						showToast("昵称格式不正确！");
					}else {
						
						// The photo is uploaded only if the file exists. Because onCreate deletes
						// it, a null file is sent when no image was chosen in this session.
						if (photoFile != null && photoFile.exists()) {
							showLoading(this);
							UserAccountApi.updateUserInfo(this, nickname, gender,photoFile, handler);
						}else {
							showLoading(this);
							UserAccountApi.updateUserInfo(this, nickname, gender,null, handler);
						}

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
		setContentView(R.layout.view_user_register_set_head_icon);

		
		// Finishes the login screen held in LoginActivity.sActivity, then clears that reference.
		if (LoginActivity.sActivity != null) {
			LoginActivity.sActivity.finish();
		}
		LoginActivity.sActivity = null;

		backButton = findViewById(R.id.btn_back);
		okButton = findViewById(R.id.btn_ok);
		
		headImage = (RoundAngleImageView) findViewById(R.id.img_head);
		cameraIcon = (ImageView) findViewById(R.id.img_camera);
		
		maleTip = findViewById(R.id.sex_male_tip);
		maleText = (TextView) findViewById(R.id.sex_male_text);
		maleView = findViewById(R.id.sex_male);
		
		femaleTip = findViewById(R.id.sex_female_tip);
		femaleText = (TextView) findViewById(R.id.sex_female_text);
		femaleView = findViewById(R.id.sex_female);
		
		nicknameEdit = (EditText) findViewById(R.id.input_nickname);
		
		selectMale();
		
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cameraIcon.setOnClickListener(this);
		femaleView.setOnClickListener(this);
		maleView.setOnClickListener(this);
		
		maxNicknameLength = getResources().getInteger(R.integer.user_nickname_max_size);
		// The watcher limits input to the resource maximum while the user types, so the length
		// check on OK is a second guard.
		nicknameEdit.addTextChangedListener(new MaxLengthWatcher(nicknameEdit, maxNicknameLength));
		photoFile = new File(this.getExternalFilesDir(""), "temp.jpg");
		
		// Deletes leftovers from an earlier run, first temp.jpg and then the user's big head file,
		// so an old image is neither shown nor uploaded. photoFile ends up pointing at the big
		// head file.
		ImageUtil.deleteFile(photoFile);
		
		photoFile = new File(GPApplication.usersPath + UserSession.getCurrentUser().getFolderName() , "user_big_head_img.jpg");
		ImageUtil.deleteFile(photoFile);
		
		// The back button is hidden, and onKeyDown swallows the back key, so this step can only be
		// left through a successful submit.
		backButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		bitmap = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	  /**
	   * Opens the chosen image full screen if the photo file exists; otherwise it opens the choose
	   * dialog, and it does nothing while loading.
	   */
	  public void showImg(View v){
		  if (loading) {
			}else{
				if (photoFile !=null && photoFile.exists()) {
					try {
						startActivity(new Intent(this, MyDetailImageActivity.class).putExtra("image_url",photoFile.getAbsolutePath()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					showChooseDialog();
					
				}
				
			}
		}
}
