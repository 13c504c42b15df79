package com.telvevan.simplecameradisable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvevan.simplecameradisable.services.CameraDisableService;
import com.telvevan.simplecameradisable.utils.AdsUtils;
import com.telvevan.simplecameradisable.utils.DatabaseUtil;
import com.telvevan.simplecameradisable.utils.FileUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Shared steps of the tests: a fresh install, the state files, the device admin. */
public final class TestSupport {

	private TestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The process's statics outlive a Robolectric test: set them as a new process has them, then
	 * create the state files as the launcher does.
	 */
	public static void freshInstall() {
		// screens of an earlier test would still get its local broadcasts
		setStatic(LocalBroadcastManager.class, "mInstance", null);
		setStatic(DatabaseUtil.class, "dbDatabaseUtil", null);
		DatabaseUtil.getInstance(app());
		setStatic(AdsUtils.class, "adsUtils", null);
		setStatic(AdsUtils.class, "mInterstitialAd", null);
		setStatic(AdsUtils.class, "mFreeProRewardedAd", null);
		setStatic(CameraDisableService.class, "locationManager", null);
		setStatic(CameraDisableService.class, "listener", null);
		CameraDisableService.serviceIsRunning = 0;
		CameraDisableService.cameraStatus = 0;
		FileUtils.getInstance().createAndCheckFiles(app());
		FileUtils.getInstance().initState(app());
		FileUtils.getInstance().initPassword(app());
		FileUtils.getInstance().initDayTime(app());
	}

	public static void setStatic(Class<?> owner, String name, Object value) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Writes appState[index] to StateFile.txt. */
	public static void setState(int index, String value) {
		FileUtils.appState[index] = value;
		FileUtils.getInstance().updateStateTxtFile(app(), FileUtils.appState);
	}

	public static String[] stateFile() {
		return FileUtils.getInstance().getStateFromTxtFile(app(), FileUtils.stateTxtFile);
	}

	public static String[] passwordFile() {
		return FileUtils.getInstance().getPasswordFromTxtFile(app(), FileUtils.passwordTxtFile);
	}

	public static void setPassword(String password) {
		String[] pass = passwordFile();
		pass[0] = password;
		FileUtils.getInstance().updatePasswordTxtFile(app(), pass);
		FileUtils.passAndRate = pass;
	}

	/** A pro user whose device admin is active, appState[0] "1". */
	public static void proWithAdmin() {
		setState(6, "1");
		setState(0, "1");
		shadowOf(dpm()).setActiveAdmin(admin());
	}

	public static DevicePolicyManager dpm() {
		return (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	public static ComponentName admin() {
		return new ComponentName(app(), CameraDeviceAdminReceiver.class);
	}

	public static boolean cameraDisabled() {
		return dpm().getCameraDisabled(admin());
	}

	/** Runs what waits on the main looper: local broadcasts, posted callbacks. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Intent nextActivity() {
		return shadowOf(app()).getNextStartedActivity();
	}

	public static Intent nextService() {
		return shadowOf(app()).getNextStartedService();
	}
}
