/*
 * Follows a launch as a device makes it: the launcher intent builds the splash activity, which
 * after a one-second delay starts the game activity and finishes itself. The main looper clock is
 * advanced 999 ms and then 1 ms to show the handoff happens at one second and not before. The game
 * activity is then built from the very intent the splash started, and the info log lines record
 * each step in the test output.
 */
package tw.com.garnonia.aevo1st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;

import org.cocos2dx.plugin.IapCheerPlay;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartViewTest {
	/** As a phone starts the app: the launcher intent, then the game screen StartView asks for. */
	@Test
	public void launcherShowsSplashThenStartsCardGameAfterOneSecond() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("tw.com.garnonia.aevo1st");
		// Only created, not resumed, so the delayed start is driven solely by the looper clock
		// below.
		StartView splash = Robolectric.buildActivity(StartView.class, launch).create().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof FrameLayout);
		Log.i("Launch", "launcher intent started " + splash.getClass().getSimpleName());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CardGame.class.getName(), next.getComponent().getClassName());
		// CLEAR_TOP with SINGLE_TOP brings back an existing game activity instead of stacking a
		// new one.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
		assertTrue(splash.isFinishing());
		Log.i("Launch", "after 1 s StartView finished and started " + next.getComponent().getShortClassName());

		CardGame game = Robolectric.buildActivity(CardGame.class, next).setup().get();
		Log.i("Launch", game.getClass().getSimpleName() + " is running; billing set up: " + IapCheerPlay.IsIapInit);
		// Building the activity points the static CardGame.Instance at it.
		assertSame(game, CardGame.Instance);
	}
}
