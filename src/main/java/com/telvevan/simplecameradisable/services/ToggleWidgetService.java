/*
 * Handles a camera on/off toggle request on the IntentService worker thread. It reloads the app
 * state from "StateFile.txt" and the times from "TimeFile.txt". It sends the user to a purchase
 * screen, a password screen or an admin activation screen when the state calls for it. Otherwise
 * it flips the camera through DevicePolicyManager, stopping CameraDisableService and cancelling
 * alarms, then persists the new flag in appState[1]. The static helpers then bring every
 * home-screen widget and the "switch_camera" launcher shortcut in line with the new state. The
 * static appState and pass arrays persist between requests, so each call starts from what earlier
 * calls or file reads left in them.
 */
package com.telvevan.simplecameradisable.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvevan.simplecameradisable.CameraDeviceAdminReceiver;
import com.telvevan.simplecameradisable.CameraWidgetProvider;
import com.telvevan.simplecameradisable.LaunchUseCamServiceActivity;
import com.telvevan.simplecameradisable.R;
import com.telvevan.simplecameradisable.ResetPassword;
import com.telvevan.simplecameradisable.sharedpref.MySharedPreference;
import com.telvevan.simplecameradisable.ui.activity.BuyProVersionActivity;
import com.telvevan.simplecameradisable.ui.activity.ToggleWidgetAdminActivationActivity;
import com.telvevan.simplecameradisable.ui.activity.TransparentWidgetActivity;
import com.telvevan.simplecameradisable.utils.AppUtils;
import com.telvevan.simplecameradisable.utils.FileUtils;
import com.telvevan.simplecameradisable.utils.Logger;

import java.util.Collections;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ToggleWidgetService extends IntentService {

    /**
     * Looked up again just before each setCameraDisabled call, so it is not shared between
     * requests.
     */
    DevicePolicyManager devicePolicyManager;
    ComponentName myDeviceAdmin;
    /**
     * Replaced with the file contents on every request that finds StateFile.txt. Index 0 is
     * checked against "0" for the admin flag, index 1 holds the camera flag written as "0" or "1",
     * and index 6 equal to "0" routes to the purchase screen.
     */
    static String[] appState = new String[16];
    /**
     * Only replaced when encFile.txt exists, so otherwise it keeps values from an earlier request;
     * its entries start as null, which skips the password screen.
     */
    static String[] pass = new String[FileUtils.passAndRate.length];

    /**
     * Separate request codes keep the two widget buttons' PendingIntents distinct from each other.
     */
    private static final int FIRST_BUTTON_REQUEST_CODE = 23;
    private static final int SECOND_BUTTON_REQUEST_CODE = 27;



    /**
     * Callers pass true right after the camera has been disabled and false right after it has been
     * enabled, so the icons and labels follow the camera state.
     */
    public static void UpdateWidgetIcon(Context context, boolean adminOn) {
        ToggleWidgetService.updateCommonWidget(context,adminOn);
        ToggleWidgetService.updateShortWidget(context, adminOn);
    }

    /**
     * Builds a single RemoteViews with the icon and both click handlers, then pushes it to every
     * placed widget of CameraWidgetProvider.
     */
    private static void updateCommonWidget(Context context, boolean adminOn) {

        Log.d("ToggleWidgetService", "updateCommonWidget");

        RemoteViews appWidgetView = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        if (adminOn) {
            appWidgetView.setInt(R.id.button1, "setBackgroundResource", R.drawable.ic_widget_camera_disable);
        } else {
            appWidgetView.setInt(R.id.button1, "setBackgroundResource", R.drawable.ic_widget_camera_enable);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, CameraWidgetProvider.class);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // With no widgets placed, N is 0 and the update loop does nothing.
        final int N = widgetIds.length;

        // Build the first intent for first button

        Intent intentLaunch = new Intent(context, TransparentWidgetActivity.class);
        intentLaunch.putExtra("from", "click");
        // setFlags replaces any existing flags, and addFlags then adds the new-task flags, which
        // are needed to start an activity from a widget outside any task.
        intentLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        PendingIntent firstButtonIntent = PendingIntent.getActivity(context,
                FIRST_BUTTON_REQUEST_CODE, intentLaunch, 0);

        // Build the second intent for second button

        Intent camIntent = new Intent(context,LaunchUseCamServiceActivity.class);
        camIntent.putExtra("ThisIsAnAlarm","NO");
        camIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        camIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent cameraButtonIntent = PendingIntent.getActivity(context,
                SECOND_BUTTON_REQUEST_CODE, camIntent, 0);


        // Attach click listener to widget first button
        appWidgetView.setOnClickPendingIntent(R.id.button1, firstButtonIntent);
        // Attach click listener to widget second button
        appWidgetView.setOnClickPendingIntent(R.id.button2, cameraButtonIntent);

        for (int i = 0; i < N; i++) {

            int widgetId = widgetIds[i];

            appWidgetManager.updateAppWidget(widgetId, appWidgetView);
        }
    }

    /**
     * ShortcutManager exists only from API 25 (N_MR1), so older devices skip the shortcut update.
     */
    private static void updateShortWidget(Context context, boolean adminOn) {

        Log.d("ToggleWidgetService", "updateShortWidget");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            Intent shortcutIntent = new Intent(context, TransparentWidgetActivity.class);
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.setAction(Intent.ACTION_VIEW);

            // adminOn true gives the label "Enable" with the camera-disable icon, and false gives
            // "Disable" with the camera-enable icon, matching what the next tap will do.
            ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "switch_camera")
                    .setShortLabel(adminOn?"Enable":"Disable")
                    .setLongLabel(context.getString(adminOn? R.string.enable_camera:R.string.disable_camera))
                    .setIcon(Icon.createWithResource(context, adminOn? R.drawable.ic_widget_camera_disable:R.drawable.ic_widget_camera_enable))
                    .setIntent(shortcutIntent)
                    .build();
            shortcutManager.updateShortcuts(Collections.singletonList(shortcut));
        }

    }

    public ToggleWidgetService() {
        // The name is given to the worker thread that runs onHandleIntent.
        super("ToggleWidget");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("ToggleWidgetService", "onHandleIntent - " + intent);

        try {
            // Without StateFile.txt there is no saved state, so the purchase screen opens instead
            // of toggling.
            if (!(this.getFileStreamPath("StateFile.txt").exists())) {
                Intent i = new Intent(this, BuyProVersionActivity.class);
                i.putExtra("ButtonType", "Toggle");
                i.putExtra("fromWhere", "Toggle");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else {
                //get the saved string
                appState = FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");
                FileUtils.daytimeState = FileUtils.getInstance().getTimeFromTxtFile(this, "TimeFile.txt");
                if (appState[6].equals("0")) {
                    Intent i = new Intent(this, BuyProVersionActivity.class);
                    i.putExtra("ButtonType", "Toggle");
                    i.putExtra("fromWhere", "Toggle");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {

                    if (this.getFileStreamPath("encFile.txt").exists()) {
                        // A stored password turns pass[0] into a user name, which the check below
                        // uses to demand the reset-password screen before any toggle.
                        pass = FileUtils.getInstance().getPasswordFromTxtFile(this, "encFile.txt");
                    }
                    String uName = pass[0];

                    // Any non-null value other than the marker "NoPasswordForMeToday" means a
                    // password is set, so the request opens ResetPassword with source "widget" and
                    // stops there.
                    if (uName != null && !uName.equals("NoPasswordForMeToday")) {
                        Intent i = new Intent(this, ResetPassword.class);
                        i.putExtra("source", "widget");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        // PASSWORD PROTECTED, SHOW THAT
                    } else {

                    //get data from intent
                    String extraString = "";
                    if (intent.getExtras() != null &&  intent.getExtras().containsKey("from")){
                        extraString = intent.getExtras().getString("from");
                    }

                    // The camera cannot be toggled without device admin, so this opens the
                    // activation screen instead.
                    if (appState[0].equals("0")) { //if admin is false
                        Intent i = new Intent(this, ToggleWidgetAdminActivationActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        // Chooses the enable branch when appState[1] is not "0", unless it is "2"
                        // while cameraStatus is 1. For example, "1" enables the camera, while "0",
                        // or "2" with cameraStatus 1, disables it.
                        if (!appState[1].equals("0") && (!appState[1].equals("2") || CameraDisableService.cameraStatus != 1)) { //if admin is true and camera is disabled
                                                                                                                            //if appState [1] is 2, check the cameraDisable service and camera status
                            if(CameraDisableService.serviceIsRunning == 1){
                                // The last selected option is set to 1 in both branches, and
                                // listeners are told through the local broadcast
                                // "camera_widget_state_change".
                                MySharedPreference.getInstance(getApplicationContext()).setLastSelectedOption(1);
                                // Broadcast intent
                                Intent stateChangeIntent = new Intent("camera_widget_state_change");
                                LocalBroadcastManager.getInstance(this).sendBroadcast(stateChangeIntent);
                                //remove location updates
                                CameraDisableService.removeLocationUpdates();

                                Intent myService = new Intent(this, CameraDisableService.class);
                                myService.setAction("com.telvevan.simplecameradisable.services.CameraDisableService");
                                stopService(myService);

                                //wait until the service has stopped

                                long endTime = 0;
                                int delay = 50;

                                // Polls in steps of about 50 ms until CameraDisableService clears
                                // serviceIsRunning. This blocks only the worker thread, and later
                                // requests queue behind it.
                                while(CameraDisableService.serviceIsRunning == 1){
                                    endTime = System.currentTimeMillis() + delay;
                                    while (System.currentTimeMillis() < endTime) {
                                        synchronized (this) {
                                            try {
                                                // wait must hold the monitor, hence the synchronized
                                                // block. The timeout is kept at least 1 because
                                                // wait(0) would wait until notified.
                                                wait(Math.max(1, endTime - System.currentTimeMillis()));
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }

                            }else {

                                //remove location updates
                                CameraDisableService.removeLocationUpdates();

                                Intent myService = new Intent(this, CameraDisableService.class);
                                myService.setAction("com.telvevan.simplecameradisable.services.CameraDisableService");
                                stopService(myService);

                                // Reloads the times so that indexes 9 and 10 give the alarm ids to
                                // cancel. A non-numeric value makes parseInt throw, and the catch
                                // below then abandons the rest of the toggle.
                                FileUtils.daytimeState = FileUtils.getInstance().getTimeFromTxtFile(this, "TimeFile.txt");

                                AppUtils.getInstance().cancelAlarm(this, Integer.parseInt(FileUtils.daytimeState[9]), 1, false);
                                AppUtils.getInstance().cancelAlarm(this, Integer.parseInt(FileUtils.daytimeState[10]), 1, false);

                                MySharedPreference.getInstance(getApplicationContext()).setLastSelectedOption(1);
                                // Broadcast intent
                                Intent stateChangeIntent = new Intent("camera_widget_state_change");
                                LocalBroadcastManager.getInstance(this).sendBroadcast(stateChangeIntent);
                            }

                            devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
                            myDeviceAdmin = new ComponentName(this, CameraDeviceAdminReceiver.class);
                            // Clears the camera restriction. This only works while
                            // CameraDeviceAdminReceiver is an active admin; otherwise a
                            // SecurityException lands in the catch below.
                            devicePolicyManager.setCameraDisabled(myDeviceAdmin, false);

                            // Written to StateFile.txt next, so later requests see the camera as
                            // enabled.
                            appState[1] = "0"; //change value only if admin is true

                            Logger.e("Update App State from ToggleWidgetService else");
                            FileUtils.getInstance().updateStateTxtFile(this, appState);
                            AppUtils.getInstance().removeNotification(this);
                            ToggleWidgetService.UpdateWidgetIcon(getApplicationContext(), false);
                        } else {
                            //DISABLE TIMER AND DISABLE CAMERA

                            //stop the service if it is still running
                            if(CameraDisableService.serviceIsRunning == 1){
                                // The flag is cleared here before stopping the service, so this
                                // branch does not wait for the service to shut down.
                                CameraDisableService.serviceIsRunning = 0;
                                CameraDisableService.removeLocationUpdates();

                                Intent myService = new Intent(this, CameraDisableService.class);
                                myService.setAction("com.telvevan.simplecameradisable.services.CameraDisableService");
                                stopService(myService);
                            }

                            AppUtils.getInstance().cancelAlarm(this, Integer.parseInt(FileUtils.daytimeState[9]), 1, false);
                            // Cancels the alarms whose ids come from daytimeState[9] and [10],
                            // passing 1 and 2 as the third argument here instead of 1 for both as
                            // in the enable branch.
                            AppUtils.getInstance().cancelAlarm(this, Integer.parseInt(FileUtils.daytimeState[10]), 2, false);

                            MySharedPreference.getInstance(getApplicationContext()).setLastSelectedOption(1);
                            // Broadcast intent
                            Intent stateChangeIntent = new Intent("finish_view");
                            // Local receivers listening for "finish_view" are notified, for
                            // example to close an open screen.
                            LocalBroadcastManager.getInstance(this).sendBroadcast(stateChangeIntent);

                            devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
                            myDeviceAdmin = new ComponentName(this, CameraDeviceAdminReceiver.class);
                            devicePolicyManager.setCameraDisabled(myDeviceAdmin, true);

                            // Persisting "1" makes the next request take the enable branch.
                            appState[1] = "1"; //change value only if admin is true

                            Logger.e("Update App State from ToggleWidgetService");
                            FileUtils.getInstance().updateStateTxtFile(this, appState);

                            SharedPreferences prefer;
                            SharedPreferences.Editor edit;
                            prefer = PreferenceManager.getDefaultSharedPreferences(this);
                            edit = prefer.edit();
                            // Records "Alarm" as "cancel" in the default preferences; apply writes
                            // asynchronously.
                            edit.putString("Alarm", "cancel");
                            edit.apply();
                            AppUtils.getInstance().removeNotification(this);
                            ToggleWidgetService.UpdateWidgetIcon(getApplicationContext(), true);
                        }
                    }
                } //close password check
                }

            }

        } catch (Exception e) {
            // Any failure, from a file read, an array index or a number parse, is only printed.
            // Steps that already ran, such as stopping the service or changing the camera policy,
            // are not rolled back.
            e.printStackTrace();
        }

    }
}
