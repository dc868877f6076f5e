// Stand-in for the Facebook SDK's Graph API request: "me" is answered from the session's own
// login result on the main thread, without a server.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session mSession;
	private final GraphUserCallback mCallback;

	private Request(Session session, GraphUserCallback callback) {
		mSession = session;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/** The user is null when the session is not open. */
	public void executeAsync() {
		final String userId = mSession.isOpened() ? mSession.mUserId : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				GraphUser user = null;
				if (userId != null) {
					user = new GraphUser() {
						public String getId() {
							return userId;
						}
					};
				}
				mCallback.onCompleted(user, new Response());
			}
		});
	}
}
