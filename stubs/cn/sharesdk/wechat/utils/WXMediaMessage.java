/*
 * Stand-in for the WeChat message that ShareSDK hands on (cn.sharesdk.wechat.utils).
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public IMediaObject mediaObject;

	public interface IMediaObject {
	}
}
