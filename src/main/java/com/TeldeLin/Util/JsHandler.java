package com.TeldeLin.Util;

import org.json.JSONException;

/** A named handler that page script calls through JsBridge2; the result goes back to the page. */
public interface JsHandler {
	public String handle(String data) throws JSONException;
}
