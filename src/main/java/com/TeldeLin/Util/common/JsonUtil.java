/*
 * The String overloads parse the text and pass it on to the JSONObject overloads; text that fails
 * to parse becomes a null object, which those treat the same as a missing key.
 */
package com.TeldeLin.Util.common;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads of JSON values that give the default when the text, the key or the type is wrong. */
public class JsonUtil {

	public static String getString(JSONObject json, String key, String def) {
		// optString turns a value that is not a string into its text, so 5 comes back as "5".
		return json == null ? def : json.optString(key, def);
	}

	public static String getString(String json, String key, String def) {
		return getString(parse(json), key, def);
	}

	public static JSONObject getJSONObject(JSONObject json, String key, JSONObject def) {
		JSONObject value = json == null ? null : json.optJSONObject(key);
		// A key holding something other than an object also gives def.
		return value == null ? def : value;
	}

	public static JSONObject getJSONObject(String json, String key, JSONObject def) {
		return getJSONObject(parse(json), key, def);
	}

	public static int getInt(JSONObject json, String key, int def) {
		// optInt converts numbers and numeric strings, so "12" gives 12 and 3.9 gives 3; other
		// values give def.
		return json == null ? def : json.optInt(key, def);
	}

	private static JSONObject parse(String json) {
		try {
			// NullPointerException is caught as well, so a null string gives null here, and every
			// String overload accepts null and returns def.
			return new JSONObject(json);
		} catch (JSONException | NullPointerException e) {
			return null;
		}
	}
}
