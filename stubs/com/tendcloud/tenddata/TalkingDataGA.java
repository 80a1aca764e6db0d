/*
 * Stand-in for the TalkingData game analytics SDK (com.tendcloud.tenddata), which can't be had
 * here: it only logs the session.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

public class TalkingDataGA {
	public static int sPlatformType;

	public static void onResume(Activity activity) {
		Log.i("TalkingDataGA", "session resumed: " + activity.getLocalClassName());
	}

	public static void onPause(Activity activity) {
		Log.i("TalkingDataGA", "session paused: " + activity.getLocalClassName());
	}
}
