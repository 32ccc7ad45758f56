package com.TeldeLin.View.Activity;

/**
 * Three connection states: Wi-Fi, another kind of connection, or none.
 */
enum NetworkType {

    WIFI, // WIFI 网络连接
    UNWIFI, // 非WIFI 网络连接
    NO_CONNECT;//没有网络连接
}
