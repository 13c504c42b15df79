/*
 * Drives BuyProVersionActivity under Robolectric and checks each outcome through the state file,
 * the activity result, toasts, started intents and preferences. Every test starts from
 * freshInstall. Some tests set the default locale to choose which payment path the screen takes,
 * and tearDown restores it afterwards. The Paymentwall test starts a local PaymentServer and polls
 * it through await. The other tests rely on no ad ever filling and on purchases given with
 * IabHelper.givePurchaseForTest.
 */
package com.telvevan.simplecameradisable.ui.activity;

import static com.telvevan.simplecameradisable.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.paymentwall.pwunifiedsdk.core.PaymentSelectionActivity;
import com.paymentwall.pwunifiedsdk.core.UnifiedRequest;
import com.telvevan.simplecameradisable.R;
import com.telvevan.simplecameradisable.receivers.UnblockCameraReceiver;
import com.telvevan.simplecameradisable.sharedpref.MySharedPreference;
import com.telvevan.simplecameradisable.utils.inapp.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import paymentserver.PaymentServer;

/** The pro-version screen with its billing, Paymentwall and ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ProTest {

	/**
	 * This is captured when the test instance is built, before any test changes the default
	 * locale, so tearDown can put it back and no locale leaks into later tests.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() {
		// This runs before every test so that no purchase, preference or state-file value from an
		// earlier test carries over.
		freshInstall();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	private static BuyProVersionActivity open(Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views can
		// be found and clicked straight away.
		return Robolectric.buildActivity(BuyProVersionActivity.class, intent).setup().get();
	}

	private static void click(Activity screen, int id) {
		// The idle call runs the main-looper work the click posted, so the next assertion sees its
		// effects.
		screen.findViewById(id).performClick();
		idle();
	}

	/** Lets the loopback calls and the status poll answer on the main thread. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// The loop allows at most 500 rounds of 20 ms, about ten seconds. Each round lets other
		// threads such as the payment server work, then idles the main looper so their posted
		// callbacks run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		// The condition is checked once more, so a timeout fails the test instead of returning
		// quietly.
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void playPurchaseStaysUnpaidUnlessTheTestGivesOne() {
		Locale.setDefault(Locale.US);
		BuyProVersionActivity screen = open(null);
		click(screen, R.id.send_button);
		// With no purchase given, index 6 stays "0" and the screen keeps RESULT_CANCELED.
		assertEquals("0", stateFile()[6]);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// This alarm is set before buying so the test can check afterwards that a successful
		// purchase leaves no alarm scheduled.
		alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000,
				PendingIntent.getBroadcast(app(), 0, new Intent(app(), UnblockCameraReceiver.class), 0));
		// Only after this call does the billing helper report "by_location" as owned, which is why
		// the screen is opened again.
		IabHelper.givePurchaseForTest("by_location");
		screen = open(null);
		click(screen, R.id.send_button);
		assertEquals("1", stateFile()[6]);
		// After the purchase, index 15 must hold a value other than "random".
		assertNotNull(stateFile()[15]);
		assertNotEquals("random", stateFile()[15]);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void mainlandChinaUserPaysThroughPaymentwallUntilUnpaidEndsIt() throws Exception {
		Locale.setDefault(Locale.CHINA);
		// The server is stopped in finally, so a failed assertion does not leave it running for
		// the next test.
		PaymentServer server = new PaymentServer(PaymentServer.settings("stubs/paymentserver/payment-server.properties"));
		server.start();
		try {
			BuyProVersionActivity screen = open(null);
			click(screen, R.id.send_button);
			Dialog dialog = ShadowDialog.getLatestDialog();
			EditText phone = dialog.findViewById(R.id.phoneNumber);
			EditText email = dialog.findViewById(R.id.email);
			String invalid = app().getString(R.string.provide_valid_phone_email);
			// Each pair lacks a usable contact: both fields empty, a malformed email, or only the
			// phone "123". Every pair must show the same toast, and nothing reaches
			// server.userData.
			for (String[] entry : new String[][]{{"", ""}, {"", "not-an-email"}, {"123", ""}}) {
				phone.setText(entry[0]);
				email.setText(entry[1]);
				// Resetting the toast record makes the assertion read this click's toast, not the
				// one from the previous round.
				ShadowToast.reset();
				dialog.findViewById(R.id.sendBtn).performClick();
				assertEquals(invalid, ShadowToast.getTextOfLatestToast());
			}
			assertTrue(server.userData.isEmpty());

			// A valid email with an empty phone is accepted.
			phone.setText("");
			email.setText("user@example.com");
			dialog.findViewById(R.id.sendBtn).performClick();
			// The request to the server runs off the main thread, so the wait ends only when the
			// screen has started an activity for result.
			await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
			assertTrue(server.userData.get(0).contains("user@example.com"));
			assertFalse(dialog.isShowing());
			Intent payment = shadowOf(screen).getNextStartedActivityForResult().intent;
			assertEquals(PaymentSelectionActivity.class.getName(), payment.getComponent().getClassName());
			// The request travels as a serializable extra under "request_message" and carries the
			// item id and the stored user id.
			UnifiedRequest request = (UnifiedRequest) payment.getSerializableExtra("request_message");
			assertEquals("by_location", request.getItemId());
			assertEquals(MySharedPreference.getInstance(app()).getUserId(), request.getUserId());

			// The payment activity finishes during setup, and its result code is handed back to
			// the screen by receiveResult.
			PaymentSelectionActivity paymentScreen = Robolectric.buildActivity(PaymentSelectionActivity.class, payment).setup().get();
			assertTrue(paymentScreen.isFinishing());
			shadowOf(screen).receiveResult(payment, shadowOf(paymentScreen).getResultCode(), null);
			await(screen::isFinishing);
			// After the status poll, the screen finishes with result -999 and index 6 stays "0".
			assertEquals(-999, shadowOf(screen).getResultCode());
			assertEquals("0", stateFile()[6]);
		} finally {
			server.stop();
		}
	}

	@Test
	public void proForFreeWithNoAdFilledTellsTheUser() {
		BuyProVersionActivity screen = open(null);
		TextView forFree = screen.findViewById(R.id.button_buy_pro_for_free);
		// The button label is the formatted string with "5" filled in.
		assertEquals(app().getString(R.string.txt_buy_pro_for_free, "5"), forFree.getText().toString());
		forFree.performClick();
		// The loading view shows at once. The ad's no-fill callback only arrives when the main
		// looper idles, and then a toast appears and the view hides.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_rewarded_ad_view).getVisibility());
		idle();
		assertEquals(app().getString(R.string.txt_buy_pro_for_free_ad_is_not_available), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.loading_rewarded_ad_view).getVisibility());
		assertEquals("0", stateFile()[6]);
	}

	@Test
	public void micBlockerButtonOpensItsMarketPage() {
		Locale.setDefault(Locale.US);
		BuyProVersionActivity screen = open(null);
		click(screen, R.id.button_buy_pro_mic);
		Intent market = nextActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market intent's data ends with the other app's id query.
		assertTrue(market.getDataString().endsWith("id=com.camerablocker.cameraandmicblocker"));
	}

	@Test
	public void launchedByBlockingTheCameraShowsTheAlertAndSavesTheChoice() {
		// This extra switches the screen to the alert text, shows the auto-unblock notice and the
		// checkbox, and hides the default description.
		BuyProVersionActivity screen = open(new Intent(app(), BuyProVersionActivity.class)
				.putExtra(BuyProVersionActivity.LAUNCHED_BY_BLOCKING_CAMERA_BY_USER, true));
		assertEquals(app().getString(R.string.txt_pro_version_alert), ((TextView) screen.findViewById(R.id.text_view_pro_version)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.auto_unblock_notice).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.default_pro_version_description_view).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dont_show_this_again_checkbox_view).getVisibility());
		CheckBox dontShow = screen.findViewById(R.id.dont_show_this_again_checkbox);
		// The checkbox writes to the default shared preferences as soon as it is clicked.
		dontShow.performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("dont_show_alert_popup_again", false));
	}
}
