/*
 * Sends each request on its own new Thread, which blocks in post. post does one HTTP POST with a
 * raw byte body and reads the whole reply. The singleton instance adds only sendPooled, which
 * calls the same static path, so every send starts one thread per request. The callback runs on
 * that worker thread, not on the UI thread.
 */
package com.TeldeLin.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a body to a URL on a worker thread and hands the reply body (null when there is none)
 * to the callback on that thread.
 */
public class AsyncSender {
    private static AsyncSender instance;

    public static synchronized AsyncSender getInstance() {
        if (instance == null) {
            instance = new AsyncSender();
        }
        return instance;
    }

    public static void sendInThread(String url, byte[] body, ResultCallback callback) {
        sendAfterDelay(url, body, callback, 0);
    }

    public static void sendAfterDelay(final String url, final byte[] body, final ResultCallback callback, final int delayMs) {
        new Thread() {
            @Override
            public void run() {
                if (delayMs > 0) {
                    try {
                        Thread.sleep(delayMs);
                    } catch (InterruptedException e) {
                        // An interrupt during the delay drops the request, and the callback is
                        // never called.
                        return;
                    }
                }
                callback.onResult(post(url, body));
            }
        }.start();
    }

    public void sendPooled(String url, byte[] body, ResultCallback callback) {
        sendInThread(url, body, callback);
    }

    static byte[] post(String url, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15-second limits on connecting and on each read. A timeout raises IOException, which
            // ends in null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200, including other 2xx codes, gives null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                reply.write(buf, 0, n);
            }
            in.close();
            // An empty 200 reply is reported as null, the same as a failure, so the callback
            // cannot tell the two apart.
            return reply.size() == 0 ? null : reply.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path out of the try, including the early returns.
                conn.disconnect();
            }
        }
    }
}
