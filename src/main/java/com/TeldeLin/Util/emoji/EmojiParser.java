/*
 * A singleton keeps the application context and is built on the first getInstance, then reused.
 * parse(String) walks the text by code point and encodes each one that EmojiUtils maps to a
 * resource id. parse() loads the category map from an asset and returns whatever it had read when
 * an error stops it.
 */
package com.TeldeLin.Util.emoji;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * parse(String) turns the emoji characters that have an image into "[e<hex>&]" codes, the
 * reverse of EmojiReplacer; parse() reads the emoji lists by category from assets/emoji.json.
 */
public class EmojiParser {

	private static EmojiParser instance;
	private Context context;

	private EmojiParser(Context context) {
		// Keeping the application context and not an activity lets the singleton outlive the
		// caller's screen.
		this.context = context.getApplicationContext();
	}

	/**
	 * synchronized stops two threads from building two instances on first use; the context passed
	 * in later calls is ignored.
	 */
	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null)
			instance = new EmojiParser(context);
		return instance;
	}

	public String parse(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			// Stepping by code point keeps surrogate pairs together, so an emoji above U+FFFF is
			// looked up as one value, such as U+1F600 as "1f600".
			int cp = text.codePointAt(i);
			String hex = Integer.toHexString(cp);
			// Code points up to 0xff are never looked up, so ASCII and Latin-1 text passes through
			// unchanged.
			if (cp > 0xff && EmojiUtils.getEmojiResId(hex) != 0)
				sb.append("[e").append(hex).append("&]");
			else
				sb.appendCodePoint(cp);
			// Advances by 2 chars for a supplementary character and by 1 otherwise.
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	public HashMap<String, ArrayList<String>> parse() {
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		try {
			InputStream in = context.getAssets().open("emoji.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole asset is copied into memory before parsing; read returns -1 at the end.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				// getJSONArray throws when a key's value is not an array, which ends the whole
				// load at that key.
				JSONArray array = json.getJSONArray(key);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++)
					list.add(array.getString(i));
				map.put(key, list);
			}
		} catch (Exception e) {
			// Any failure, such as a missing asset or bad JSON, leaves the map with only the
			// categories read so far, which may be none.
			e.printStackTrace();
		}
		return map;
	}
}
