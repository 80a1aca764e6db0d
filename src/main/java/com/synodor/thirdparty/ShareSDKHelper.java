/*
 * Opens the one-key share UI on the UI thread with text, title, url and image url read from a JSON
 * string. The activity must be set before doShare is called.
 */
package com.synodor.thirdparty;

import android.util.Log;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.synodor.vesuvio.DK.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShareSDKHelper{
	private static Cocos2dxActivity cocos2dxActivityIntance = null;

	public static void setCocos2dxActivityIntance(Cocos2dxActivity instance) {
		ShareSDKHelper.cocos2dxActivityIntance = instance;
	}
	
	public static int doShare(final String jsonStr){

		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject jsonObj;
		String contentText = "";
		String contentTitle = "";
		String contentUrl = "";
		String contentImageUrl = "";
		// Keys are read in order, so a missing key stops reading there. With only "text":"hi"
		// given, text is "hi", the rest stay "", and the share UI still opens.
		try {
			jsonObj = (JSONObject) jsonParser.nextValue();
			contentText = jsonObj.getString("text");
			contentTitle = jsonObj.getString("title");
			contentUrl = jsonObj.getString("url");
			contentImageUrl = jsonObj.getString("imageUrl");
				
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Log.d("doShare:", contentText + " " + contentTitle + " " + contentUrl + " " + contentImageUrl);
		// The anonymous Runnable can only capture final locals, hence these copies.
		final String contentTextFinal = contentText;
		final String contentTitleFinal = contentTitle;
		final String contentUrlFinal = contentUrl;
		final String contentImageUrlFinal = contentImageUrl;
		
		
		cocos2dxActivityIntance.runOnUiThread(new Runnable() {
			public void run() {
				OnekeyShare oks = new OnekeyShare();
				
				// The notification uses the app icon and the app name string resource.
				oks.setNotification(R.drawable.icon, cocos2dxActivityIntance.getApplicationContext().getString(R.string.app_name));
				oks.setTitle(contentTitleFinal);
				oks.setText(contentTextFinal);
				oks.setUrl(contentUrlFinal);
				oks.setImageUrl(contentImageUrlFinal);
				oks.show(cocos2dxActivityIntance.getApplicationContext());
			}
		});
		// Returns 0 before the share UI has been shown.
		return 0;

	}	
}
