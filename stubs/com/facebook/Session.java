// Stand-in for the Facebook SDK's Session (3.x API): no Facebook server is reached. The login UI
// is an activity started for a result; a login result of RESULT_OK carrying the user's id as the
// extra "id" opens the session, any other login result closes it, and other results are not its.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
	public static final String LOGIN_ACTION = "com.facebook.LOGIN";
	public static final int LOGIN_REQUEST_CODE = 0xface;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session mActiveSession = null;

	private SessionState mState = SessionState.OPENING;
	private StatusCallback mCallback;
	String mUserId = null;

	public static Session getActiveSession() {
		return mActiveSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		session.mCallback = callback;
		mActiveSession = session;
		if (allowLoginUI) {
			activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
		}
		callback.call(session, session.mState, null);
		return session;
	}

	public SessionState getState() {
		return mState;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED;
	}

	public void closeAndClearTokenInformation() {
		mState = SessionState.CLOSED;
		mUserId = null;
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE) return false;
		String userId = data == null ? null : data.getStringExtra("id");
		if (resultCode == Activity.RESULT_OK && userId != null) {
			mState = SessionState.OPENED;
			mUserId = userId;
		} else {
			mState = SessionState.CLOSED_LOGIN_FAILED;
			mUserId = null;
		}
		if (mCallback != null) mCallback.call(this, mState, null);
		return true;
	}
}
