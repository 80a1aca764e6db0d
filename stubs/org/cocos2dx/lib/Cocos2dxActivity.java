/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (org.cocos2dx.lib), which can't be had
 * here. It shows the game view made by onCreateView() and runs GL-thread work on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxGLSurfaceView view = onCreateView();
		setContentView(view);
		// The game view takes the keys, so the back key reaches it.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/** Queues the work after the current one, as the engine's GL thread would. */
	public void runOnGLThread(Runnable runnable) {
		// Runs on the main thread here; cocos2d-x queues it on the GL render thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
