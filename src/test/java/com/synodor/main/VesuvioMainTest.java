/*
 * Checks VesuvioMain under Robolectric: each test builds the activity with setup, then drives it
 * through the controller, key events, the static playVideo entry or the ActivityManager shadow.
 * Outcomes are read from Robolectric shadows and from the log that TestSupport.logs joins, whose
 * lines come from the JPush, ShareSDK, DkPlatform and TalkingDataGA classes. Dialog clicks,
 * dismissals and posted callbacks take effect only once the main looper is idled, so those checks
 * follow an idle.
 */
package com.synodor.main;

import static com.synodor.util.TestSupport.logs;
import static com.synodor.util.TestSupport.luaCallback;
import static com.synodor.util.TestSupport.luaReceived;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.synodor.util.GlobalConfig;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class VesuvioMainTest {
	private ActivityController<VesuvioMain> controller;
	private VesuvioMain main;

	@Before
	public void start() {
		// Set before setup so the activity's create sees it; the first test expects JPush to log
		// debug mode true.
		GlobalConfig.bDebug = true;
		controller = Robolectric.buildActivity(VesuvioMain.class).setup();
		main = controller.get();
	}

	@Test
	public void startShowsTheFocusedGameViewAndStartsTheSdks() {
		View game = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(game instanceof LuaGLSurfaceView);
		assertTrue(game.isFocused());
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// These lines must be consecutive, so the SDKs must start in this order; the orientation 1
		// is DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT.
		assertThat(logs(), containsString("JPush: debug mode true\nJPush: init com.synodor.vesuvio.DK\nShareSDK: init\n"
				+ "DkPlatform: init appid=YOUR_APP_ID appkey=YOUR_APP_KEY category=ONLINE_Game\nDkPlatform: screen orientation 1\n"));
		assertThat(logs(), containsString("JPush: started"));
		assertThat(logs(), containsString("TalkingDataGA: session resumed"));

		// Pause, stop and destroy, in turn, end the TalkingData session, stop JPush, then release
		// DkPlatform before ShareSDK stops.
		controller.pause().stop().destroy();
		assertThat(logs(), containsString("TalkingDataGA: session paused"));
		assertThat(logs(), containsString("JPush: stopped"));
		assertThat(logs(), containsString("DkPlatform: released\nShareSDK: stop\n"));
	}

	@Test
	public void backKeyAsksBeforeEndingTheProcess() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage());
		// The negative button only dismisses the dialog; the dismissal runs when the looper is
		// idled, and the process survives.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button ends the process, which ShadowProcess records for this pid.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void videoPlaysOverTheGameViewThenCallsLua() {
		// Every media source reports a length of 1000 ms and no preparation delay, so playback
		// completes after 1000 ms of playing time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		int id = luaCallback();
		assertEquals(0, VesuvioMain.playVideo("{\"name\":\"intro.mp4\",\"callback\":" + id + "}"));
		// The video view is added as the decor view's last child, over the game view.
		View video = decor.getChildAt(decor.getChildCount() - 1);
		assertTrue(video instanceof VideoView);

		controller.pause();
		// 2000 ms, twice the length, pass while the activity is paused, yet the view stays
		// attached; the activity's pause must therefore pause the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(video.isAttachedToWindow());
		controller.resume();
		// After the resume, the remaining 1000 ms finish playback and the view is removed from the
		// window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(video.isAttachedToWindow());
		shadowOf(Looper.getMainLooper()).idle();
		// An empty string means the callback was called with no arguments; null would mean it was
		// never called.
		assertEquals("", luaReceived());
	}

	@Test
	public void videoWithoutNameIsNotPlayed() {
		int children = ((ViewGroup) main.getWindow().getDecorView()).getChildCount();
		// A request without a name still returns 0 but adds no view.
		assertEquals(0, VesuvioMain.playVideo("{\"callback\":1}"));
		assertEquals(children, ((ViewGroup) main.getWindow().getDecorView()).getChildCount());
	}

	@Test
	public void foregroundOnlyForThisPackageAtForegroundImportance() {
		RunningAppProcessInfo process = new RunningAppProcessInfo("com.synodor.vesuvio.DK", 1, null);
		RunningAppProcessInfo other = new RunningAppProcessInfo("other", 2, null);
		other.importance = process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// The other foreground process comes first in the list, so the check must find this
		// package by name rather than take the first foreground entry.
		shadowOf(main.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(other, process));
		assertTrue(main.isAppOnForeground());
		process.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		assertFalse(main.isAppOnForeground());
	}
}
