/*
 * Text watcher that trims an EditText back to a maximum display length, as measured by
 * TextUtil.getDisplayLength, by deleting the characters just before the cursor.
 */
package com.TeldeLin.View.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.TeldeLin.Util.common.TextUtil;

public class MaxLengthWatcher implements TextWatcher {

	/**
	 * The default of 20 is always replaced, because the only constructor assigns its argument.
	 */
	private int maxLength = 20;
	private EditText editText;
	private int selStart;
	private int selEnd;
	public MaxLengthWatcher(EditText editText, int maxLength) {
		this.editText = editText;
		this.maxLength = maxLength;
	}

	@Override
	public void afterTextChanged(Editable s) {
		selStart = editText.getSelectionStart();
		selEnd = editText.getSelectionEnd();

		// 先去掉监听器，否则会出现栈溢出
		editText.removeTextChangedListener(this);

		// Each pass deletes from one before the selection start to the selection end. If each
		// character counts as one, "abcdef" with the cursor at 6 and a maximum of 5 loses "f". The
		// loop stops when the selection reaches the start, even if the text is still too long.
		while (TextUtil.getDisplayLength(s.toString()) > maxLength) {
			if (selStart > 0 && selEnd > 0) {
				s.delete(selStart - 1, selEnd);
				selStart--;
				selEnd--;
			} else {
				break;
			}
		}
		// The cursor moves to the adjusted start, where the deletions ended.
		editText.setSelection(selStart);
		// 重新添加改变监听器
		editText.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1,
			int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}


}
