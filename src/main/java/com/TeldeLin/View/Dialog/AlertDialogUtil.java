/*
 * Thin wrappers over DialogHelper.showTwoButtonDialog that show an alert or a confirm dialog. Each
 * method does nothing when context, title or message is null. Otherwise the methods differ only in
 * the button texts, listeners and two trailing flags they pass on.
 */
package com.TeldeLin.View.Dialog;

import android.content.Context;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.DialogHelper;

public class AlertDialogUtil {

    public static void showAlert(Context context, 	
    		String title, String message, View.OnClickListener listener) {
    	if (context == null || title == null || message == null) 
    		return;
    	// Passes the ok string as one button text, and leaves the other button text and the second
    	// listener null.
    	DialogHelper.showTwoButtonDialog(context, title, message, context.getString(R.string.ok), null, listener, null, true, false);
    }

    
    public static void showConfirmDialog(Context context, String title, String message,
    		View.OnClickListener okListener, View.OnClickListener cancelListeger) {
    	if (context == null || title == null || message == null) {
			return;
		}
    	
    	DialogHelper.showTwoButtonDialog(context, title, message, null, null, okListener, cancelListeger, false, false);
    }
    
    
    public static void showCancelableConfirmDialog(Context context, String title, String message,
    		View.OnClickListener okListener, View.OnClickListener cancelListeger) {
    	if (context == null || title == null || message == null) {
			return;
		}
    	
    	// This is the same call as showConfirmDialog, except that the final flag is true.
    	DialogHelper.showTwoButtonDialog(context, title, message, null, null,  okListener, cancelListeger, false, true);
    }
}
