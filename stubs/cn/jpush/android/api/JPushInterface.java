/*
 * Stand-in for the JPush Android client (cn.jpush.android.api), which can't be had here. The push
 * server is not rebuilt: this keeps on the device what the calls set, and logs it.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	private static boolean pushStopped = false;

	public static void setDebugMode(boolean debugMode) {
		Log.i("JPush", "debug mode " + debugMode);
	}

	public static void init(Context context) {
		Log.i("JPush", "init " + context.getPackageName());
	}

	public static void activityStarted(Activity activity) {
		Log.i("JPush", "started " + activity.getLocalClassName());
	}

	public static void activityStopped(Activity activity) {
		Log.i("JPush", "stopped " + activity.getLocalClassName());
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		// Answers at once, inside this call, with code 0; the JPush client reports the result
		// later, once its server has answered.
		callback.gotResult(0, alias, tags);
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}

	public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
		Log.i("JPush", "push time " + weekDays + " " + startHour + "-" + endHour);
	}
}
