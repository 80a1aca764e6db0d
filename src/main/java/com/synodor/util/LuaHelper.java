/*
 * Exposes Android device state and a single loading dialog through static helpers that take JSON
 * or plain arguments. Most helpers work through one stored Cocos2d-x activity, so
 * setAocos2dxActivityIntance must run first. The dialog is created and destroyed only inside
 * runnables posted to that activity's UI thread. The other helpers read the locale, connectivity,
 * telephony data and file system statistics.
 */
package com.synodor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LuaHelper extends Cocos2dxActivity {
	/**
	 * Must receive the running activity before showLoading, hideLoading, getNetworkInfo,
	 * getDeviceInfo or getCarrier is called, because each of them dereferences it.
	 */
	public static void setAocos2dxActivityIntance(
			Cocos2dxActivity aocos2dxActivityIntance) {
		cocos2dxActivityIntance = aocos2dxActivityIntance;
	}

	private static Cocos2dxActivity cocos2dxActivityIntance = null;

	public LuaHelper() {
	}

	/**
	 * There is at most one dialog at a time: showLoading creates it only when this is null, and
	 * hideLoading cancels it and sets this back to null.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Expects JSON with a "tips" string. Bad JSON or a missing key throws JSONException, which is
	 * printed, and nothing is shown. Always returns 0, and the dialog appears later on the UI
	 * thread.
	 */
	protected static int showLoading(String jsonString) {
		JSONTokener jsonParser = null;
		try {
			JSONObject jsonObj = null;
			jsonParser = new JSONTokener(jsonString);
			jsonObj = (JSONObject) jsonParser.nextValue();
			final String tips = jsonObj.getString("tips");
			cocos2dxActivityIntance.runOnUiThread(new Runnable() {
				public void run() {
					String dialogMessage = tips;
					// An empty tips string falls back to the built-in loading message.
					if (tips.length() == 0)
						dialogMessage = "正在加载...";

					// If a dialog already exists the call is ignored, so its message is not
					// updated either.
					if (progressDialog == null) {

						progressDialog = new ProgressDialog(
								cocos2dxActivityIntance);
						progressDialog.setMessage(dialogMessage);
						progressDialog.setIndeterminate(true);
						// The dialog cannot be cancelled, so only hideLoading dismisses it.
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
				}
			});
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * The JSON argument is ignored. The cancel runs on the UI thread and does nothing when no
	 * dialog exists.
	 */
	protected static int hideLoading(String jsonString) {
		cocos2dxActivityIntance.runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.cancel();
					// Clearing the reference lets the next showLoading create a fresh dialog.
					progressDialog = null;
				}
			}
		});
		return 0;
	}

	/**
	 * Returns only the region code of the default locale, for example "CN" for zh_CN, or an empty
	 * string when the locale has none.
	 */
	public static String getCurrentLanguageCountry() {
		Locale locale = Locale.getDefault();
		return locale.getCountry();
	}

	/**
	 * 获取当前网络状态
	 * 
	 * @return 返回-1表示无网络，返回0表示wifi，返回1表示其他网络
	 */
	public static int getNetworkInfo() {
		ConnectivityManager connectivity = (ConnectivityManager) cocos2dxActivityIntance
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		int info = -1;

		// This is null when there is no active default network, which leaves the result at -1.
		NetworkInfo netInfo = connectivity.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isAvailable()) {
            // Any available connection that is not Wi-Fi, including Ethernet, is reported as 1.
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                // wifi
                info = 0;

            } else {

                // 3G or GPRS
                info = 1;
            }

        }


		return info;
	}

	/**
	 * 获取手机联网关键系统信息
	 */
	public static String getDeviceInfo() {
		String Tag = "info";

		TelephonyManager tm = (TelephonyManager) cocos2dxActivityIntance
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Builds one colon-separated string: "Android:" followed by key=value pairs. A telephony
		// getter that returns null shows up as "null".
		StringBuilder sb = new StringBuilder();

		sb.append("Android:");

		sb.append("DeviceId(IMEI)=" + tm.getDeviceId());
		sb.append(":");
		sb.append("DeviceSoftwareVersion=" + tm.getDeviceSoftwareVersion());
		sb.append(":");
		sb.append("Line1Number=" + tm.getLine1Number());
		sb.append(":");
		sb.append("NetworkCountryIso=" + tm.getNetworkCountryIso());
		sb.append(":");
		sb.append("NetworkOperator=" + tm.getNetworkOperator());
		sb.append(":");
		sb.append("NetworkOperatorName=" + tm.getNetworkOperatorName());
		sb.append(":");
		sb.append("NetworkType=" + tm.getNetworkType());
		sb.append(":");
		sb.append("PhoneType=" + tm.getPhoneType());
		sb.append(":");
		sb.append("SimCountryIso=" + tm.getSimCountryIso());
		sb.append(":");
		sb.append("SimOperator=" + tm.getSimOperator());
		sb.append(":");
		sb.append("SimOperatorName=" + tm.getSimOperatorName());
		sb.append(":");
		sb.append("SimSerialNumber=" + tm.getSimSerialNumber());
		sb.append(":");
		sb.append("SimState=" + tm.getSimState());
		sb.append(":");
		sb.append("SubscriberId(IMSI)=" + tm.getSubscriberId());
		sb.append(":");
		sb.append("VoiceMailNumber=" + tm.getVoiceMailNumber());

		sb.append(":");
		// The model is appended without a key, so it is always the last colon-separated field.
		sb.append(Build.MODEL);

		Log.i(Tag, sb.toString());

		return sb.toString();
	}

	/**
	 * Returns the bytes available to the app on the file system that holds storepath, computed as
	 * available blocks times block size. For example, 1000 blocks of 4096 bytes gives 4096000.
	 */
	public static long getStoreSize(String storepath) {
		
		
		
		Log.i("create stat ",storepath);
		
		StatFs stat = new StatFs(storepath);
		
		
		Log.i("store",storepath);
		
		stat.restat(storepath);
		
		
	    long block_size = stat.getBlockSize();
	    
	    
	    Log.i("store block size",Long.toString(block_size));
	    
	    // The int block count is promoted to long when multiplied by the long block size, so large
	    // volumes do not overflow.
	    long storespare =  (stat.getAvailableBlocks() * block_size);
	    
	    Log.i("store availableSpare size", Long.toString(storespare));
		
		
		return storespare;
		
	}
	
	/**
	 * This is true at declaration and is set true again by talkInDataOnStart. Nothing shown here
	 * sets it false.
	 */
	public static boolean bTalkInDataWork = true;

	/**
	 * Only logs the two ids and sets the flag. The ids are not stored or passed on.
	 */
	public static void talkInDataOnStart(String appId, String platformId) {

		Log.d("TalkingDataCocos2dx", "talkInDataOnStart");
		Log.d("appId:", appId);
		Log.d("platformId:", platformId);

		bTalkInDataWork = true;

	}
	
	/**
	 * Returns the subscriber id reported by the telephony service, not an operator name.
	 */
	public static String getCarrier() {
		   TelephonyManager telephonyManager = (TelephonyManager) cocos2dxActivityIntance.getSystemService(Context.TELEPHONY_SERVICE);
		   return telephonyManager.getSubscriberId();
	
	}

}
