/*
 * Shows a splash layout looked up by name, then after one second posts message 1 to the handler,
 * which opens CardGame with a fade and finishes the splash.
 */
package tw.com.garnonia.aevo1st;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class StartView extends Activity {

	/**
	 * Static, so the handler reaches the most recently created splash through it.
	 */
	private static Activity mContext = null;
	/**
	 * Milliseconds passed to postDelayed.
	 */
	int iDelayTime = 1000; // 1s

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		Resources res = mContext.getResources();
		// Resolved by name at runtime; getIdentifier returns 0 when no layout called startview
		// exists.
		int iResId = res.getIdentifier(mContext.getPackageName() + ":layout/"
				+ "startview", null, null);
		
		setContentView(iResId);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, iDelayTime);

	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early, by Back for example, drops the pending start of the game.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent mainIntent = new Intent();
				mainIntent.setClass(mContext, CardGame.class);
				// If a CardGame is already in the task, activities above it are cleared and that
				// instance is reused.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(mainIntent);
				mContext.finish(); // 結束掉這個activity
				// Called right after startActivity and finish so the fade replaces the default
				// transition.
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			default:
				break;
			}
		}
	};

}
