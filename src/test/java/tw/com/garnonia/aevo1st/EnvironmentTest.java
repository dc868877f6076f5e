/*
 * Checks the static helpers the native game calls on the running activity: local notifications
 * scheduled through AlarmManager, device and memory facts, network type, the browser, the exit
 * path, toasts and the login flag. Each test builds a fresh activity, which Environment then works
 * on, and reads results back through Robolectric's shadows of the system services. Alarms are
 * fired by hand and the main looper idled before a posted notification can be seen.
 */
package tw.com.garnonia.aevo1st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {
	private CardGame game;

	@Before
	public void startGame() {
		// The set of notification ids is static, so ids scheduled in an earlier test are cleared
		// before this one schedules its own.
		Environment.mNotificationIDs.clear();
		game = Robolectric.buildActivity(CardGame.class).setup().get();
	}

	private NotificationManager notifications() {
		return (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarm fires after the whole seconds of the delay and posts the notification. */
	@Test
	public void localNotificationIsPostedWhenItsAlarmFires() {
		// Reading the clock before and after the call lets the trigger time be checked without
		// knowing the exact moment of scheduling.
		long before = System.currentTimeMillis();
		// Only the whole seconds of 2.9 are kept, so the alarm is due 2000 ms after the call, not
		// 2900.
		Environment.addLocalNotification("來戰鬥吧", 2.9f, 7);
		long after = System.currentTimeMillis();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// RTC_WAKEUP means a wall-clock trigger, so it must lie between before + 2000 and after +
		// 2000.
		assertTrue(alarm.triggerAtTime >= before + 2000 && alarm.triggerAtTime <= after + 2000);
		// Scheduling posts nothing; the notification appears only when the alarm fires.
		assertNull(shadowOf(notifications()).getNotification(7));

		alarms().fireAlarm(alarm);
		// The fired alarm is delivered through the main looper, so it must be idled before the
		// notification exists.
		shadowOf(Looper.getMainLooper()).idle();
		Notification posted = shadowOf(notifications()).getNotification(7);
		assertEquals(Const.GAME_NAME, posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("來戰鬥吧", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification opens the splash screen, not the game activity directly.
		Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(StartView.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void deleteTakesBackOneNotificationAndDeleteAllTheRest() {
		Environment.addLocalNotification("a", 60, 1);
		Environment.addLocalNotification("b", 60, 2);
		Environment.addLocalNotification("c", 60, 3);
		// Only the third alarm is fired, so only notification 3 is posted while ids 1 and 2 stay
		// pending.
		ShadowAlarmManager.ScheduledAlarm third = alarms().getScheduledAlarms().get(2);
		alarms().fireAlarm(third);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(notifications()).getNotification(3));

		// Deleting one id removes both its posted notification and its pending alarm, leaving the
		// alarms for 1 and 2.
		Environment.deleteLocalNotification(3);
		assertNull(shadowOf(notifications()).getNotification(3));
		assertEquals(2, alarms().getScheduledAlarms().size());

		// Every remaining alarm is cancelled, so none is left scheduled.
		Environment.deleteAllLocalNotification();
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	/** The device facts the game reads. */
	@Test
	public void deviceFacts() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// With 300 MiB free of 1024 MiB, index 0 gives the free bytes, 1 the used bytes (1024 -
		// 300 = 724 MiB) and 2 the total.
		memory.availMem = 300L << 20;
		memory.totalMem = 1024L << 20;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(300L << 20, Environment.getMemoryBytes(0));
		assertEquals(724L << 20, Environment.getMemoryBytes(1));
		assertEquals(1024L << 20, Environment.getMemoryBytes(2));

		// Brand and device are joined with an underscore.
		assertEquals(Build.BRAND + "_" + Build.DEVICE, Environment.getDeviceName());
		assertEquals(Locale.getDefault().toString(), Environment.GetDeviceLanguage());
		assertEquals("Android_35.0", Environment.getDeviceSystemVersionString());
		assertNotNull(Environment.getMacAddress());
		// 32 upper-case hex digits, the length of an MD5 digest.
		assertTrue(Environment.getDeviceIdentificationCode().matches("[0-9A-F]{32}"));
		// The standard MD5 test vector for "abc", written in upper-case hex.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", Environment.MD5("abc"));
		assertNotNull(Environment.getDeviceIP());
	}

	@Test
	public void networkTypeTellsNoneMobileAndWifiApart() {
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as disconnected and gives type 0.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(Environment.isNetWorkConnect());
		assertEquals(0, Environment.getNetWorkType());

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Environment.isNetWorkConnect());
		// Mobile gives 1 and Wi-Fi gives 2 below.
		assertEquals(1, Environment.getNetWorkType());

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, Environment.getNetWorkType());
	}

	/** The URL opens in the browser. */
	@Test
	public void urlOpensInTheBrowser() {
		Environment.openURLonBrowser("https://example.com/news");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());
	}

	/** Background processes are killed and the process ends. */
	@Test
	public void exitKillsBackgroundProcessesAndEnds() {
		// The exit path calls System.exit(0); ExitTrap catches it so the test can go on to check
		// the background kill.
		assertEquals(Integer.valueOf(0), ExitTrap.exitStatus(new Runnable() {
			public void run() {
				Environment.exitApplication();
			}
		}));
		ActivityManager activityManager = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		// Robolectric records the package passed to killBackgroundProcesses, which must be the
		// game's own.
		assertEquals(game.getPackageName(), shadowOf(activityManager).getBackgroundPackage());
	}

	/** A long toast, and the login flag as set. */
	@Test
	public void toastAndLoginFlag() {
		Environment.ShowToast("連線中斷");
		assertEquals("連線中斷", ShadowToast.getTextOfLatestToast());
		// The toast is shown with LENGTH_LONG.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		// getCanLogin returns what setCanLogin stored; at start it is true, as CardGameTest
		// checks.
		Environment.setCanLogin(false);
		assertFalse(Environment.getCanLogin());
	}
}
