/*
 * Shows the user agreement screen the way the game asks for it and checks both answers. The show
 * helper asks Environment for the screen, takes the intent it started from the game activity and
 * builds the agreement activity from that intent, so title and content travel only through the
 * intent. Agreeing reports to the game and closes just this screen; declining ends the process
 * with status 0 and closes both screens without reporting.
 */
package tw.com.garnonia.aevo1st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAgreeMentViewTest {
	private CardGame game;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(CardGame.class).setup().get();
	}

	/**
	 * Fails early if the started intent does not name UserAgreeMentView.
	 */
	private UserAgreeMentView show(String title, String content) {
		Environment.ShowUserAgreeMent(title, content);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(UserAgreeMentView.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(UserAgreeMentView.class, intent).setup().get();
	}

	private static String text(UserAgreeMentView view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The game's title and text; OK tells the game and closes the screen. */
	@Test
	public void agreementShowsTheTextAndOkTellsTheGame() {
		UserAgreeMentView view = show("服務條款", "請遵守遊戲規範。");
		assertEquals("服務條款", text(view, R.id.title));
		assertEquals("請遵守遊戲規範。", text(view, R.id.content));
		assertEquals("同意", text(view, R.id.button1));
		assertEquals("不同意", text(view, R.id.button2));

		// Back is consumed and does not close the screen, so the user must pick a button.
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(view.isFinishing());

		view.findViewById(R.id.button1).performClick();
		// countLogs comes from CardGameTest; exactly one report follows one click.
		assertEquals(1, CardGameTest.countLogs("nativeUserAgreeMentResult"));
		assertTrue(view.isFinishing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void emptyTitleAndContentFallBackToTheBundledAgreement() {
		// Empty strings count as not given, so the bundled title and agreement text are shown.
		UserAgreeMentView view = show("", "");
		assertEquals("使用者條款", text(view, R.id.title));
		assertEquals(game.getString(R.string.user_agreement_content), text(view, R.id.content));
	}

	@Test
	public void cancelClosesTheAgreementAndTheGameAndEnds() {
		final UserAgreeMentView view = show("服務條款", "請遵守遊戲規範。");
		// Declining calls System.exit; ExitTrap turns it into the status instead of stopping the
		// test JVM.
		assertEquals(Integer.valueOf(0), ExitTrap.exitStatus(new Runnable() {
			public void run() {
				((Button) view.findViewById(R.id.button2)).performClick();
			}
		}));
		assertTrue(view.isFinishing());
		assertTrue(game.isFinishing());
		assertEquals(0, CardGameTest.countLogs("nativeUserAgreeMentResult"));
	}
}
