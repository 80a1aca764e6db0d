/*
 * Lua-facing JPush wrapper that sets an alias or tags, stops, resumes or queries push, and sets
 * the push time window. Each entry takes a JSON string and returns 0. It needs the activity set by
 * VesuvioMain.onCreate for the application context. The singleton instance is the callback that
 * logs the result of alias and tag updates.
 */
package com.synodor.thirdparty;

import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.synodor.util.LuaJavaBridge;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JPushHelper implements TagAliasCallback {

	/**
	 * Shared callback passed to every setAliasAndTags call.
	 */
	private static JPushHelper instance 			 = new JPushHelper();
	
	private static Cocos2dxActivity cocos2dxActivityIntance = null;

	public static JPushHelper getInstance() {
		return instance;
	}
	
	public static void setCocos2dxActivityIntance(Cocos2dxActivity instance) {
		JPushHelper.cocos2dxActivityIntance = instance;
	}

	public static boolean isValidTagAndAlias(String s) {
		// Allows CJK ideographs, digits, ASCII letters, underscore and hyphen. {0,} means the
		// empty string matches, "vip_1" passes and "vip 1" fails because of the space.
		String regex = "^[\u4e00-\u9fa50-9a-zA-Z_-]{0,}$" ;
		return Pattern.compile(regex).matcher(s).matches();
	}
	
	public static int setAlias(final String jsonStr) {

		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject jsonObj;
		try {
			jsonObj = (JSONObject) jsonParser.nextValue();
			String alias = jsonObj.getString("alias");
			// An empty alias makes no SDK call.
			if (!TextUtils.isEmpty(alias)) {
				if (isValidTagAndAlias(alias)) {
					JPushInterface.setAliasAndTags(cocos2dxActivityIntance.getApplicationContext(), alias, null, JPushHelper.getInstance());
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	public static int setTags(final String jsonStr) {

		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject jsonObj;
		try {
			jsonObj = (JSONObject) jsonParser.nextValue();
			String tagString = jsonObj.getString("tags");
			if (!TextUtils.isEmpty(tagString)) {
				// split drops trailing empty pieces but keeps inner ones. "a,,b" gives "a", "" and
				// "b", and the empty tag passes the check.
				String[] sArray = tagString.split(",");
				// Keeps input order and drops duplicates, so "a,a,b" becomes {a, b}.
				Set<String> tagSet = new LinkedHashSet<String>();
				for (String sTagItme : sArray) {
					// One invalid tag aborts the whole call and sets no tags.
					if (!isValidTagAndAlias(sTagItme)) {
						return 0;
					}
					tagSet.add(sTagItme);
				}
				JPushInterface.setAliasAndTags(cocos2dxActivityIntance.getApplicationContext(), null, tagSet, JPushHelper.getInstance());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return 0;
	}
	
	public static int stopPush(final String jsonStr) {
		// jsonStr is ignored here and in resumePush.
		JPushInterface.stopPush(cocos2dxActivityIntance.getApplicationContext());
		return 0;
	}

	public static int resumePush(final String jsonStr) {
		JPushInterface.resumePush(cocos2dxActivityIntance.getApplicationContext());
		return 0;
	}
	
	public static int isPushStopped(final String jsonStr) {
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject jsonObj;
		try {
			jsonObj = (JSONObject) jsonParser.nextValue();
			int callbackId = jsonObj.getInt("callback");
			// The callback gets "close" or "open" and is called directly on the calling thread,
			// not posted to the GL thread.
			LuaJavaBridge.callLuaFunctionWithString(callbackId, JPushInterface.isPushStopped(cocos2dxActivityIntance.getApplicationContext()) ? "close" : "open");
		}  catch (JSONException e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		// Code 0 is logged as success; any other code is logged as an error.
		switch (code) {
			case 0:
				Log.i("jpush", "Set tag and alias success, alias = " + alias + "; tags = " + tags);
				break;

			default:
				Log.e("jpush", "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags);
				break;
		}
	}
	
	/**
	 * weekDays is a comma list such as "1,5". A non-numeric entry, like bad JSON, only prints a
	 * trace.
	 */
	public static int setPushTime(final String jsonStr) {
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject jsonObj;
		try {
			jsonObj = (JSONObject) jsonParser.nextValue();
			String weekDaysString = jsonObj.getString("weekDays");
			
			int startHour = jsonObj.getInt("startHour");
			int endHour = jsonObj.getInt("endHour");
			{
				String testString = "";
				// With startHour 8, endHour 22 and "0,6", days is {0, 6} and the log reads
				// "8:22:0:6:". Spaces are not trimmed, so "0, 6" fails.
				String[] sArray = weekDaysString.split(",");
		        Set<Integer> days = new LinkedHashSet<Integer>();
		        testString += startHour + ":";
		        testString += endHour + ":";
				for (String string : sArray) {
					days.add(Integer.valueOf(string));
					testString += string + ":";
				}
				Log.d("jpush", testString);
				JPushInterface.setPushTime(cocos2dxActivityIntance.getApplicationContext(), days, startHour, endHour);
			}
		}  catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return 0;
	}
	
}
