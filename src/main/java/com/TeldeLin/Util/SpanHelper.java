/*
 * Sets text on a TextView with part of it coloured, and optionally sized in dp, since
 * AbsoluteSizeSpan is given true.
 */
package com.TeldeLin.Util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class SpanHelper {

	public static void setColorSpan(TextView tv, String str, int begin, int end, int color) {
		SpannableString spannableString = new SpannableString(str);
		// begin and end count inward from each side, with one more character skipped on both
		// sides. For example, "[12]" with begin 0 and end 0 spans indices 1 to 3, colouring "12".
		spannableString.setSpan(new ForegroundColorSpan(color), begin + 1, str.length() - end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannableString);
	}

	public static void setColorAndSizeSpan(TextView tv, String str, int begin, int end, int color, int size) {
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new ForegroundColorSpan(color), begin + 1, str.length() - end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(size, true), begin + 1, str.length() - end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannableString);
	}

}
