/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare), which can't be had here: show()
 * toasts the content that it was given, under the notification's title.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
	private String notificationTitle;
	private String title;
	private String text;
	private String url;
	private String imageUrl;

	public void setNotification(int icon, String title) {
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void show(Context context) {
		String shown = notificationTitle + "\n" + title + "\n" + text + "\n" + url + "\n" + imageUrl;
		Toast.makeText(context, shown, Toast.LENGTH_LONG).show();
	}
}
