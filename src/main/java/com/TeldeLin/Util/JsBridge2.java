package com.TeldeLin.Util;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.json.JSONException;

import java.util.HashMap;

/**
 * Page script calls a handler with prompt(name, jsonData); the handler's result is the prompt's
 * answer. Prompts with no registered name are left to the WebView.
 */
public class JsBridge2 {

	private WebView webView;
	private HashMap<String, JsHandler> handlers = new HashMap<String, JsHandler>();

	public JsBridge2(WebView webView) {
		this.webView = webView;
	}

	public void registerHandler(String name, JsHandler handler) {
		handlers.put(name, handler);
	}

	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			JsPromptResult result) {
		JsHandler handler = handlers.get(message);
		if (handler == null)
			return false;
		try {
			result.confirm(handler.handle(defaultValue));
		} catch (JSONException e) {
			result.cancel();
		}
		return true;
	}
}
