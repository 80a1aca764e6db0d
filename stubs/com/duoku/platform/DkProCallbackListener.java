/*
 * Stand-in for the DK platform SDK's listeners (com.duoku.platform).
 */
package com.duoku.platform;

public interface DkProCallbackListener {

	interface OnLoginProcessListener {
		void onLoginProcess(int state);
	}

	interface OnUserLogoutLister {
		void onUserLogout();
	}

	interface OnExitChargeCenterListener {
		void doOrderCheck(boolean payStatus, String orderId);
	}
}
