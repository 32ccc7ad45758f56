/*
 * Callback that receives the input field when send is tapped.
 */
package com.TeldeLin.View.InputSystem;

import android.widget.EditText;

public interface OnSendListener {
    void onSend(EditText inputText);
}
