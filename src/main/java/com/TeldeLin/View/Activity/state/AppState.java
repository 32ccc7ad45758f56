/*
 * Shared mutable state kept in static fields: the cart, the current group and post, and offline
 * and debug flags that start false.
 */
package com.TeldeLin.View.Activity.state;

import com.proto.model.CartInfo;
import com.proto.model.GroupInfo;
import com.proto.model.Post;

public class AppState {
    public static CartInfo cartInfo;
    public static GroupInfo currentGroup;
    public static Post currentPost;
    public static boolean isOffline = false;
    public static boolean isDebug = false;
}
