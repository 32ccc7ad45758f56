/*
 * Names the server endpoints for posts, extended posts, data, activity, group, message center and
 * red-envelope requests as static strings; none is final, so any can be replaced at run time.
 */
package com.TeldeLin.Configs;

public class ApiUrls {
    public static String postsUrl = "http://api.gamehub.example/XXBBSPosts.php";
    public static String postsExtendUrl = "http://api.gamehub.example/XXBBSPostsExtend.php";
    public static String dataUrl = "http://api.gamehub.example/XXBBSData.php";
    public static String activityUrl = "http://api.gamehub.example/XXBBSActivity.php";
    public static String groupUrl = "http://api.gamehub.example/XXBBSGroup.php";
    public static String messageCenterUrl = "http://api.gamehub.example/XXBBSMessageCenter.php";
    public static String redEnvelopeUrl = "http://api.gamehub.example/XXBBSRedEnveloper.php";
}
