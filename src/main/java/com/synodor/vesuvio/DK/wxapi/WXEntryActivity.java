/*
 * Handles WeChat callbacks delivered through ShareSDK's handler activity. A get-message request
 * relaunches the game's main activity. A show-message request whose payload is an app-extension
 * object shows its extInfo text in a short toast.
 */
package com.synodor.vesuvio.DK.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.synodor.main.VesuvioMain;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		  //返回应用
		Intent iLaunchMyself = new Intent(this, VesuvioMain.class);

	    startActivity(iLaunchMyself);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		  // A null message, a missing media object or any other media type is ignored.
		  if (msg != null && msg.mediaObject != null
	                && (msg.mediaObject instanceof WXAppExtendObject)) {
	            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
	            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
	        }
	}

}
