/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), which can't be had here: it logs its start and stop.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	public static void initSDK(Context context) {
		Log.i("ShareSDK", "init");
	}

	public static void stopSDK(Context context) {
		Log.i("ShareSDK", "stop");
	}
}
