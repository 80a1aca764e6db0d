/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare), which can't be had here: show()
 * toasts the content that it was given, beside the notification's icon and under its title.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class OnekeyShare {
	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String text;
	private String url;
	private String imageUrl;

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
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
		TextView shown = new TextView(context);
		shown.setText(notificationTitle + "\n" + title + "\n" + text + "\n" + url + "\n" + imageUrl);
		shown.setCompoundDrawablesWithIntrinsicBounds(notificationIcon, 0, 0, 0);
		Toast toast = new Toast(context);
		toast.setView(shown);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
