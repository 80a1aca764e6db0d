/*
 * Stand-in for the DK platform SDK's settings (com.duoku.platform): it holds what the game sets.
 */
package com.duoku.platform;

public class DkPlatformSettings {
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

	public enum GameCategory { ONLINE_Game }

	GameCategory category;
	String appId;
	String appKey;

	public void setGameCategory(GameCategory category) {
		this.category = category;
	}

	public void setmAppid(String appId) {
		this.appId = appId;
	}

	public void setmAppkey(String appKey) {
		this.appKey = appKey;
	}
}
