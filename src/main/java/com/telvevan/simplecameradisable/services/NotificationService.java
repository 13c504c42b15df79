/*
 * Listens for notification events and logs each lifecycle and notification callback under the tag
 * "NotificationChanged". On creation it caches the application context in a field, and when a
 * notification is posted it reads the posting package name and, on KitKat or later, the
 * notification's extras bundle.
 */
package com.telvevan.simplecameradisable.services;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NotificationService extends NotificationListenerService {

    /**
     * Application context; it is null until onCreate has run.
     */
    Context context;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("NotificationChanged", "Bind called");
        // Returns the superclass binder, which the system needs in order to deliver the listener
        // callbacks; returning anything else would stop them arriving.
        return super.onBind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("NotificationChanged", "Configuration Changed");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("NotificationChanged", "onCreate");
        context = getApplicationContext();
    }

    @Override
    public void onListenerConnected() {
        Log.d("NotificationChanged", "onListenerConnected Changed");
        super.onListenerConnected();

    }

    @Override
    public void onListenerDisconnected() {
        Log.d("NotificationChanged", "onListenerDisconnected Changed");
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.d("NotificationChanged", "onNotificationPosted");
        String packageName = sbn.getPackageName();
        // The notification extras bundle only exists from API 19 (KitKat), so reading it is
        // guarded by the SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle extras = sbn.getNotification().extras;
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.d("NotificationChanged", "Notification was removed");
    }
}
