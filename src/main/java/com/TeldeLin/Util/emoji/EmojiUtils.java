/*
 * Maps [e<id>&] emoji codes to drawables by reading static emoji_<id> fields of DrawableResources
 * through reflection. It shows each one as a bitmap ImageSpan over the code text, and the
 * characters stay in place. getEmojiResId and applyEmojiSpans do the lookup, toEmojiText wraps a
 * whole text, and createEmojiSpannable builds a single code. getEmojiList returns the codes
 * EmojiParser lists under "people".
 */
package com.TeldeLin.Util.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.TeldeLin.Configs.GPApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

	// matches emoji codes of the form [e...&]
	final static String REGEX_ADAPTER = "\\[e[^]]*\\&]";


	/**
	 * Returns 0 for an empty id, or when the field is missing or unreadable, because every
	 * exception is swallowed.
	 */
	public static int getEmojiResId(String emojiId) {
		int emojiResId = 0;
		if (!TextUtils.isEmpty(emojiId)) {
			String emojiName = "emoji_" + emojiId;
			// 通过反射读取资源类中名为emoji_xxx的静态字段，得到资源id
			Class dRClass = com.TeldeLin.GP.DrawableResources.class;
			try {
				Field emojiField = dRClass.getDeclaredField(emojiName);
				emojiResId = Integer.parseInt(emojiField.get(null).toString());

			} catch (Exception ex) {

			}
		}
		return emojiResId;
	}
	/**
	 * Spans are added in place. An exception from applyEmojiSpans stops at the first bad code, so
	 * spans set before it are kept and the rest of the text stays plain.
	 */
	public static SpannableString toEmojiText(Context context, Spanned text) {
		SpannableString spannableString = null;
		try {
			spannableString = new SpannableString(text);

			Pattern pattern = Pattern.compile(REGEX_ADAPTER,
					Pattern.CASE_INSENSITIVE);
			try {
				applyEmojiSpans(context, spannableString, pattern);
			} catch (Exception e) {
				Log.e("wxj","error"+e);
			}

		} catch (Exception ex) {
			Log.e("wxj","error"+ex);
			spannableString = new SpannableString(text);
		}

		return spannableString;
	}
	/**
	 * Same as the Spanned variant but starts from a String, so the result carries no spans other
	 * than the emoji ones.
	 */
	public static SpannableString toEmojiText(Context context, String text) {
		SpannableString spannableString = null;
		try {
			spannableString = new SpannableString(text);

			Pattern pattern = Pattern.compile(REGEX_ADAPTER,
					Pattern.CASE_INSENSITIVE);
			try {
				applyEmojiSpans(context, spannableString, pattern);
			} catch (Exception e) {
				Log.e("wxj","error"+e);
			}

		} catch (Exception ex) {
			Log.e("wxj","error"+ex);
			spannableString = new SpannableString(text);
		}

		return spannableString;
	}
	public static List getEmojiList(Context context) {
		List<String> emojiList = new ArrayList<String>();
		for(int i = 1; i<=51; i++){
			String emoji;
			// Pads the index to three digits: 7 gives "e007" and 42 gives "e042".
			if(i < 10){
				emoji = "e00"+i;
			}else if(i < 100){
				emoji = "e0"+i;
			}else{
				emoji = "e"+i;
			}
			emojiList.add(emoji);
		}
		HashMap<String, ArrayList<String>> emojiMap = EmojiParser.getInstance(context).parse();
		List emojiListParsed = new ArrayList<String>();
		// The returned list copies the map's "people" entry, so its order follows EmojiParser.
		ArrayList<String> codeList = emojiMap.get("people");
		for(String emoji : codeList){
			emojiListParsed.add(emoji);
		}

		return emojiListParsed;
	}

	private static void applyEmojiSpans(Context context,
			SpannableString spannableString, Pattern pattern)
			throws IllegalAccessException, NoSuchFieldException {
		// Throws NoSuchFieldException on the first code that has no matching emoji_ field; both
		// callers catch and log it.
		Matcher matcher = pattern.matcher(spannableString);

		while (matcher.find()) {
				Class dRClass = com.TeldeLin.GP.DrawableResources.class;
				String matchedText = matcher.group();
				String resName = "emoji_" + matchedText.substring(2, matchedText.length()
						- "&]".length());
				Field emojiField = dRClass.getDeclaredField(resName);
				int resID = Integer.parseInt(emojiField.get(null).toString());
				if (resID != 0) {
					Bitmap now = BitmapFactory.decodeResource(context.getResources(), resID);
					// Scales and center-crops to a square of 40 × density pixels, e.g. 80×80 at
					// density 2.0, so every emoji shows at one size.
					now = ThumbnailUtils.extractThumbnail(now,(int) (GPApplication.density*40),(int) (GPApplication.density*40));

					Drawable mDrawable = context.getResources().getDrawable(resID);

						ImageSpan span = new ImageSpan(now);
						int start = matcher.start();
						int end = start + matchedText.length();
						// The span covers the whole code, so "[e001&]" draws as one image while
						// the text still contains the code.
						spannableString.setSpan(span, matcher.start(), end,
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				}


		}
	}
	public static SpannableString createEmojiSpannable(Context context, String emojiName) {
		SpannableString result;
		if (context == null || TextUtils.isEmpty(emojiName)) {
			result = new SpannableString("");
			return result;
		}
		int emojiRes = EmojiUtils.getEmojiResId(emojiName);
		Bitmap now = BitmapFactory.decodeResource(context.getResources(), emojiRes);
		now = ThumbnailUtils.extractThumbnail(now,(int) (GPApplication.density*40),(int) (GPApplication.density*40));
		ImageSpan imageSpan = new ImageSpan(now);
		// Wraps the name back into the [e...&] form, so the result matches REGEX_ADAPTER and can
		// be stored or parsed like typed text.
		String code = "[e" + emojiName + "&]";
		result = new SpannableString(code);
		result.setSpan(imageSpan, 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return result;
	}
}
