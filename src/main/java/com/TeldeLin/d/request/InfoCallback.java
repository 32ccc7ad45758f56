/*
 * Passes a result back as either a UserInfo on success or a bare failure signal.
 */
package com.TeldeLin.d.request;

import com.TeldeLin.model.UserInfo;

public interface InfoCallback {
    public void onSuccess(UserInfo info);
    public void onFailure();
}
