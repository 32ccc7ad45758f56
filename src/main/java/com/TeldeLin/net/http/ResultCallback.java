package com.TeldeLin.net.http;

/**
 * Reply of a request sent by AsyncSender; data is null when no reply came.
 */
public interface ResultCallback {
    void onResult(byte[] data);
}
