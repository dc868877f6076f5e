// Stand-in for the in-app billing helper: no store is reached and no purchase flow is started.
// Setup succeeds only where the package manager resolves the in-app billing service.
package com.example.android.trivialdrivesample.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String BILLING_SERVICE_PACKAGE = "com.android.vending";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	boolean mDisposed = false;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Answers the listener on the main thread. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent serviceIntent = new Intent(BILLING_SERVICE_ACTION);
		serviceIntent.setPackage(BILLING_SERVICE_PACKAGE);
		boolean available = !mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty();
		final IabResult result = available
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
				: new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
		if (mDebugLog) Log.d("IabHelper", "startSetup: " + result);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!mDisposed && listener != null) listener.onIabSetupFinished(result);
			}
		});
	}

	public void dispose() {
		mDisposed = true;
		mContext = null;
	}

	public boolean isDisposed() {
		return mDisposed;
	}

	/** No purchase flow is started here, so no result is the helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
