/*
 * Robolectric tests for device-admin activation, the home-screen widget's on/off and "use camera
 * now" buttons, the re-disable alarm those leave, and the time-window mode. A widget click is
 * followed by hand: the test builds the activity the click started, then runs the service's work
 * itself, ToggleWidgetService through onHandleIntent and queued work through the WorkQueue shadow.
 * The camera state is read from the shadow device policy manager, the mode from index 1 of the
 * state file and the alarms from the shadow alarm manager.
 */
package com.telvevan.simplecameradisable.services;

import static com.telvevan.simplecameradisable.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.telvevan.simplecameradisable.CameraWidgetProvider;
import com.telvevan.simplecameradisable.LaunchUseCamServiceActivity;
import com.telvevan.simplecameradisable.R;
import com.telvevan.simplecameradisable.ResetPassword;
import com.telvevan.simplecameradisable.StartServiceActivity;
import com.telvevan.simplecameradisable.receiver.TakePicAlarmReciever;
import com.telvevan.simplecameradisable.sharedpref.MySharedPreference;
import com.telvevan.simplecameradisable.ui.activity.BuyProVersionActivity;
import com.telvevan.simplecameradisable.ui.activity.ToggleWidgetAdminActivationActivity;
import com.telvevan.simplecameradisable.ui.activity.TransparentWidgetActivity;
import com.telvevan.simplecameradisable.utils.AppUtils;
import com.telvevan.simplecameradisable.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.Locale;

/** Device admin, widget, on/off, "use camera now" and time mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkQueue.class)
public class WidgetTest {

	@Before
	public void setUp() {
		freshInstall();
		// The queue is static, so it is emptied to keep work queued by an earlier test from
		// running here.
		WorkQueue.work.clear();
	}

	private static AppWidgetManager widgets() {
		return AppWidgetManager.getInstance(app());
	}

	private static AlarmManager alarms() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	private static int placeWidget() {
		// createWidget runs the provider's update, so the widget's views exist as soon as it is
		// placed.
		return shadowOf(widgets()).createWidget(CameraWidgetProvider.class, R.layout.widget_layout);
	}

	private static int button1Icon(int widgetId) {
		// The resource the button's background was made from tells which icon it shows: camera
		// disabled or enabled.
		return shadowOf(shadowOf(widgets()).getViewFor(widgetId).findViewById(R.id.button1).getBackground()).getCreatedFromResId();
	}

	/** Widget button 1: TransparentWidgetActivity, then ToggleWidgetService's work. */
	private static void pressOnOff(int widgetId) {
		shadowOf(widgets()).getViewFor(widgetId).findViewById(R.id.button1).performClick();
		Intent open = nextActivity();
		assertEquals(TransparentWidgetActivity.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(TransparentWidgetActivity.class, open).setup();
		// Building the activity is what starts ToggleWidgetService, whose intent is then handled
		// here.
		toggle(nextService());
	}

	private static void toggle(Intent intent) {
		assertEquals(ToggleWidgetService.class.getName(), intent.getComponent().getClassName());
		// onHandleIntent runs on the test thread, so its effects are visible as soon as toggle
		// returns.
		Robolectric.buildService(ToggleWidgetService.class, intent).create().get().onHandleIntent(intent);
	}

	/** Widget button 2: LaunchUseCamServiceActivity, then UseCameraNowService's work. */
	private static void useCameraNow(int widgetId) {
		shadowOf(widgets()).getViewFor(widgetId).findViewById(R.id.button2).performClick();
		Intent open = nextActivity();
		assertEquals(LaunchUseCamServiceActivity.class.getName(), open.getComponent().getClassName());
		// "NO" marks a press by the user rather than an alarm.
		assertEquals("NO", open.getStringExtra("ThisIsAnAlarm"));
		Robolectric.buildActivity(LaunchUseCamServiceActivity.class, open).setup();
		// Runs the work that the activity queued.
		WorkQueue.runAll();
	}

	private static ScheduledAlarm reDisableAlarm() {
		ScheduledAlarm found = null;
		for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
			// The receiver class comes from the intent saved in the alarm's PendingIntent; when
			// several alarms match, the last one is kept, and null means none.
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(TakePicAlarmReciever.class.getName())) {
				found = alarm;
			}
		}
		return found;
	}

	private static void fire(ScheduledAlarm alarm) {
		shadowOf(alarms()).fireAlarm(alarm);
		// fireAlarm sends the broadcast, idle delivers it, and runAll runs any work the receiver
		// queued.
		idle();
		WorkQueue.runAll();
	}

	@Test
	public void activationOkDisablesTheCameraAndCancelLeavesItOn() {
		ActivityController<ToggleWidgetAdminActivationActivity> ok = Robolectric.buildActivity(ToggleWidgetAdminActivationActivity.class).setup();
		Intent request = shadowOf(ok.get()).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		// The admin is made active before the result arrives, as it would be after the user
		// accepted.
		shadowOf(dpm()).setActiveAdmin(admin());
		shadowOf(ok.get()).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals("1", stateFile()[0]);
		assertEquals("1", stateFile()[1]);
		assertTrue(cameraDisabled());
		assertTrue(ok.get().isFinishing());

		ActivityController<ToggleWidgetAdminActivationActivity> cancel = Robolectric.buildActivity(ToggleWidgetAdminActivationActivity.class).setup();
		// Cancelling resets both the admin field and the mode to "0".
		shadowOf(cancel.get()).receiveResult(shadowOf(cancel.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("0", stateFile()[0]);
		assertEquals("0", stateFile()[1]);
		assertTrue(cancel.get().isFinishing());

		// recreated while the request is open: the result comes before onResume
		dpm().setCameraDisabled(admin(), false);
		Intent open = shadowOf(Robolectric.buildActivity(ToggleWidgetAdminActivationActivity.class).setup().get()).getNextStartedActivityForResult().intent;
		// create with a Bundle acts as a recreate; the activity is only started, not resumed.
		ActivityController<ToggleWidgetAdminActivationActivity> recreated = Robolectric.buildActivity(ToggleWidgetAdminActivationActivity.class).create(new Bundle()).start();
		shadowOf(recreated.get()).receiveResult(open, Activity.RESULT_OK, null);
		assertTrue(cameraDisabled());
	}

	@Test
	public void onOffGatesComeInOrder() {
		Intent press = new Intent(app(), ToggleWidgetService.class);
		// With no state file at all, the first gate sends the user to the purchase screen.
		app().deleteFile(FileUtils.stateTxtFile);
		toggle(press);
		assertEquals(BuyProVersionActivity.class.getName(), nextActivity().getComponent().getClassName());

		FileUtils.getInstance().createStateTxtFile(app());
		FileUtils.getInstance().initState(app());
		// Default state has no pro flag, so the purchase screen comes again.
		toggle(press);
		assertEquals(BuyProVersionActivity.class.getName(), nextActivity().getComponent().getClassName());

		setState(6, "1");
		setPassword("secret");
		// Pro with a password asks for it first, marked as coming from the widget.
		toggle(press);
		Intent password = nextActivity();
		assertEquals(ResetPassword.class.getName(), password.getComponent().getClassName());
		assertEquals("widget", password.getStringExtra("source"));

		setPassword(FileUtils.noPassword);
		toggle(press);
		// With no password the activation screen opens, the mode is set to "0", and nothing else
		// is started.
		assertEquals(ToggleWidgetAdminActivationActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("0", stateFile()[1]);
		assertNull(nextActivity());
	}

	@Test
	public void widgetSwitchesTheCameraOffAndOn() {
		proWithAdmin();
		int widgetId = placeWidget();
		pressOnOff(widgetId);
		assertTrue(cameraDisabled());
		assertEquals("1", stateFile()[1]);
		// Switching off leaves the Alarm preference at "cancel" and button 1 showing the disabled
		// icon.
		assertEquals("cancel", PreferenceManager.getDefaultSharedPreferences(app()).getString("Alarm", ""));
		assertEquals(R.drawable.ic_widget_camera_disable, button1Icon(widgetId));

		pressOnOff(widgetId);
		assertFalse(cameraDisabled());
		assertEquals("0", stateFile()[1]);
		assertEquals(R.drawable.ic_widget_camera_enable, button1Icon(widgetId));
		// Switching on stores 1 as the last selected option.
		assertEquals(1, MySharedPreference.getInstance(app()).getLastSelectedOption());
	}

	@Test
	public void switchingOnInLocationModeStopsTheLocationService() throws Exception {
		proWithAdmin();
		setState(1, "2");
		Intent start = new Intent(app(), CameraDisableService.class).putExtra("screen_state", "on").putExtra("starterApp", "BOOT_RECEIVER");
		ServiceController<CameraDisableService> location = Robolectric.buildService(CameraDisableService.class, start).create();
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The service state file says the camera was disabled, as the location service would have
		// left it.
		CameraDisableService.updateServiceStateTxtFile(app(), new String[]{"2", "0"});
		location.startCommand(0, 1);
		assertTrue(cameraDisabled());

		// ToggleWidgetService waits on its own thread until the location service is gone
		ToggleWidgetService service = Robolectric.buildService(ToggleWidgetService.class).create().get();
		Thread toggle = new Thread(() -> service.onHandleIntent(new Intent(app(), ToggleWidgetService.class)));
		toggle.start();
		// Spins until the toggle thread sleeps with a timeout, its wait for the location service,
		// or ends.
		while (toggle.isAlive() && toggle.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(10);
		}
		// The running flag is still 1, so the toggle is blocked on the location service.
		assertEquals(1, CameraDisableService.serviceIsRunning);
		location.destroy();
		// The join is bounded at 10 s, so a toggle that never wakes fails the test instead of
		// hanging it.
		toggle.join(10000);
		assertFalse(toggle.isAlive());
		assertEquals(0, CameraDisableService.serviceIsRunning);
		assertFalse(cameraDisabled());
		assertEquals("0", stateFile()[1]);
	}

	@Test
	public void widgetDrawsTheStateOfTheCameraOnUpdate() {
		proWithAdmin();
		dpm().setCameraDisabled(admin(), true);
		int widgetId = placeWidget();
		assertEquals(R.drawable.ic_widget_camera_disable, button1Icon(widgetId));
		dpm().setCameraDisabled(admin(), false);
		// The flag alone changed, and onUpdate redraws the icon from it.
		new CameraWidgetProvider().onUpdate(app(), widgets(), new int[]{widgetId});
		assertEquals(R.drawable.ic_widget_camera_enable, button1Icon(widgetId));
	}

	@Test
	public void widgetIsPlacedBeforeTheAdminIsActive() {
		// With no active admin, a freshly placed widget shows the camera enabled.
		assertEquals(R.drawable.ic_widget_camera_enable, button1Icon(placeWidget()));
	}

	@Test
	public void useCameraNowEnablesTheCameraAndSetsTheReDisableAlarm() {
		proWithAdmin();
		int widgetId = placeWidget();
		pressOnOff(widgetId);
		String[] pass = passwordFile();
		// A 5-minute delay for the re-disable alarm.
		pass[2] = "5";
		FileUtils.getInstance().updatePasswordTxtFile(app(), pass);

		useCameraNow(widgetId);
		assertFalse(cameraDisabled());
		assertEquals("0", stateFile()[1]);
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextActivity().getAction());
		ScheduledAlarm alarm = reDisableAlarm();
		// oldState "1" is the mode the alarm is to bring back: camera off.
		assertEquals("1", shadowOf(alarm.operation).getSavedIntent().getStringExtra("oldState"));
		// With 5 minutes, the alarm is due between 240000 ms and 300000 ms after now, as some time
		// has passed since the press.
		long delay = alarm.triggerAtTime - System.currentTimeMillis();
		assertTrue("delay " + delay, delay > 4 * 60000 && delay <= 5 * 60000);
	}

	@Test
	public void reDisableAlarmRestoresOffAndLocationMode() {
		proWithAdmin();
		int widgetId = placeWidget();
		pressOnOff(widgetId);
		useCameraNow(widgetId);
		// Firing brings back mode "1", disables the camera and redraws the icon.
		fire(reDisableAlarm());
		assertTrue(cameraDisabled());
		assertEquals("1", stateFile()[1]);
		assertEquals(R.drawable.ic_widget_camera_disable, button1Icon(widgetId));

		setState(1, "2");
		// Now in location mode: the alarm must bring back mode "2" and restart the location
		// service through StartServiceActivity.
		useCameraNow(widgetId);
		assertFalse(cameraDisabled());
		fire(reDisableAlarm());
		assertEquals("2", stateFile()[1]);
		Intent restart = nextActivity();
		assertEquals(StartServiceActivity.class.getName(), restart.getComponent().getClassName());
		Robolectric.buildActivity(StartServiceActivity.class, restart).setup();
		Intent service = nextService();
		assertEquals(CameraDisableService.class.getName(), service.getComponent().getClassName());
		assertEquals("BOOT_RECEIVER", service.getStringExtra("starterApp"));
	}

	@Test
	public void reDisableAlarmAppliesTheTimeSchedule() {
		proWithAdmin();
		setState(1, "3");
		// A window from one hour ago to one hour ahead, with today flagged, so now lies inside it.
		setSchedule(Calendar.getInstance(), -60, 60, "1");
		int widgetId = placeWidget();
		useCameraNow(widgetId);
		assertFalse(cameraDisabled());
		fire(reDisableAlarm());
		assertEquals("3", stateFile()[1]);
		assertTrue(cameraDisabled());
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Firing in time mode posts notification id 1 as well as disabling the camera.
		assertNotNull(shadowOf(notifications).getNotification(1));
		int timeAlarms = 0;
		for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
			// An alarm set with a listener has no PendingIntent, hence the null check before
			// reading its intent.
			if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(AppUtils.TimeAlarmReceiver.class.getName())) {
				timeAlarms++;
			}
		}
		// Exactly two alarms aimed at TimeAlarmReceiver must be scheduled.
		assertEquals(2, timeAlarms);
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void reDisableAlarmWaitsWhileTheCameraIsBusy() {
		proWithAdmin();
		int widgetId = placeWidget();
		pressOnOff(widgetId);
		useCameraNow(widgetId);
		fire(reDisableAlarm());
		assertFalse(cameraDisabled());
		assertEquals("0", stateFile()[1]);
		// The alarm stays scheduled with oldState "1", so the re-disable is tried again later.
		assertNotNull(reDisableAlarm());
		assertEquals("1", shadowOf(reDisableAlarm().operation).getSavedIntent().getStringExtra("oldState"));
	}

	@Test
	public void reDisableAlarmDoesNothingAfterACancel() {
		proWithAdmin();
		int widgetId = placeWidget();
		pressOnOff(widgetId);
		useCameraNow(widgetId);
		// Kept from before the two presses that switch the camera off and on again.
		ScheduledAlarm alarm = reDisableAlarm();
		pressOnOff(widgetId);
		pressOnOff(widgetId);
		assertFalse(cameraDisabled());
		// The old alarm then fires, and the camera must stay on with mode "0".
		fire(alarm);
		assertFalse(cameraDisabled());
		assertEquals("0", stateFile()[1]);
	}

	/** TimeFile.txt: a window from now + fromMinutes to now + toMinutes, today's flag as given. */
	private static void setSchedule(Calendar now, int fromMinutes, int toMinutes, String todayFlag) {
		String[] time = FileUtils.getInstance().getTimeFromTxtFile(app(), FileUtils.timeTxtFile);
		time[0] = clock(now, fromMinutes);
		time[1] = clock(now, toMinutes);
		// Index 0 holds the start, index 1 the end, and each day's flag sits at 1 + DAY_OF_WEEK:
		// Sunday (1) at index 2, Saturday (7) at index 8.
		time[1 + now.get(Calendar.DAY_OF_WEEK)] = todayFlag;
		FileUtils.getInstance().updateTimeTxtFile(app(), time);
	}

	private static String clock(Calendar now, int minutes) {
		// Cloned so adding minutes leaves the caller's calendar alone; setSchedule calls this
		// twice with the same instant.
		Calendar at = (Calendar) now.clone();
		at.add(Calendar.MINUTE, minutes);
		int hour = at.get(Calendar.HOUR_OF_DAY);
		// 12-hour text with am or pm: 00:30 becomes "12:30 am" and 13:05 becomes "01:05 pm".
		return String.format(Locale.US, "%02d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, at.get(Calendar.MINUTE), hour < 12 ? "am" : "pm");
	}

	@Test
	public void timeModeDisablesOnlyInsideTheWindowOfAFlaggedDay() {
		proWithAdmin();
		Calendar now = Calendar.getInstance();
		// All three schedules use one captured instant, so the windows are measured from the same
		// now.
		setSchedule(now, -60, 60, "1");
		AppUtils.getInstance().disableCameraTime(app(), 0);
		assertTrue(cameraDisabled());

		// A window one to two hours ahead does not contain now, so the camera stays on.
		setSchedule(now, 60, 120, "1");
		AppUtils.getInstance().disableCameraTime(app(), 0);
		assertFalse(cameraDisabled());

		// Inside the window but with today's flag "0", the camera stays on as well.
		setSchedule(now, -60, 60, "0");
		AppUtils.getInstance().disableCameraTime(app(), 0);
		assertFalse(cameraDisabled());
	}
}
