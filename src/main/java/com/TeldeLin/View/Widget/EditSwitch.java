/*
 * A TextView that only carries a public EditMode field, starting at edit, for other code to read
 * and switch; it adds no drawing or event handling.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EditSwitch extends TextView {
	
	public EditMode mode = EditMode.edit;

	public EditSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditSwitch(Context context) {
		super(context);
	}

}
