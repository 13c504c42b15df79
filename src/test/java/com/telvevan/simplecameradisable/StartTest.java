/*
 * Robolectric tests for the main screen SimpleCameraDisable and the files it sets up. A first
 * launch writes default state, password and time files, and a launch over a short password file
 * from an earlier install extends it. Editing the radius reaches a running location service, and
 * the location, my-location and password buttons lead to different screens by state. setUp clears
 * the service's static location manager and running flag and grants fine location.
 */
package com.telvevan.simplecameradisable;

import static com.telvevan.simplecameradisable.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvevan.simplecameradisable.services.CameraDisableService;
import com.telvevan.simplecameradisable.sharedpref.MySharedPreference;
import com.telvevan.simplecameradisable.ui.activity.BuyProVersionActivity;
import com.telvevan.simplecameradisable.ui.activity.ToggleWidgetAdminActivationActivity;
import com.telvevan.simplecameradisable.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The launcher, its main screen and the application class. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// Cleared so the location service of an earlier test in the same process does not count as
		// running here.
		setStatic(CameraDisableService.class, "locationManager", null);
		CameraDisableService.serviceIsRunning = 0;
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	private SimpleCameraDisable launch() {
		return Robolectric.buildActivity(SimpleCameraDisable.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startCreatesTheFilesWithDefaultsAndShowsTheMode() {
		SimpleCameraDisable main = launch();
		// Only the first five fields are compared: mode fields "0" and "0", then the default
		// centre latitude, longitude and a 1000 m radius.
		assertArrayEquals(new String[]{"0", "0", "33.812104", "-117.918962", "1000"}, Arrays.copyOf(stateFile(), 5));
		assertEquals(FileUtils.noPassword, passwordFile()[0]);
		assertEquals("00:00 am", FileUtils.getInstance().getTimeFromTxtFile(main, FileUtils.timeTxtFile)[0]);
		assertEquals("Camera: on", text(main, R.id.camera_mode));
		assertEquals("1000", text(main, R.id.radius));
	}

	@Test
	public void startRepairsAShortPasswordFileOfAnEarlierInstall() throws Exception {
		try (java.io.OutputStream out = app().openFileOutput(FileUtils.passwordTxtFile, Context.MODE_PRIVATE)) {
			// Two lines, "secret" and "3", as an earlier install left the file.
			out.write("secret\n3".getBytes());
		}
		launch();
		// The launch pads the file to four fields and moves the second field from 3 to 4.
		assertArrayEquals(new String[]{"secret", "4", "5", "0"}, passwordFile());
		launch();
		// Each launch adds one to the second field, so a second launch turns 4 into 5.
		assertEquals("5", passwordFile()[1]);
	}

	@Test
	public void areaEditReachesTheRunningLocationService() {
		SimpleCameraDisable main = launch();
		// Applied after launch, so it changes the state file the launch has just created.
		proWithAdmin();
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Intent start = new Intent(app(), CameraDisableService.class)
				.putExtra("screen_state", "on").putExtra("starterApp", "SIMPLE_ACTIVITY");
		Robolectric.buildService(CameraDisableService.class, start).create().startCommand(0, 1);
		Location far = new Location(LocationManager.NETWORK_PROVIDER);
		// 34.0 is about 0.188 degrees of latitude north of the centre 33.812104, roughly 0.188 ×
		// 111 km.
		far.setLatitude(34.0);
		far.setLongitude(-117.918962);
		far.setAccuracy(20);
		far.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(far);
		idle();
		assertFalse(cameraDisabled());

		// about 21 km away: a radius of 30 km takes the fix in
		((EditText) main.findViewById(R.id.radius)).setText("30000");
		idle();
		// Index 4 of the state file holds the radius in metres.
		assertEquals("30000", stateFile()[4]);
		assertTrue(cameraDisabled());
		assertEquals(2, CameraDisableService.cameraStatus);
	}

	@Test
	public void byLocationGoesToProScreenThenActivationThenStartsTheService() {
		SimpleCameraDisable main = launch();
		main.byLocationButton(null);
		// Without the pro flag the button opens the purchase screen.
		assertEquals(BuyProVersionActivity.class.getName(), nextActivity().getComponent().getClassName());

		// Index 6 is the pro flag; with it set but no active admin, the activation screen comes
		// next.
		setState(6, "1");
		main.byLocationButton(null);
		assertEquals(ToggleWidgetAdminActivationActivity.class.getName(), nextActivity().getComponent().getClassName());

		proWithAdmin();
		main.byLocationButton(null);
		// With pro and an active admin, mode "2" is stored, saved as the last option and the
		// service is started.
		assertEquals("2", stateFile()[1]);
		assertEquals(2, MySharedPreference.getInstance(main).getLastSelectedOption());
		Intent service = nextService();
		assertEquals(CameraDisableService.class.getName(), service.getComponent().getClassName());
		assertEquals("SIMPLE_ACTIVITY", service.getStringExtra("starterApp"));
		assertEquals("on", service.getStringExtra("screen_state"));
		assertEquals("Camera: off by location", text(main, R.id.camera_mode));
	}

	@Test
	public void myLocationFillsTheFieldsFromSetLocation() {
		SimpleCameraDisable main = launch();
		main.myLocationButton(null);
		// The picker is started for a result, so the test can answer it with receiveResult.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SetLocation.class.getName(), request.getComponent().getClassName());

		Intent result = new Intent().putExtra("locationResult", "dataReceived")
				.putExtra("setLocationLat", 48.5).putExtra("setLocationLon", 9.25);
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals("48.5", text(main, R.id.latitude));
		// Index 3 of the state file stores the longitude taken from the result.
		assertEquals("9.25", stateFile()[3]);

		// A "noData" result only shows a toast and leaves the fields as they were.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("locationResult", "noData"));
		assertEquals(main.getString(R.string.no_location), ShadowToast.getTextOfLatestToast());
		assertEquals("48.5", text(main, R.id.latitude));
	}

	@Test
	public void passwordRouteDependsOnASetPassword() {
		SimpleCameraDisable main = launch();
		// With no password the button opens SetPassword; once one is set it opens ResetPassword.
		main.passwordButton(null);
		assertEquals(SetPassword.class.getName(), nextActivity().getComponent().getClassName());
		setPassword("secret");
		main.passwordButton(null);
		assertEquals(ResetPassword.class.getName(), nextActivity().getComponent().getClassName());
	}
}
