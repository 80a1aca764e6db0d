/*
 * Checks the DK, JPush and ShareSDK helpers and the WeChat entry activity, each fed the JSON
 * strings that Lua passes. Each test first sets up VesuvioMain, and answers to Lua go to a
 * function registered by TestSupport.luaCallback, read back with luaReceived. DK answers show only
 * after idleGlThread idles the main looper, where Cocos2dxActivity.runOnGLThread posts its work;
 * the JPush answers need no idle.
 */
package com.synodor.thirdparty;

import static com.synodor.util.TestSupport.logs;
import static com.synodor.util.TestSupport.luaCallback;
import static com.synodor.util.TestSupport.luaReceived;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.duoku.platform.DkPlatform;
import com.synodor.main.VesuvioMain;
import com.synodor.vesuvio.DK.R;
import com.synodor.vesuvio.DK.wxapi.WXEntryActivity;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkHelpersTest {

	@Before
	public void start() {
		Robolectric.buildActivity(VesuvioMain.class).setup();
	}

	private static void idleGlThread() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dkLoginGivesTheUserOrToastsTheCancel() {
		DKSdkHelper.doSdkLogin("{\"callback\":" + luaCallback() + "}");
		idleGlThread();
		// DkPlatform signs in the uid guest with a random UUID session, and a UUID string is 36
		// characters of hex digits and dashes.
		assertTrue(luaReceived().matches("login_success guest [-0-9a-f]{36}"));

		// DkPlatform is one shared instance, so the cancel is switched off again before the next
		// login or test.
		DkPlatform.getInstance().setLoginCancelled(true);
		DKSdkHelper.doSdkLogin("{\"callback\":" + luaCallback() + "}");
		DkPlatform.getInstance().setLoginCancelled(false);
		idleGlThread();
		// A cancelled login never calls Lua; it shows a toast instead.
		assertNull(luaReceived());
		assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dkLogoutOnThePlatformReachesLua() {
		// The login comes first, with callback 0, which no retain returns because LuaState ids
		// start at 1. This way a user exists before the logout listener is set.
		DKSdkHelper.doSdkLogin("{\"callback\":0}");
		DKSdkHelper.initSdkLogout("{\"callback\":" + luaCallback() + "}");
		DkPlatform.getInstance().dkLogout();
		idleGlThread();
		assertEquals("login_out", luaReceived());
	}

	@Test
	public void dkPayAnswersLuaOnlyWhenPaid() {
		// The tail of the order's JSON, joined after each call's callback field.
		String order = "\"productName\":\"gems\",\"payDescription\":\"60 gems\",\"price\":6,\"appOrderId\":\"o-7\"}";
		DKSdkHelper.doSdkPay("{\"callback\":" + luaCallback() + "," + order);
		idleGlThread();
		// An unpaid order never answers Lua.
		assertNull(luaReceived());

		DkPlatform.getInstance().setOrderPaid(true);
		DKSdkHelper.doSdkPay("{\"callback\":" + luaCallback() + "," + order);
		DkPlatform.getInstance().setOrderPaid(false);
		idleGlThread();
		assertEquals("ret", luaReceived());
	}

	@Test
	public void onlyValidAliasAndTagsReachJPush() {
		JPushHelper.setAlias("{\"alias\":\"\"}");
		JPushHelper.setAlias("{\"alias\":\"bad alias\"}");
		JPushHelper.setTags("{\"tags\":\"vip,bad tag\"}");
		// Case matters here: the helper logs under the tag jpush, not JPushInterface's JPush, so
		// none of these empty or spaced values had a result logged.
		assertThat(logs(), not(containsString("jpush")));
		JPushHelper.setAlias("{\"alias\":\"玩家_1\"}");
		JPushHelper.setTags("{\"tags\":\"vip,lvl_3,vip\"}");
		// An alias of CJK letters and an underscore passes. The repeated vip tag is dropped with
		// the order kept, and each call sets only one of alias and tags.
		assertThat(logs(), containsString("jpush: Set tag and alias success, alias = 玩家_1; tags = null\n"
				+ "jpush: Set tag and alias success, alias = null; tags = [vip, lvl_3]\n"));
	}

	@Test
	public void pushStoppedAnswersCloseAndResumedOpen() {
		JPushHelper.stopPush("{}");
		JPushHelper.isPushStopped("{\"callback\":" + luaCallback() + "}");
		// Read with no idle, so isPushStopped answers Lua within the call.
		assertEquals("close", luaReceived());
		JPushHelper.resumePush("{}");
		JPushHelper.isPushStopped("{\"callback\":" + luaCallback() + "}");
		assertEquals("open", luaReceived());
	}

	@Test
	public void pushTimeReachesJPush() {
		// An empty weekDays list still returns 0.
		assertEquals(0, JPushHelper.setPushTime("{\"weekDays\":\"\",\"startHour\":9,\"endHour\":21}"));
		// weekDays 1,5 with hours 9 to 21 logs as 9:21:1:5: and reaches JPush as the set [1, 5].
		JPushHelper.setPushTime("{\"weekDays\":\"1,5\",\"startHour\":9,\"endHour\":21}");
		assertThat(logs(), containsString("jpush: 9:21:1:5:\nJPush: push time [1, 5] 9-21\n"));
	}

	@Test
	public void shareShowsTheContentUnderTheAppName() {
		ShareSDKHelper.doShare("{\"text\":\"come play\",\"title\":\"Join me\",\"url\":\"http://a/\",\"imageUrl\":\"http://a/i.png\"}");
		TextView shown = (TextView) ShadowToast.getLatestToast().getView();
		// The toast's lines are the app name from setNotification, then the title, text, url and
		// imageUrl.
		assertEquals("Vesuvio\nJoin me\ncome play\nhttp://a/\nhttp://a/i.png", shown.getText().toString());
		// The app icon is the toast's left compound drawable.
		assertEquals(R.drawable.icon, shadowOf(shown.getCompoundDrawables()[0]).getCreatedFromResId());
	}

	@Test
	public void weChatRequestBringsTheGameAndAppMessageIsToasted() {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
		entry.onGetMessageFromWXReq(new WXMediaMessage());
		Intent started = shadowOf(entry).getNextStartedActivity();
		assertEquals(VesuvioMain.class.getName(), started.getComponent().getClassName());

		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = new WXMediaMessage.IMediaObject() {
		};
		entry.onShowMessageFromWXReq(message);
		// A media object that is not a WXAppExtendObject shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());
		WXAppExtendObject extend = new WXAppExtendObject();
		extend.extInfo = "room=7";
		message.mediaObject = extend;
		entry.onShowMessageFromWXReq(message);
		// An app-extend object's extInfo is toasted as it is.
		assertEquals("room=7", ShadowToast.getTextOfLatestToast());
	}
}
