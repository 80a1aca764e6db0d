/*
 * Stand-in for ShareSDK's WeChat handler (cn.sharesdk.wechat.utils), which can't be had here: an
 * Activity where WeChat's requests arrive.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
