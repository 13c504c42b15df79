/*
 * Tests the whitelist screen and WhitelistAppControllerActivity against packages installed in
 * Robolectric's package manager. The rows live in DatabaseUtil and the shortcuts in
 * ShortcutManager. Two shadows are registered: WorkQueue records the work the controller queues so
 * that runAll can run it, and PinnedShortcuts keeps disabled flags on pinned shortcuts.
 * openWhitelist waits for the screen's background worker before finishing the lifecycle, so the
 * rows can be read. The controller tests check when the target app starts, what happens to the
 * camera state and alarms, and how the free-user interstitial count behaves.
 */
package com.telvevan.simplecameradisable.ui.activity;

import static com.telvevan.simplecameradisable.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevan.simplecameradisable.R;
import com.telvevan.simplecameradisable.model.WhiteListAppBean;
import com.telvevan.simplecameradisable.receiver.TakePicAlarmReciever;
import com.telvevan.simplecameradisable.services.WorkQueue;
import com.telvevan.simplecameradisable.sharedpref.MySharedPreference;
import com.telvevan.simplecameradisable.utils.AppUtils;
import com.telvevan.simplecameradisable.utils.DatabaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.List;

/** The whitelist screen, its database and shortcuts, and opening a whitelisted app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WorkQueue.class, PinnedShortcuts.class})
public class WhitelistTest {

	@Before
	public void setUp() {
		freshInstall();
		// WorkQueue.work is a static list that lives on across tests in the same JVM, so it is
		// cleared before each test.
		WorkQueue.work.clear();
	}

	private static void install(String packageName, String label, boolean camera) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		// Only packages that request CAMERA count as camera apps. The list test relies on this to
		// leave "Notes", which requests only INTERNET, out of the list.
		info.requestedPermissions = camera ? new String[]{Manifest.permission.INTERNET, Manifest.permission.CAMERA}
				: new String[]{Manifest.permission.INTERNET};
		shadowOf(app().getPackageManager()).installPackage(info);
		// A ".Main" activity with a MAIN/LAUNCHER filter gives the package a launcher entry. The
		// controller tests need it, because they expect the started activity's component to belong
		// to this package.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	private static WhiteListAppBean stored(String packageName, String name, int selection) {
		WhiteListAppBean bean = new WhiteListAppBean();
		bean.setPackageName(packageName);
		bean.setName(name);
		// Selection 1 marks a row as checked and 0 as unchecked, which is how the tests read rows
		// back through getIsSel.
		bean.setIsSel(selection);
		DatabaseUtil.getInstance(app()).addWhiteListApp(bean);
		return bean;
	}

	// This scans every stored row and returns the first one with this package name. It returns
	// null when there is none, which several tests assert.
	private static WhiteListAppBean row(String packageName) {
		for (WhiteListAppBean bean : DatabaseUtil.getInstance(app()).getWhiteAppList()) {
			if (bean.getPackageName().equals(packageName)) {
				return bean;
			}
		}
		return null;
	}

	/** Opens the screen and waits for its worker to find the apps, which the main thread then shows. */
	private static WhiteListActivity openWhitelist() throws InterruptedException {
		// Only create() runs at first, so the observer is attached before the worker's rows can
		// reach the adapter.
		ActivityController<WhiteListActivity> controller = Robolectric.buildActivity(WhiteListActivity.class).create();
		RecyclerView.Adapter<?> adapter = controller.get().rvAppList.getAdapter();
		boolean[] told = {false};
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		// Any thread whose class is nested in WhiteListActivity counts as the worker. Each such
		// thread is joined for up to ten seconds, and if none is running the loop does nothing.
		for (Thread worker : Thread.getAllStackTraces().keySet()) {
			if (worker.getClass().getName().startsWith(WhiteListActivity.class.getName() + "$")) {
				worker.join(10000);
			}
		}
		// the rows change only on the main thread, with the adapter's notice
		assertTrue(told[0] || adapter.getItemCount() == 0);
		// The rest of the lifecycle runs after the worker has finished, so the resumed screen lays
		// out the rows. Idling then runs any updates it posted.
		controller.start().postCreate(null).resume().visible();
		idle();
		return controller.get();
	}

	@Test
	public void listHoldsTheCameraAppsByNameAndStoresNewOnes() throws Exception {
		install("com.example.zeta", "Zeta", true);
		install("com.example.alpha", "Alpha", true);
		install("com.example.notes", "Notes", false);
		WhiteListActivity screen = openWhitelist();
		// Two of the three packages request CAMERA. The rows sort by name, so "Alpha" comes before
		// "Zeta" even though Zeta was installed first. The app's own package gets no row, and new
		// rows start at 0.
		assertEquals(2, screen.rvAppList.getAdapter().getItemCount());
		assertEquals("Alpha", ((TextView) screen.rvAppList.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
		assertEquals("Zeta", ((TextView) screen.rvAppList.getChildAt(1).findViewById(R.id.tv_app_name)).getText().toString());
		assertEquals(2, DatabaseUtil.getInstance(app()).getWhiteAppList().size());
		assertNull(row(app().getPackageName()));
		assertEquals(0, row("com.example.zeta").getIsSel());
	}

	@Test
	public void storedAppsFollowTheInstalledAppsAndShortcuts() throws Exception {
		install("com.example.kept", "Kept", true);
		// Both stored rows start checked. After the screen opens, the uninstalled "gone" package
		// has lost its row and its shortcut, and "kept" reads 0.
		stored("com.example.kept", "Kept", 1);
		stored("com.example.gone", "Gone", 1);
		AppUtils.getInstance().addShortCut(app(), "com.example.gone", "Gone");
		openWhitelist();
		assertNull(row("com.example.gone"));
		assertFalse(AppUtils.getShortcutsPackages(app()).contains("com.example.gone"));
		assertEquals(0, row("com.example.kept").getIsSel());
	}

	@Test
	public void checkingARowPinsItsShortcutAndUncheckingTakesItAway() throws Exception {
		install("com.example.cam", "Cam", true);
		WhiteListActivity screen = openWhitelist();
		CheckBox box = screen.rvAppList.getChildAt(0).findViewById(R.id.cb_app_selection);
		// The first click stores 1 and pins a shortcut whose intent opens
		// WhitelistAppControllerActivity with the package_name and name extras. The second click
		// sets the row back to 0 and removes the package from the shortcut list.
		box.performClick();
		assertEquals(1, row("com.example.cam").getIsSel());
		List<ShortcutInfo> pinned = app().getSystemService(ShortcutManager.class).getPinnedShortcuts();
		Intent open = pinned.get(0).getIntent();
		assertEquals(WhitelistAppControllerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("com.example.cam", open.getStringExtra("package_name"));
		assertEquals("Cam", open.getStringExtra("name"));
		assertTrue(AppUtils.getShortcutsPackages(app()).contains("com.example.cam"));

		box.performClick();
		assertEquals(0, row("com.example.cam").getIsSel());
		assertFalse(AppUtils.getShortcutsPackages(app()).contains("com.example.cam"));
	}

	private static ActivityController<WhitelistAppControllerActivity> openWhitelisted(String packageName) {
		// This builds the same intent a pinned shortcut carries, so the controller can be opened
		// without a launcher.
		Intent shortcut = new Intent(app(), WhitelistAppControllerActivity.class)
				.putExtra("package_name", packageName).putExtra("name", "Cam");
		return Robolectric.buildActivity(WhitelistAppControllerActivity.class, shortcut).setup();
	}

	@Test
	public void whitelistedAppOpensWithTheCameraOnOnlyWithPermission() {
		// The test starts as a pro user with an admin, the camera disabled and state index 1 at
		// "1".
		proWithAdmin();
		dpm().setCameraDisabled(admin(), true);
		setState(1, "1");
		install("com.example.cam", "Cam", true);
		ActivityController<WhitelistAppControllerActivity> refused = openWhitelisted("com.example.cam");
		// When CAMERA is denied, the controller sends the user to the permission request and
		// finishes. It opens no app and queues no work.
		refused.get().onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextActivity().getAction());
		assertTrue(refused.get().isFinishing());
		assertNull(nextActivity());
		assertTrue(WorkQueue.work.isEmpty());

		// With the permission granted, the app opens. Running the queued work turns the camera
		// back on, and index 1 becomes "0".
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		openWhitelisted("com.example.cam");
		assertEquals("com.example.cam", nextActivity().getComponent().getPackageName());
		WorkQueue.runAll();
		assertFalse(cameraDisabled());
		assertEquals("0", stateFile()[1]);

		// the checker sees another app come to the front: the camera goes off again later
		Thread.yield();
		// A foreground event from another package, followed by four seconds of main-looper time,
		// clears the stored whitelisted app and schedules an alarm to TakePicAlarmReciever with
		// oldState "1", the state from before.
		UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usage).addEvent("com.example.other", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("", MySharedPreference.getInstance(app()).getWhiteListApp());
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Intent reDisable = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(TakePicAlarmReciever.class.getName(), reDisable.getComponent().getClassName());
		assertEquals("1", reDisable.getStringExtra("oldState"));
	}

	@Test
	public void uninstalledWhitelistedAppLosesItsEntry() {
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		stored("com.example.gone", "Gone", 1);
		AppUtils.getInstance().addShortCut(app(), "com.example.gone", "Gone");
		// Opening a package that is not installed finishes the controller at once, deletes the
		// package's row and shortcut, and launches nothing.
		assertTrue(openWhitelisted("com.example.gone").get().isFinishing());
		assertNull(row("com.example.gone"));
		assertFalse(AppUtils.getShortcutsPackages(app()).contains("com.example.gone"));
		assertNull(nextActivity());
	}

	@Test
	public void freeUsersSecondOpenGoesThroughTheInterstitial() {
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		install("com.example.cam", "Cam", true);
		openWhitelisted("com.example.cam");
		assertEquals("com.example.cam", nextActivity().getComponent().getPackageName());
		// The first open launches the app directly and raises the open count to 1.
		assertEquals(1, MySharedPreference.getInstance(app()).getOpenWhiteListApp());

		// the interstitial never fills: its failure callback opens the app
		ActivityController<WhitelistAppControllerActivity> second = openWhitelisted("com.example.cam");
		idle();
		// An ads state of 3 equals AdRequest.ERROR_CODE_NO_FILL. The failure path still opens the
		// app, resets the count to 0 and finishes, and each of the two opens has queued one piece
		// of work.
		assertEquals(3, MySharedPreference.getInstance(app()).getAdsState());
		assertEquals("com.example.cam", nextActivity().getComponent().getPackageName());
		assertEquals(0, MySharedPreference.getInstance(app()).getOpenWhiteListApp());
		assertTrue(second.get().isFinishing());
		assertEquals(2, WorkQueue.work.size());
	}
}
