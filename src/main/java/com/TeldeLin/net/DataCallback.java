/*
 * Callback with a success path and a failure path, each taking any number of untyped values.
 */
package com.TeldeLin.net;

public interface DataCallback {
    void onSuccess(Object... objects);

    void onFailure(Object... objects);
}
