/*
 * Drives the game's main activity through Robolectric and checks what it wires up on start: the
 * engine view, the plugin bridge, billing setup, the quit dialog, Facebook login and the LINE
 * share report. Each test gets a fresh activity from the @Before method, after static flags that
 * outlive a single activity are reset. Work posted to the main looper, such as dialog dismissal
 * and the Graph "me" callback, runs only once a test idles that looper. Reports to the game are
 * checked by counting exact log messages, a helper UserAgreeMentViewTest also uses.
 */
package tw.com.garnonia.aevo1st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.facebook.Session;
import com.facebook.SessionState;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.IapCheerPlay;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CardGameTest {
	private ActivityController<CardGame> controller;
	private CardGame game;

	@Before
	public void startGame() {
		// These fields are static, so a value left by an earlier test or activity would otherwise
		// carry into this one; a leftover true would make the missing-billing check pass or fail
		// for the wrong reason.
		IapCheerPlay.IsIapInit = false;
		Environment.mIsShareLine = false;
		// setup() runs create, start and resume, makes the activity visible and idles the main
		// looper, so the billing result the helper posts has already arrived when a test begins.
		controller = Robolectric.buildActivity(CardGame.class).setup();
		game = controller.get();
	}

	/**
	 * Counts log entries whose message equals the text exactly, across all that ShadowLog holds
	 * for the test; a prefix does not count, so "nativeFacebookLogin: null" and
	 * "nativeFacebookLogin: 10001" are told apart.
	 */
	static int countLogs(String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.equals(text)) count++;
		}
		return count;
	}

	/** No billing service on the device. */
	@Test
	public void gameScreenStartsAndReportsMissingBilling() {
		ViewGroup content = game.findViewById(android.R.id.content);
		// The base activity makes the engine's view its content, so the first child of
		// android.R.id.content is the instance the engine keeps.
		assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
		assertSame(Cocos2dxGLSurfaceView.getInstance(), PluginWrapper.mGLSurfaceView);
		assertSame(game, PluginWrapper.mContext);
		assertTrue(Environment.getCanLogin());
		assertEquals("1.0", IapCheerPlay.mVersion);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// Robolectric's package manager resolves no billing service by default, so setup reports
		// billing unavailable and the flag stays false.
		assertFalse(IapCheerPlay.IsIapInit);
		// The dialog already shows without idling here, because setup idled the looper that
		// carried the billing result.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertTrue(shadowOf(error).getMessage().toString().contains("Billing service unavailable"));

		// Environment and FileManager run on the game without anyone else setting their context.
		Environment.ShowToast("ready");
		assertEquals(game.getApplicationInfo().dataDir + "/", FileManager.getAppPath(1));
	}

	/** A device whose billing service resolves. */
	@Test
	public void billingSetupSucceedsWhereTheServiceResolves() {
		// Clears the dialog left by the @Before activity, whose billing setup failed, so a null
		// below proves the second activity showed none.
		ShadowAlertDialog.reset();
		// The intent must match the action and package the helper queries, or queryIntentServices
		// still returns an empty list.
		Intent service = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		service.setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "InAppBillingService";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(service, info);

		// A second activity is built after the service is registered, since the @Before one ran
		// its setup before any service resolved.
		Robolectric.buildActivity(CardGame.class).setup();
		assertTrue(IapCheerPlay.IsIapInit);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Back asks before quitting; Cancel closes the question, OK ends the process. */
	@Test
	public void backAsksBeforeQuitting() {
		// true means the key was consumed, so Back alone does not finish the activity.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("離開遊戲", shadowOf(quit).getTitle().toString());
		assertEquals("確定要離開遊戲嗎？", shadowOf(quit).getMessage().toString());
		assertEquals("確定", quit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", quit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dismissal runs through the main looper, so the dialog still reports showing until the
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(quit.isShowing());
		assertFalse(game.isFinishing());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		final AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// OK ends the process with System.exit; ExitTrap turns that into the status, 0 here,
		// instead of stopping the test JVM.
		assertEquals(Integer.valueOf(0), ExitTrap.exitStatus(new Runnable() {
			public void run() {
				again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}));
	}

	/** Closing the game disposes and clears the billing helper. */
	@Test
	public void closingDisposesTheBillingHelper() {
		// Kept before destroy because the static field is set to null on close, which would leave
		// nothing to check.
		IabHelper helper = IapCheerPlay.mHelper;
		controller.pause().stop().destroy();
		assertTrue(helper.isDisposed());
		assertNull(IapCheerPlay.mHelper);
	}

	/** The login result comes back through the game to the session first, then billing. */
	@Test
	public void facebookLoginHandsTheUserIdOn() {
		// Opens a new active session, which starts the login activity for a result under the
		// session's request code.
		Environment.facebookLogin();
		Intent login = shadowOf(game).getNextStartedActivityForResult().intent;
		Intent result = new Intent().putExtra("id", "10001");
		// The extra "id" is what the session reads as the user id; RESULT_OK together with a
		// non-null id opens it.
		shadowOf(game).receiveResult(login, Activity.RESULT_OK, result);
		// The session opens synchronously in onActivityResult, but the "me" request posts its
		// callback, which hands the id on and logs it, to the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(Session.getActiveSession().isOpened());
		assertEquals("10001", IapCheerPlay.mFbUserId);
		assertEquals(1, countLogs("nativeFacebookLogin: 10001"));
		// The billing helper did not take the result, so it went to the base class.
		assertEquals(0, countLogs("onActivityResult handled by IABUtil."));
	}

	@Test
	public void cancelledLoginReachesNeitherPluginNorGame() {
		// Cleared because a user id from an earlier login test would survive in the static field.
		IapCheerPlay.mFbUserId = null;
		Environment.facebookLogin();
		Intent login = shadowOf(game).getNextStartedActivityForResult().intent;
		// A cancelled result with no data moves the session to CLOSED_LOGIN_FAILED, so it is not
		// opened and no user id is passed on.
		shadowOf(game).receiveResult(login, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(Session.getActiveSession().isOpened());
		assertNull(IapCheerPlay.mFbUserId);
		assertEquals(0, countLogs("nativeFacebookLogin: null"));
	}

	@Test
	public void secondLoginClosesTheOpenSession() {
		Environment.facebookLogin();
		Intent login = shadowOf(game).getNextStartedActivityForResult().intent;
		shadowOf(game).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("id", "1"));
		Session first = Session.getActiveSession();

		// A second login closes the open session and clears its token, then a fresh session
		// replaces it in OPENING with another login activity started.
		Environment.facebookLogin();
		assertEquals(SessionState.CLOSED, first.getState());
		assertNotNull(shadowOf(game).getNextStartedActivityForResult());
		assertEquals(SessionState.OPENING, Session.getActiveSession().getState());
	}

	/** The share goes to LINE, and the next resume tells the game once; a failed share, never. */
	@Test
	public void lineShareIsReportedOnceOnResume() {
		Environment.lineShare("hello world");
		Intent share = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		// The text is form-encoded into the URL, so "hello world" becomes hello+world.
		assertEquals("line://msg/text/hello+world", share.getDataString());

		controller.pause().resume();
		// The second resume adds no log, so the share flag is cleared once it has been reported.
		controller.pause().resume();
		assertEquals(1, countLogs("nativeLineShare"));

		// Makes startActivity throw when no activity resolves the intent, as on a device without
		// LINE, so the share fails and nothing is reported on resume.
		shadowOf(game.getApplication()).checkActivities(true);
		Environment.lineShare("hello world");
		controller.pause().resume();
		assertEquals(1, countLogs("nativeLineShare"));
	}
}
