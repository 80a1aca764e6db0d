/*
 * Main Cocos2d-x activity. It loads the native library and hands itself to the Lua, push, share
 * and DK helpers in onCreate. It then starts their SDKs and forwards lifecycle events to them. Lua
 * calls playVideo with JSON, which stores a callback id in the static instance and plays an asset
 * video over the decor view on the UI thread. When the video finishes the view is removed and the
 * Lua callback is posted to the GL thread. playVideo and onVideoFinish go through the static
 * instance, so both need onCreate to have run.
 */
package com.synodor.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.synodor.thirdparty.DKSdkHelper;
import com.synodor.thirdparty.JPushHelper;
import com.synodor.thirdparty.ShareSDKHelper;
import com.synodor.util.GlobalConfig;
import com.synodor.util.LuaHelper;
import com.synodor.util.LuaJavaBridge;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.IOException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VesuvioMain extends Cocos2dxActivity implements VideoView.OnFinishListener {
	
	ViewGroup group;
	
	/**
	 * Set in onCreate and read by the static playVideo and by onVideoFinish.
	 */
	public static VesuvioMain instance;
	
	public static Intent intent;
	
	VideoView videoView;
	
	/**
	 * Lua callback id for the current video; 0 means none. A second playVideo call before the
	 * first video ends overwrites it.
	 */
	public int functionId;

	static {
		// Runs once when the class is initialised, before any instance exists.
		System.loadLibrary("vesuvio");
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		instance = this;
		// The decor view is the parent that _play adds video views to and onVideoFinish removes
		// them from.
		group = (ViewGroup)this.getWindow().getDecorView();
		
		// 设置LuaHelper的Activity
		LuaHelper.setAocos2dxActivityIntance(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		TalkingDataGA.sPlatformType = 1;

		// 设置jpush的activity
		JPushHelper.setCocos2dxActivityIntance(this);
		if (GlobalConfig.bDebug) {
			JPushInterface.setDebugMode(true);
		}
		// Called after debug mode is chosen so the setting applies from start-up.
		JPushInterface.init(this);

		// 设置ShareSDKHelper的Activity
		ShareSDKHelper.setCocos2dxActivityIntance(this);
		ShareSDK.initSDK(this);

		DKSdkHelper.setCocos2dxActivityIntance(this);
		DKSdkHelper.initDKSdk();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DKSdkHelper.releaseSdk();
		ShareSDK.stopSDK(this);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Both factory methods return the same view type, so the back-key dialog is present
		// whichever one the engine calls.
		return new LuaGLSurfaceView(this);
	}

	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new LuaGLSurfaceView(this);
	}

	/**
	 * Must run on the UI thread because it adds a view to the decor view. An earlier video is
	 * paused and removed first. If the asset cannot be opened, the trace is printed and the view
	 * without a video is still added.
	 */
	private void _play(String videoName) {
		Log.i("", "video name=" + videoName);
		if (videoView != null) {
			group.removeView(videoView);
			videoView.pause();
		}
		videoView = new VideoView(this);
		videoView.setOnFinishListener(this);
        try {
			AssetFileDescriptor afd = getAssets().openFd(videoName);
			videoView.setVideo(afd);
		} catch (IOException e) {
			e.printStackTrace();
		}
        group.addView(videoView);
		videoView.setZOrderMediaOverlay(true);
	}
	
	public static int playVideo(String jsonStr) {
		System.out.println("playVideo: " + jsonStr);
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject jsonObj;
		try {
			// Expects e.g. {"name":"intro.mp4","callback":7}. A missing key throws JSONException,
			// which is printed, and nothing plays. A top-level value that is not an object throws
			// ClassCastException, which is not caught here.
			jsonObj = (JSONObject) jsonParser.nextValue();
			final String videoName = jsonObj.getString("name");
			instance.functionId = jsonObj.getInt("callback");
			
			// View changes must happen on the UI thread, so playVideo returns before the video has
			// started.
			instance.runOnUiThread(new Runnable() {
				public void run() {
					instance._play(videoName);
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Always returns 0, even when parsing fails.
		return 0;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (videoView != null) {
			videoView.pause();
		}
		if (LuaHelper.bTalkInDataWork)
		{
			Log.d("TalkingDataCocos2dx", "onPause");
			TalkingDataGA.onPause(this);			
		}
	}

	
	/**
	 * Returns true only if a running process has exactly the package name and foreground
	 * importance. Processes named with a suffix such as "pkg:remote" do not match, and a null list
	 * gives false.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}
	
    @Override
     public void onStart() {
        super.onStart();
        JPushInterface.activityStarted(this);
     }

     @Override
     public void onStop() {
        super.onStop();
        JPushInterface.activityStopped(this);
     }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (videoView != null) {
			videoView.resume();
		}
		if (LuaHelper.bTalkInDataWork)
		{
			Log.d("TalkingDataCocos2dx", "onResume");
			TalkingDataGA.onResume(this);			
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onVideoFinish()
	{
		// videoView still points at the removed view, so the next _play removes it again without
		// effect and pauses it.
		group.removeView(videoView);
		// A non-zero id is called on the GL thread rather than on the thread that delivered the
		// finish event.
		if( instance.functionId != 0 ){
			instance.runOnGLThread(new Runnable() {
				public void run() {
					LuaJavaBridge.callLuaFunction(instance.functionId);
				}
			});
		}
	}

}
