package com.TeldeLin.net.http;

import android.content.Context;

import com.TeldeLin.Util.ClientInfo;
import com.proto.model.RequestInfo;

/**
 * The device description sent with analytics reports, taken once at start.
 */
public class DeviceInfo {
    private static RequestInfo info;

    public static void initialize(Context context) {
        info = ClientInfo.buildRequestInfo();
    }

    public static RequestInfo buildRequest() {
        return info;
    }
}
