/*
 * Stand-in for the sign-in and share SDK's WeChat app-extend object (cn.sharesdk.wechat.utils):
 * the app's own text that a WeChat message hands back.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
