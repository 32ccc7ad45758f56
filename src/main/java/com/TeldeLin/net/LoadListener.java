/*
 * Reports that a background load succeeded or failed, with no payload.
 */
package com.TeldeLin.net;

public interface LoadListener {
    void onSuccess();

    void onFailure();
}
