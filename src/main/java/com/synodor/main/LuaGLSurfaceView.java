/*
 * Game surface view that catches the back key and shows a confirm dialog before the key goes on to
 * the base view. Confirming kills the app process and cancelling only closes the dialog.
 */
package com.synodor.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView{
	
	private Cocos2dxActivity lakiContext = null; 
	
	public LuaGLSurfaceView(Context context) {
		super(context);
		// The cast throws ClassCastException unless the context is a Cocos2dxActivity; it becomes
		// the dialog's owner.
		lakiContext = (Cocos2dxActivity) context;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			dialog();
			break;
		}
		// The key still reaches the superclass after the dialog is shown, so default back handling
		// runs as well.
		return super.onKeyDown(keyCode, event);
	}

	protected void dialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(lakiContext);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// Ends the process at once, so no later lifecycle callbacks such as onDestroy run.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
