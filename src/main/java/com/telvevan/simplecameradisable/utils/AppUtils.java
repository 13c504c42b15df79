package com.telvevan.simplecameradisable.utils;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Process;

import com.telvevan.simplecameradisable.CameraDeviceAdminReceiver;
import com.telvevan.simplecameradisable.R;
import com.telvevan.simplecameradisable.services.ToggleWidgetService;
import com.telvevan.simplecameradisable.ui.activity.WhitelistAppControllerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Time mode, the mode notification, the whitelist shortcuts and the usage-access check.
 */
public class AppUtils {

	/** The one notification of the app's mode, the id of CameraDisableService's notification too. */
	private static final int MODE_NOTIFICATION = 1;
	private static final String MODE_CHANNEL = "mode";

	private static AppUtils appUtils;

	private AppUtils() {
	}

	public static AppUtils getInstance() {
		if (appUtils == null) {
			appUtils = new AppUtils();
		}
		return appUtils;
	}

	/** Applies the time schedule again at each start and end of its window. */
	public static class TimeAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getInstance().disableCameraTime(context, 1);
		}
	}

	/** True while usage access is not allowed for this app. */
	public boolean needsUsageStatsPermission(Context context) {
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
				context.getPackageName()) != AppOpsManager.MODE_ALLOWED;
	}

	/** The package names of this app's enabled pinned shortcuts, null before API 25. */
	public static List<String> getShortcutsPackages(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			return null;
		}
		List<String> packages = new ArrayList<>();
		for (ShortcutInfo shortcut : context.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
			if (shortcut.isEnabled()) {
				packages.add(shortcut.getId());
			}
		}
		return packages;
	}

	/** Pins a shortcut that opens the whitelisted app through WhitelistAppControllerActivity. */
	public void addShortCut(Context context, String packageName, String name) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Intent intent = new Intent(context, WhitelistAppControllerActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("package_name", packageName);
			intent.putExtra("name", name);
			ShortcutInfo shortcut = new ShortcutInfo.Builder(context, packageName)
					.setShortLabel(name)
					.setIcon(Icon.createWithResource(context, R.drawable.ic_camera))
					.setIntent(intent)
					.build();
			ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
			// a pinned shortcut that was disabled before is enabled again
			shortcutManager.enableShortcuts(Collections.singletonList(packageName));
			shortcutManager.requestPinShortcut(shortcut, null);
		}
	}

	/** Pinned shortcuts cannot be removed by the app: the shortcut is disabled. */
	public void deleteShortCut(Context context, String packageName, String name) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			context.getSystemService(ShortcutManager.class).disableShortcuts(Collections.singletonList(packageName));
		}
	}

	/**
	 * Time mode: the camera is disabled while now lies inside the window from daytimeState[0] to
	 * [1] on a weekday whose flag ([2] Sunday .. [8] Saturday) is "1", else enabled. The next start
	 * and end are set as alarms; pattern 1 posts the mode notification.
	 */
	public void disableCameraTime(Context context, int pattern) {
		FileUtils.daytimeState = FileUtils.getInstance().getTimeFromTxtFile(context, FileUtils.timeTxtFile);
		String[] time = FileUtils.daytimeState;
		Calendar now = Calendar.getInstance();
		boolean inside = isInsideWindow(time, now);
		setCameraDisabled(context, inside);
		setAlarm(context, Integer.parseInt(time[9]), 1, next(now, minutesOf(time[0])));
		setAlarm(context, Integer.parseInt(time[10]), 2, next(now, minutesOf(time[1])));
		if (pattern == 1) {
			setNotificationView(context, true);
		}
	}

	static boolean isInsideWindow(String[] time, Calendar now) {
		int start = minutesOf(time[0]);
		int end = minutesOf(time[1]);
		int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		boolean dayOn = "1".equals(time[1 + now.get(Calendar.DAY_OF_WEEK)]);
		// a window that ends before it starts runs over midnight
		boolean inWindow = start <= end ? start <= current && current < end : current >= start || current < end;
		return dayOn && inWindow;
	}

	/** "hh:mm am" to minutes of the day. */
	private static int minutesOf(String hhmm) {
		int hour = Integer.parseInt(hhmm.substring(0, 2)) % 12;
		if (hhmm.trim().toLowerCase().endsWith("pm")) {
			hour += 12;
		}
		return hour * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	private static long next(Calendar now, int minutes) {
		Calendar next = (Calendar) now.clone();
		next.set(Calendar.HOUR_OF_DAY, minutes / 60);
		next.set(Calendar.MINUTE, minutes % 60);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		if (!next.after(now)) {
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		return next.getTimeInMillis();
	}

	private static PendingIntent timeAlarm(Context context, int requestCode, int type) {
		Intent intent = new Intent(context, TimeAlarmReceiver.class);
		intent.putExtra("type", type);
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void setAlarm(Context context, int requestCode, int type, long when) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, when, timeAlarm(context, requestCode, type));
	}

	/** Cancels one alarm of time mode (type 1 start, 2 end), and its notification if asked. */
	public void cancelAlarm(Context context, int requestCode, int type, boolean removeNotification) {
		PendingIntent pendingIntent = timeAlarm(context, requestCode, type);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
		pendingIntent.cancel();
		if (removeNotification) {
			removeNotification(context);
		}
	}

	/** Enables the camera and updates the widget; with notify, posts the mode notification. */
	public void enableCamera(Context context, boolean notify) {
		setCameraDisabled(context, false);
		if (notify) {
			setNotificationView(context, true);
		}
	}

	private void setCameraDisabled(Context context, boolean disabled) {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		devicePolicyManager.setCameraDisabled(new ComponentName(context, CameraDeviceAdminReceiver.class), disabled);
		ToggleWidgetService.UpdateWidgetIcon(context, disabled);
	}

	/** Posts the time mode's notification, or removes it. */
	public void setNotificationView(Context context, boolean show) {
		if (!show) {
			removeNotification(context);
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(MODE_CHANNEL,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, MODE_CHANNEL);
		}
		String[] time = FileUtils.daytimeState;
		builder.setSmallIcon(R.drawable.off_icon)
				.setContentTitle(context.getString(R.string.notification_title))
				.setContentText(context.getString(R.string.notification_time_mode, time[0], time[1]))
				.setOngoing(true);
		notificationManager.notify(MODE_NOTIFICATION, builder.build());
	}

	public void removeNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(MODE_NOTIFICATION);
	}

	/** Limitations exist while the app is not the pro version. */
	public boolean areLimitationsExist_ver_5_0(Context context) {
		String[] state = FileUtils.getInstance().getStateFromTxtFile(context, FileUtils.stateTxtFile);
		return state == null || !"1".equals(state[6]);
	}
}
