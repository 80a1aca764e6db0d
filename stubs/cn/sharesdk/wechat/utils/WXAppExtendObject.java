/*
 * Stand-in for the WeChat app-extend message content (cn.sharesdk.wechat.utils).
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
