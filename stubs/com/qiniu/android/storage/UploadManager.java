// Stand-in for the Qiniu Android SDK: sends the file in one multipart form POST (fields token, key, file) to the upload host.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.persistent.FileRecorder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class UploadManager {
    static final String UPLOAD_URL = "http://upload.qiniu.com/";

    /**
     * The recorder is ignored here, whereas Qiniu's SDK uses it to keep state and resume
     * interrupted uploads.
     */
    public UploadManager(FileRecorder recorder) {
    }

    /**
     * options must not be null here, because send reads its fields; the SDK instead takes default
     * options when given null.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completion, final UploadOptions options) {
        new Thread(new Runnable() {
            public void run() {
                ResponseInfo info;
                JSONObject body = null;
                String[] reply = new String[1];
                try {
                    info = send(new File(filePath), key, token, options, reply);
                    if (info.error == null)
                        body = new JSONObject(reply[0]);
                } catch (Exception e) {
                    info = new ResponseInfo(-1, e.toString());
                }
                final ResponseInfo result = info;
                final JSONObject response = body;
                onMain(new Runnable() {
                    public void run() {
                        completion.complete(key, result, response);
                    }
                });
            }
        }, "qiniu-upload").start();
    }

    /** The reply body goes to reply[0]. */
    ResponseInfo send(File file, final String key, String token, final UploadOptions options, String[] reply) throws Exception {
        // params and checkCrc are never sent. The SDK adds params whose keys start with x: as form
        // fields, and adds a crc32 field when checkCrc is set.
        String boundary = "----qiniu" + System.nanoTime();
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + key + "\"\r\n"
                + "Content-Type: " + (options.mimeType != null ? options.mimeType : "application/octet-stream") + "\r\n\r\n";
        String tail = "\r\n--" + boundary + "--\r\n";
        byte[] headBytes = head.getBytes(StandardCharsets.UTF_8), tailBytes = tail.getBytes(StandardCharsets.UTF_8);
        final long total = file.length();
        HttpURLConnection c = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
        // Left unclosed on cancel: closing a short fixed-length body throws.
        OutputStream out = c.getOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            out.write(headBytes);
            byte[] buf = new byte[64 * 1024];
            long sent = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                if (options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                    c.disconnect();
                    return new ResponseInfo(-2, "cancelled by user");
                }
                out.write(buf, 0, n);
                sent += n;
                if (options.progressHandler != null) {
                    final double percent = (double) sent / total;
                    onMain(new Runnable() {
                        public void run() {
                            options.progressHandler.progress(key, percent);
                        }
                    });
                }
            }
            out.write(tailBytes);
        }
        out.close();
        int status = c.getResponseCode();
        if (status != 200)
            return new ResponseInfo(status, c.getResponseMessage());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(b);
        }
        reply[0] = b.toString("UTF-8");
        return new ResponseInfo(status, null);
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
