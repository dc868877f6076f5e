package org.cocos2dx.plugin;

import com.example.android.trivialdrivesample.util.IabHelper;

/**
 * The game's billing plugin. CardGame sets up the helper and the version; Environment hands on the
 * Facebook user's id after a login.
 */
public class IapCheerPlay {
	public static IabHelper mHelper = null;
	// Set only when the helper's setup succeeds.
	public static boolean IsIapInit = false;
	public static String mVersion = null;
	public static String mFbUserId = null;

	public static void setVersion(String version) {
		mVersion = version;
	}

	public static void setFbUserId(String userId) {
		mFbUserId = userId;
	}
}
