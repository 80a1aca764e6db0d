/*
 * Stand-in for the DK platform SDK (com.duoku.platform), whose sign-in and billing can't be had
 * here and are not rebuilt. Login answers success for a local guest with a fresh session id, and
 * cancelled only when a test sets it; pay answers unpaid unless a test sets it paid.
 */
package com.duoku.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.duoku.platform.entry.DkBaseUserInfo;

import java.util.UUID;

public class DkPlatform {
	private static final int LOGIN_SUCCESS = 1021;
	private static final int LOGIN_CANCELLED = 1106;

	private static final DkPlatform instance = new DkPlatform();

	private boolean loginCancelled = false;
	private boolean orderPaid = false;
	private DkBaseUserInfo user;
	private DkProCallbackListener.OnUserLogoutLister logoutListener;

	public static DkPlatform getInstance() {
		return instance;
	}

	public void init(Context context, DkPlatformSettings settings) {
		Log.i("DkPlatform", "init appid=" + settings.appId + " appkey=" + settings.appKey + " category=" + settings.category);
	}

	public void dkSetScreenOrientation(int orientation) {
		Log.i("DkPlatform", "screen orientation " + orientation);
	}

	public void dkReleaseResource(Activity activity) {
		Log.i("DkPlatform", "released");
	}

	public void dkLogin(Context context, DkProCallbackListener.OnLoginProcessListener listener) {
		if (loginCancelled) {
			listener.onLoginProcess(LOGIN_CANCELLED);
			return;
		}
		user = new DkBaseUserInfo("guest", UUID.randomUUID().toString());
		listener.onLoginProcess(LOGIN_SUCCESS);
	}

	public DkBaseUserInfo dkGetMyBaseInfo(Context context) {
		return user;
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		logoutListener = listener;
	}

	/** A logout on the platform, which the platform's own screen would start. */
	public void dkLogout() {
		user = null;
		if (logoutListener != null) {
			logoutListener.onUserLogout();
		}
	}

	public void dkUniPayForCoin(Activity activity, int rate, String productName, String orderId, int price,
			String description, DkProCallbackListener.OnExitChargeCenterListener listener) {
		Log.i("DkPlatform", "pay " + orderId + ": " + productName + " x" + price);
		listener.doOrderCheck(orderPaid, orderId);
	}

	/** For tests only: the next logins are cancelled. */
	public void setLoginCancelled(boolean cancelled) {
		loginCancelled = cancelled;
	}

	/** For tests only: the orders are paid. */
	public void setOrderPaid(boolean paid) {
		orderPaid = paid;
	}
}
