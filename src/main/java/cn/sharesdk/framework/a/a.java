/*
 * Singleton HTTP helper over i: each request overload first records an API event through
 * ShareSDK.logApiEvent, then calls the matching i method (httpPost, httpGet, rawPost, httpPut or
 * jsonPost). Shorter overloads fill in a null encoder, headers or files and chain into the full
 * POST or GET overload, so logging happens once per request.
 */
package cn.sharesdk.framework.a;

import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.a.c;
import com.mob.tools.a.f;
import com.mob.tools.a.i;
import com.mob.tools.a.k;

import java.util.ArrayList;

public class a extends i {
    private static a a = null;

    private a() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static a a() {
        if (a == null) {
            a = new a();
        }
        return a;
    }

    /**
     * Logs only when the tag is non-empty and the count is positive; TextUtils.isEmpty treats null
     * as empty, so (null, 5) and ("tag", 0) both log nothing.
     */
    private void a(String logTag, int logContent) {
        if (!TextUtils.isEmpty(logTag) && logContent > 0) {
            ShareSDK.logApiEvent(logTag, logContent);
        }
    }

    public String a(String url, ArrayList params, f encoder, String logTag, int logContent) {
        return a(url, params, encoder, (ArrayList) null, logTag, logContent);
    }

    public String a(String url, ArrayList params, f encoder, ArrayList headers, String logTag, int logContent) {
        return a(url, params, encoder, headers, (ArrayList) null, logTag, logContent);
    }

    public String a(String url, ArrayList params, f encoder, ArrayList headers, ArrayList files, String logTag, int logContent) {
        a(logTag, logContent);
        return super.httpPost(url, params, encoder, headers, files);
    }

    /**
     * The two null casts select the GET overload below rather than the POST one, whose third
     * parameter is an f.
     */
    public String a(String url, ArrayList params, String logTag, int logContent) {
        return a(url, params, (ArrayList) null, (ArrayList) null, logTag, logContent);
    }

    public String a(String url, ArrayList params, ArrayList headers, ArrayList files, String logTag, int logContent) {
        a(logTag, logContent);
        return super.httpGet(url, params, headers, files);
    }

    public void a(String url, ArrayList headers, c data, k callback, String downProgTag, int totalSize) {
        a(downProgTag, totalSize);
        super.rawPost(url, headers, data, callback);
    }

    public String b(String url, ArrayList params, f encoder, ArrayList headers, ArrayList files, String logTag, int logContent) {
        a(logTag, logContent);
        return super.httpPut(url, params, encoder, headers, files);
    }

    public String b(String url, ArrayList headers, ArrayList params, ArrayList jsonName, String logTag, int logContent) {
        a(logTag, logContent);
        return super.jsonPost(url, headers, params, jsonName);
    }

    /**
     * Passes headers in the params position of the five-argument POST overload, with a null
     * encoder and, further down the chain, null headers and files.
     */
    public String b(String url, ArrayList headers, String logTag, int logContent) {
        return a(url, headers, (f) null, logTag, logContent);
    }
}
