// Stand-in for ShareSDK's WeChat app-extend object: the extra text an app message carries.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
