/*
 * Checks LuaHelper's static calls against system services whose answers are set through
 * Robolectric shadows on a set-up VesuvioMain. Results come back as plain return values, except
 * for the loading dialog, which is read from ShadowDialog.
 */
package com.synodor.util;

import static com.synodor.util.TestSupport.logs;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.synodor.main.VesuvioMain;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class LuaHelperTest {
	private VesuvioMain main;

	@Before
	public void start() {
		main = Robolectric.buildActivity(VesuvioMain.class).setup().get();
	}

	@Test
	public void loadingShowsOneDialogUntilHidden() {
		LuaHelper.showLoading("{\"tips\":\"\"}");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Empty tips give the default message, and the user can't cancel the dialog.
		assertEquals("正在加载...", shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());
		LuaHelper.showLoading("{\"tips\":\"more\"}");
		// A second show while a dialog is up reuses that dialog rather than opening another.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());

		LuaHelper.hideLoading("{}");
		assertFalse(dialog.isShowing());
		LuaHelper.showLoading("{\"tips\":\"more\"}");
		// After a hide, the next show carries the new tips.
		assertEquals("more", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		// Hidden again so that no dialog stays up after the test.
		LuaHelper.hideLoading("{}");
	}

	@Test
	public void countryOfTheDefaultLocale() {
		Locale.setDefault(Locale.CHINA);
		// The country half of zh_CN.
		assertEquals("CN", LuaHelper.getCurrentLanguageCountry());
	}

	@Test
	public void networkNoneWifiOrOther() {
		ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// No active network gives -1, Wi-Fi gives 0 and mobile gives 1.
		assertEquals(-1, LuaHelper.getNetworkInfo());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(0, LuaHelper.getNetworkInfo());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, LuaHelper.getNetworkInfo());
	}

	@Test
	public void deviceInfoAndCarrierFromTelephony() {
		TelephonyManager telephony = main.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setDeviceId("860000000000001");
		shadowOf(telephony).setSubscriberId("460001234567890");
		String info = LuaHelper.getDeviceInfo();
		// Colon-separated key=value fields, led by Android and ending with the bare model name.
		assertTrue(info.startsWith("Android:DeviceId(IMEI)=860000000000001:DeviceSoftwareVersion="));
		assertThat(info, containsString(":SubscriberId(IMSI)=460001234567890:VoiceMailNumber="));
		assertTrue(info.endsWith(":" + Build.MODEL));
		// The carrier is the subscriber id itself.
		assertEquals("460001234567890", LuaHelper.getCarrier());
	}

	@Test
	public void storeSizeIsAvailableBlocksTimesBlockSize() {
		// The arguments are the block count, the free blocks and the available blocks; only the
		// 1000000 available blocks count.
		ShadowStatFs.registerStats("/sdcard", 2000000, 1500000, 1000000);
		// Robolectric's 4096-byte block makes this 4,096,000,000 bytes, above the int range, so
		// the size must be kept in a long.
		assertEquals(1000000L * ShadowStatFs.BLOCK_SIZE, LuaHelper.getStoreSize("/sdcard"));
	}

	@Test
	public void talkingDataSwitchedOn() {
		// Cleared first so that the test sees talkInDataOnStart set it.
		LuaHelper.bTalkInDataWork = false;
		LuaHelper.talkInDataOnStart("app-1", "platform-2");
		assertTrue(LuaHelper.bTalkInDataWork);
		assertThat(logs(), containsString("appId:: app-1\nplatformId:: platform-2\n"));
	}
}
