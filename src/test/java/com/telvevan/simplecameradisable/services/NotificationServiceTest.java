/*
 * Builds the notification listener service, posts one blank notification from package com.example
 * to it, and checks that the log captured an "onNotificationPosted" message under the tag
 * "NotificationChanged".
 */
package com.telvevan.simplecameradisable.services;

import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The notification listener only logs. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	@Test
	public void postedNotificationIsLogged() {
		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		// Public constructor: package, op package, id 1, no tag, uid and pid 0, a blank
		// Notification, the current user, no override group key and post time 0.
		service.onNotificationPosted(new StatusBarNotification("com.example", "com.example", 1, null, 0, 0,
				new Notification(), Process.myUserHandle(), null, 0L));
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotificationChanged")) {
			// The or-assignment stays true once any entry matches, so other lines under the same
			// tag don't matter.
			logged |= item.msg.equals("onNotificationPosted");
		}
		assertTrue(logged);
	}
}
