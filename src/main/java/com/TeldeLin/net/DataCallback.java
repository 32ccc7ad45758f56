package com.TeldeLin.net;

public interface DataCallback {
    void onProgress(Object... objects);

    void onError(Object... objects);
}
