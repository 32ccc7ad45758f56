package com.TeldeLin.net.http;

/**
 * Result of an API call: onEvent on success, onMessage with a result or error code, onStart when
 * no reply came or the server failed.
 */
public interface EventListener {
    void onStart();

    void onEvent(int code, Object data);

    void onMessage(int code, Object data);
}
