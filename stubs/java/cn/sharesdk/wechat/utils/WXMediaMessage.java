/*
 * Stand-in for the sign-in and share SDK's WeChat message (cn.sharesdk.wechat.utils): the media
 * object that a request from WeChat carries.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
