/*
 * Wraps a MediaPlayer in a SurfaceView. The surface callback hands its holder to the player as the
 * display, setVideo loads, prepares and starts an asset, and completion releases the player and
 * then notifies the listener. The playing flag is shared by pause, resume and onCompletion, so
 * those two calls act only between a start and the completion.
 */
package com.synodor.main;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one asset video on its surface and tells the listener once when playback completes.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private final MediaPlayer player = new MediaPlayer();

	private OnFinishListener listener;

	private boolean playing = false;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
		player.setOnCompletionListener(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * Call once per view: setDataSource throws IllegalStateException on a player that is not idle,
	 * and nothing here resets the player.
	 */
	public void setVideo(AssetFileDescriptor afd) throws IOException {
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		player.prepare();
		player.start();
		playing = true;
	}

	public void pause() {
		if (playing) {
			player.pause();
		}
	}

	public void resume() {
		if (playing) {
			player.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playing = false;
		player.release();
		listener.onVideoFinish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
