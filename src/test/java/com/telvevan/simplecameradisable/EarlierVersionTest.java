/*
 * Robolectric tests for the location-based camera service, the location picker, the
 * provider-change and boot receivers, and the password and settings screens. Each test begins from
 * a fresh install with a pro user whose device admin is active and the network provider on. Tests
 * then drive components directly and check the device policy camera flag, the state and password
 * files and the intents that were started. Fixes are simulated on the shadow location manager and
 * delivered by running the main looper.
 */
package com.telvevan.simplecameradisable;

import static com.telvevan.simplecameradisable.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvevan.simplecameradisable.services.CameraDisableService;
import com.telvevan.simplecameradisable.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The earlier version's screens, receivers and location service, joined to the app. */
@RunWith(RobolectricTestRunner.class)
public class EarlierVersionTest {

	/**
	 * Its shadow is used both to switch the network provider and to count the registered update
	 * listeners.
	 */
	private LocationManager locationManager;

	@Before
	public void setUp() {
		freshInstall();
		// freshInstall runs first because it rewrites the state files that proWithAdmin then
		// changes.
		proWithAdmin();
		locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// Tests that need no provider switch it off again after this.
		network(true);
	}

	private void network(boolean enabled) {
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
	}

	/** Started as the main screen starts it. */
	private static ServiceController<CameraDisableService> startLocationService() {
		// These extras are the ones the main screen sends: screen on, started by SIMPLE_ACTIVITY.
		Intent start = new Intent(app(), CameraDisableService.class).putExtra("screen_state", "on").putExtra("starterApp", "SIMPLE_ACTIVITY");
		// create then startCommand with flags 0 and start id 1 runs onStartCommand as a
		// startService call would.
		return Robolectric.buildService(CameraDisableService.class, start).create().startCommand(0, 1);
	}

	private int listeners() {
		// The tests use this count to show that a listener is added once and removed on pause.
		return shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size();
	}

	private static Location fix(double latitude, float accuracy) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		// The longitude equals the default area's -117.918962, so only the latitude moves a fix in
		// or out of the area.
		location.setLongitude(-117.918962);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		// Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
		// carries current timestamps.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	private static String notificationText(Notification notification) {
		// String.valueOf turns a missing text into "null", so a wrong notification fails the
		// assertion instead of throwing.
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void locationServiceDisablesInsideTheAreaAndEnablesOutside() {
		startLocationService();
		// 33.8125 lies about 0.0004 degrees, roughly 44 m, north of the default centre 33.812104,
		// well inside the 1000 m radius.
		shadowOf(locationManager).simulateLocation(fix(33.8125, 20));
		idle();
		assertTrue(cameraDisabled());
		// In this test the first field of the service state file reads "2" inside the area and "1"
		// outside.
		assertEquals("2", CameraDisableService.getServiceStateFromTxtFile(app(), "ServiceStateFile.txt")[0]);

		// the service asks for a fix at most every 5 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// 33.9 lies about 0.088 degrees, roughly 9.8 km, north of the centre, far outside the
		// radius.
		Location outside = fix(33.9, 20);
		// Stamped 120000 ms, two minutes, past the current time, well after the inside fix.
		outside.setTime(System.currentTimeMillis() + 120000);
		shadowOf(locationManager).simulateLocation(outside);
		idle();
		assertFalse(cameraDisabled());
		assertEquals("1", CameraDisableService.getServiceStateFromTxtFile(app(), "ServiceStateFile.txt")[0]);
	}

	@Test
	public void locationServiceRestartsWithNoIntentAndKeepsOneListener() {
		// the system restarts the sticky service with no intent: the saved camera state comes back
		CameraDisableService.updateServiceStateTxtFile(app(), new String[]{"2", "0"});
		CameraDisableService service = Robolectric.buildService(CameraDisableService.class).create().get();
		// Called directly with a null intent, as a system restart of the service would pass it.
		service.onStartCommand(null, 0, 1);
		assertTrue(cameraDisabled());
		// Exactly one network listener must exist after the restart.
		assertEquals(1, listeners());
		service.onStartCommand(new Intent().putExtra("screen_state", "on").putExtra("starterApp", "SIMPLE_ACTIVITY"), 0, 2);
		// A second start with an intent must not register a second listener.
		assertEquals(1, listeners());
	}

	@Test
	public void withoutProviderTheCameraFollowsThePasswordRule() {
		// The provider is off before the service starts, so it starts with no location source.
		network(false);
		CameraDisableService service = startLocationService().get();
		assertFalse(cameraDisabled());
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(app().getString(R.string.notification_no_providers), notificationText(notification));

		// With a password set, a new start disables the camera even with no provider.
		setPassword("secret");
		startLocationService();
		assertTrue(cameraDisabled());
	}

	@Test
	public void setLocationReturnsTheBestFixOrNoData() {
		ActivityController<SetLocation> controller = Robolectric.buildActivity(SetLocation.class, new Intent()).setup();
		// Pausing must drop the picker's listener and resuming must add exactly one.
		controller.pause();
		assertEquals(0, listeners());
		controller.resume();
		assertEquals(1, listeners());
		shadowOf(locationManager).simulateLocation(fix(10.0, 100));
		// The 100 m fix comes first; 3.5 s later a 500 m fix arrives, and the result still holds
		// latitude 10.0, the more accurate fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		shadowOf(locationManager).simulateLocation(fix(20.0, 500));
		idle();
		assertTrue(controller.get().isFinishing());
		Intent result = shadowOf(controller.get()).getResultIntent();
		assertEquals("dataReceived", result.getStringExtra("locationResult"));
		assertEquals(10.0, result.getDoubleExtra("setLocationLat", 0), 0.0);

		ActivityController<SetLocation> none = Robolectric.buildActivity(SetLocation.class, new Intent()).setup();
		// With no fix at all, 61 s of main-looper time lets the picker give up and finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(none.get().isFinishing());
		// Even with no data the result code is RESULT_OK; the "noData" extra tells the caller
		// there was no fix.
		assertEquals(Activity.RESULT_OK, shadowOf(none.get()).getResultCode());
		assertEquals("noData", shadowOf(none.get()).getResultIntent().getStringExtra("locationResult"));
	}

	@Test
	public void providerChangesSwitchTheCameraAndRestartTheService() {
		startLocationService();
		network(false);
		// The receiver is called directly with the provider-change action rather than through a
		// broadcast.
		new LocationProviderChangedReceiver().onReceive(app(), new Intent("android.location.PROVIDERS_CHANGED"));
		assertFalse(cameraDisabled());
		// The static network status reads 0 with the provider off and 1 with it on.
		assertEquals(0, CameraDisableService.networkProviderStatus);

		setPassword("secret");
		network(true);
		// Cleared so that nextService returns only the service this receiver call starts.
		shadowOf(app()).clearStartedServices();
		new LocationProviderChangedReceiver().onReceive(app(), new Intent("android.location.PROVIDERS_CHANGED"));
		assertTrue(cameraDisabled());
		assertEquals(1, CameraDisableService.networkProviderStatus);
		assertEquals("PROVIDER_CHANGED", nextService().getStringExtra("starterApp"));
	}

	@Test
	public void bootRestartsTheServiceOnlyInLocationMode() {
		// Index 1 of the state file holds the mode: with "1" boot starts nothing, with "2" it
		// restarts the location service.
		setState(1, "1");
		new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(nextService());

		setState(1, "2");
		new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent service = nextService();
		assertEquals(CameraDisableService.class.getName(), service.getComponent().getClassName());
		assertEquals("BOOT_RECEIVER", service.getStringExtra("starterApp"));
	}

	@Test
	public void setPasswordRejectsEmptyAndMismatchThenSaves() {
		SetPassword screen = Robolectric.buildActivity(SetPassword.class).setup().get();
		EditText first = screen.findViewById(R.id.passwordED);
		EditText second = screen.findViewById(R.id.passwordED2);
		// The button handlers are called with a null view since no click takes place.
		screen.setPasswordButton(null);
		assertEquals("Please insert password", ShadowToast.getTextOfLatestToast());

		first.setText("abc");
		second.setText("abd");
		screen.setPasswordButton(null);
		assertEquals("Password verification failed", ShadowToast.getTextOfLatestToast());
		// After a mismatch the first field is emptied and the file still holds no password.
		assertEquals("", first.getText().toString());
		assertEquals(FileUtils.noPassword, passwordFile()[0]);

		first.setText("abc");
		second.setText("abc");
		screen.setPasswordButton(null);
		// Only two matching entries save the password and lead back to the main screen.
		assertEquals("abc", passwordFile()[0]);
		assertEquals(SimpleCameraDisable.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void resetPasswordRemovesARightPassword() {
		setPassword("abc");
		ResetPassword fromWidget = Robolectric.buildActivity(ResetPassword.class,
				new Intent(app(), ResetPassword.class).putExtra("source", "widget")).setup().get();
		EditText field = fromWidget.findViewById(R.id.my_password);
		field.setText("wrong");
		fromWidget.resetPasswordButton(null);
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertEquals("abc", passwordFile()[0]);

		field.setText("abc");
		fromWidget.resetPasswordButton(null);
		assertEquals(FileUtils.noPassword, passwordFile()[0]);
		assertTrue(fromWidget.isFinishing());
		// From the widget a right password only clears it and finishes; from the main screen it
		// also opens the main screen.
		assertNull(nextActivity());

		setPassword("abc");
		ResetPassword fromMain = Robolectric.buildActivity(ResetPassword.class).setup().get();
		((EditText) fromMain.findViewById(R.id.my_password)).setText("abc");
		fromMain.resetPasswordButton(null);
		assertEquals(FileUtils.noPassword, passwordFile()[0]);
		assertEquals(SimpleCameraDisable.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void settingsWriteTheDelayToThePasswordFile() {
		String[] pass = passwordFile();
		// Index 2 of the password file holds the delay in minutes; "5" shows as spinner position
		// 2.
		pass[2] = "5";
		FileUtils.getInstance().updatePasswordTxtFile(app(), pass);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Spinner spinner = settings.findViewById(R.id.spinner);
		assertEquals(2, spinner.getSelectedItemPosition());
		// Selecting position 3 after idle writes "15" to the file and shows "15 minutes".
		spinner.setSelection(3);
		idle();
		assertEquals("15", passwordFile()[2]);
		assertEquals("15 minutes", spinner.getSelectedItem().toString());
	}
}
