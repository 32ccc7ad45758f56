/*
 * Base class for the registration screens. It provides a toast helper, a loading overlay with a
 * loading flag that subclasses check to ignore clicks, and an error banner. It also hides the
 * keyboard when a touch reaches the activity itself.
 */
package com.TeldeLin.View.UserRegister;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.base.BaseActivity;

public class RegisterBaseActivity extends BaseActivity {
	
	protected View loadingView;
	protected TextView errorText;
	protected View errorLayout;
	
	protected boolean loading = false;

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 *      显示加载动画
	 * @param activity
	 */
	public void showLoading(Activity activity){
	    // view_loading is looked up on first use and then cached. If the layout lacks it, the
	    // method returns without setting loading, so clicks stay enabled.
	    if(loadingView==null){
	        loadingView = activity.findViewById(R.id.view_loading);
	        if(loadingView==null)return;
	    }
	    loading = true;
	    loadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 *      显示error
	 */
	public void showError(String error){
	    // This class never binds these views; subclasses must assign them, as SetPswActivity does,
	    // or showError does nothing.
	    if(errorText==null||errorLayout==null||error==null)
	        return;
	    errorText.setText(error);
	    errorLayout.setVisibility(View.VISIBLE);
	}
	
	
  /**
   *      隐藏加载动画
   * @param activity
   */
    public void hideLoading(Activity activity){
        if(loadingView==null){
            loadingView = activity.findViewById(R.id.view_loading);
            if(loadingView==null)return;
        }
        loading = false;
        loadingView.setVisibility(View.GONE);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // onTouchEvent only receives touches that no child view consumed.
	    KeyboardUtil.hideKeyboard(this);
	    return super.onTouchEvent(event);
	}
}
