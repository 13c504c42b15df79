package com.telvevan.simplecameradisable.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvevan.simplecameradisable.CameraDeviceAdminReceiver;
import com.telvevan.simplecameradisable.ResetPassword;
import com.telvevan.simplecameradisable.StartServiceActivity;
import com.telvevan.simplecameradisable.receiver.TakePicAlarmReciever;
import com.telvevan.simplecameradisable.sharedpref.MySharedPreference;
import com.telvevan.simplecameradisable.ui.activity.BuyProVersionActivity;
import com.telvevan.simplecameradisable.utils.AppUtils;
import com.telvevan.simplecameradisable.utils.FileUtils;
import com.telvevan.simplecameradisable.utils.Logger;
import com.telvevan.simplecameradisable.utils.appforground.AppChecker;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class UseCameraNowService extends JobIntentService {

    /**
     * Parsed StateFile.txt. This code reads indices 0, 1 and 6 and writes index 1. Being static,
     * it is shared across work items in the same process.
     */
    static String[] appState = new String[16];
    /**
     * Index 0 is checked for a password and index 2 is the minute delay for scheduleAlarm. Entries
     * stay null until encFile.txt is read.
     */
    static String[] pass = new String[FileUtils.passAndRate.length];
    private static final String LOG_TAG = UseCameraNowService.class.getSimpleName();
    static final int JOB_ID = 1000;
    protected static final String LOG_ERROR = "::WidgetError"; //use this so you can filter running services adb
    static DevicePolicyManager devicePolicyManager;
    static ComponentName myDeviceAdmin;
    private static String oldState;
    Camera isCameraInUse;
    private CameraDevice cameraDevice;
    private static AppChecker appChecker;

    private void camera2ApiValidation(Intent intent){
        Log.e("OnLogginh,.........","CAmer2API....");//For Camera2Api
        // With no Camera2 device the alarm is rescheduled, otherwise the device is closed and the
        // camera disabled. disableCamera relies on the static policy fields already being set.
        if(cameraDevice == null) {
            if (getFileStreamPath("encFile.txt").exists()) {
                pass = FileUtils.getInstance().getPasswordFromTxtFile(this, "encFile.txt");
            }
            scheduleAlarm(pass[2], intent.getStringExtra("originalAppState1"));
        } else {
            cameraDevice.close();
            disableCamera(UseCameraNowService.this, intent.getStringExtra("originalAppState1"));
            sendCameraChangedBroadcast(intent.getStringExtra("originalAppState1"));
        }

    }

    /**
     * JobIntentService needs the same job ID for every enqueue of this class, so JOB_ID stays
     * fixed.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, UseCameraNowService.class, JOB_ID, intent);//TODO:- CREATE QUEUE 4 ACCESS UseCameraNowService
    }

    /**
     * Open Camera instance
     */
    public static Camera getCameraInstance() {
        // Returns null instead of throwing when the camera cannot be opened. Camera.open() also
        // returns null on devices without a back-facing camera. A caller must release a non-null
        // result.
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * This is a local broadcast, delivered only inside this app's process. "message" carries the
     * state string that was applied.
     */
    private void sendCameraChangedBroadcast(String c) {
        Intent intent = new Intent("widget-change-camera-state");
        intent.putExtra("message", c);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void startChecker(final String timeDuration, final String oldState) {
        Logger.e("StartChecker", "TimeDuration:->" + timeDuration+ "  oldState:->" + oldState);

        // Only one checker runs at a time: a static instance from an earlier call is stopped
        // before the new one starts.
        if (appChecker != null) {
            appChecker.stop();
            appChecker = null;
        }

        appChecker = new AppChecker();


        // Acts only when the ads state is 0 or 3. If the foreground app at index 0 is not the
        // whitelisted app, the checker stops, the whitelist flag is cleared and the re-disable
        // alarm is scheduled. The camera app in front of the whitelisted app at index 1 is exempt.
        // An empty list throws at get(0).
        appChecker.whenOther(new AppChecker.Listener() {
            @Override
            public void onForeground(ArrayList<String> list) {
                Logger.e("OnForeground All List:-->" + list.size());
                int adsState = MySharedPreference.getInstance(UseCameraNowService.this).getAdsState();
                //0 Show / 3 ShowLeft
                if (adsState == 3 || adsState == 0) {
                    if (!MySharedPreference.getInstance(UseCameraNowService.this).getWhiteListApp().


                            equals(list.get(0))) {
                        if (!(list.size() > 1 && MySharedPreference.getInstance(UseCameraNowService.this).getWhiteListApp().equals(list.get(1)) && "com.android.camera".



                                equals(list.get(0)))) {
                            stopChecker();
                            MySharedPreference.getInstance(UseCameraNowService.this).setOpenWhitelistApp("");
                            scheduleAlarm(timeDuration, oldState);
                        }
                    }
                }
            }
        }).
                                            timeout(3000).
                                    start(this);

    }

    /**
     * appChecker must be non-null here. startChecker sets it before the listener can call this.
     */
    private void stopChecker() {
        appChecker.stop();
    }

    public void disableCamera(Context context, String originalAppState) {

        // appState must already hold the loaded file, because index 1 is overwritten and the whole
        // array persisted. The static devicePolicyManager and myDeviceAdmin must be set by the
        // caller. A null originalAppState throws at the first equals.
        appState[1]=originalAppState;
        Logger.e("Update App State from disableCamera Camera");
        FileUtils.getInstance().updateStateTxtFile(context, appState);

        // For state "1", stop CameraDisableService if it runs, then disable the camera through
        // device policy and show the disabled widget icon.
        if (originalAppState.equals("1")) {
            if (CameraDisableService.serviceIsRunning == 1) {
                CameraDisableService.serviceIsRunning = 0;
                CameraDisableService.removeLocationUpdates();
                Intent i = new Intent(UseCameraNowService.this, CameraDisableService.class);
                i.setAction("com.telvevan.simplecameradisable.services.CameraDisableService");
                context.stopService(i);
            }
            devicePolicyManager.setCameraDisabled(myDeviceAdmin, true);
            ToggleWidgetService.UpdateWidgetIcon(context,true);

        }

        // For state "2", hand off to StartServiceActivity along with the current screen state.
        if (originalAppState.equals("2")) {
            String serviceName = "dis_cam";
            String screen = "on";
            if (isScreenOff()) {
                screen = "off";
            }
            Intent intent1 = new Intent(UseCameraNowService.this, StartServiceActivity.class);
            intent1.putExtra("screen_state", screen);
            intent1.putExtra("starterApp", "BOOT_RECEIVER");
            intent1.putExtra("service", serviceName);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// REQUIRED
            context.startActivity(intent1);
        }

        if (originalAppState.equals("3")|| MySharedPreference.getInstance(UseCameraNowService.this).getLastSelectedOption()==0) {
            // State "3" takes precedence over last-selected-option 0, so only one of these
            // branches runs.
            if (originalAppState.equals("3")) {
                //**************Show Alarm In notificatoin Patter-1*******************
                AppUtils.getInstance().disableCameraTime(UseCameraNowService.this, 1);
            }else if(MySharedPreference.getInstance(UseCameraNowService.this).getLastSelectedOption()==0) {
                //*************************************
                AppUtils.getInstance().enableCamera(UseCameraNowService.this, false);
                AppUtils.getInstance().setNotificationView(UseCameraNowService.this, false);
                AppUtils.getInstance().disableCameraTime(UseCameraNowService.this, 1);
            }

        }
    }


    /**
     * Returns true when the device is not interactive. API 20 and up uses isInteractive and older
     * levels use isScreenOn. The final else cannot run, since the two conditions cover every
     * level.
     */
    public Boolean isScreenOff() {

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = powerManager.isInteractive(); // check if screen is on
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = powerManager.isScreenOn();
        } else {
            isScreenOn = false;
        }
        return !isScreenOn;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A probe camera still held when the service ends is released here. The Camera2 device is
        // closed only on Lollipop and later, where that API exists.
        if (isCameraInUse != null) {
            isCameraInUse.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(cameraDevice!=null)
            cameraDevice.close(); //close Camera2 Api instance
        }


    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(LOG_TAG, "onHandleIntent " + intent);
        if (intent.getStringExtra("ThisIsAnAlarm") != null && intent.getStringExtra("ThisIsAnAlarm").equals("YES")) {
            //we only want this  to happen if // there is supposed to be an automatic e-seable so
            Log.d(LOG_TAG, "this is an alarm");
            // if the alarm has been canceled don't do anything - this means that manually changing the state
            // has to cancel the alarm - in a dirty way. this helps against the case if the user starts module A to
            // it via an alarm enable it  and then is changing manually to enable/disable. (the alarm could enable/disable later wrongly
            // for example imagine you are using a prioritized whitelist
            devicePolicyManager = (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);
            myDeviceAdmin = new ComponentName(UseCameraNowService.this, CameraDeviceAdminReceiver.class);

            SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(UseCameraNowService.this);
            String alarmRunning = mPreferences.getString("Alarm", "");
            Logger.e("UseCameraService:-->" + alarmRunning);

            if (alarmRunning.equals("cancel")) {
                Log.d(LOG_TAG, "cancel");
            } else {
                Log.d(LOG_TAG, "not cancel");
                appState = FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");

                // The camera is re-disabled only when the policy currently allows it, index 1 is
                // "0" (the value written when this service enables the camera) and index 0 is "1".
                // Any other combination is only logged.
                if (!devicePolicyManager.getCameraDisabled(myDeviceAdmin) && appState[1].equals("0") && appState[0].equals("1")) {
                    Log.d(LOG_TAG, " this stuff is true");

                    // Opening the camera is a probe. A null result means it could not be opened,
                    // so disabling is put off by rescheduling the alarm for pass[2] minutes.
                    isCameraInUse = getCameraInstance();
                    if (isCameraInUse == null) {
                        //if dismantled by yourself the user can still enable the alarm by disabling the camera still this would not work or block ...
                        //TODO EnableT ALARM in that case

                        Log.d(LOG_TAG, "camera in use == null");
                        // pass is reloaded only when encFile.txt exists, otherwise the previous
                        // static contents are kept. pass[2] must hold the minute count that
                        // scheduleAlarm parses.
                        if (getFileStreamPath("encFile.txt").exists()) {
                            pass = FileUtils.getInstance().getPasswordFromTxtFile(this, "encFile.txt");
                        }
                        String oriqAppState = intent.getStringExtra("originalAppState1");
                        if (oriqAppState == null) {
                            oriqAppState = oldState;
                        }
                        scheduleAlarm(pass[2], oriqAppState);

                    } else {
                        // The probe handle is released at once, since only the successful open
                        // mattered.
                        isCameraInUse.release();
                        Log.d(LOG_TAG, "camera is not in use ?!");

                        // The state to restore comes from the intent extra first, then the static
                        // oldState, then "1".
                        String oriqAppState = intent.getStringExtra("originalAppState1");
                        if (oriqAppState != null) {
                            disableCamera(UseCameraNowService.this, intent.getStringExtra("originalAppState1"));
                            sendCameraChangedBroadcast(intent.getStringExtra("originalAppState1"));
                        } else if (oldState != null) {
                            disableCamera(UseCameraNowService.this, oldState);
                            sendCameraChangedBroadcast(oldState);

                        } else {

                            disableCamera(UseCameraNowService.this, "1");
                            sendCameraChangedBroadcast("1");
                        }
                    }
                } else {
                    Log
                            .e(LOG_ERROR, "#Real_ERROR!!" + "!! appState[0]=" + appState[0] + " appState[1]=" + appState[1]);
                    //TODO if the app is closed you could also enable  the alarm here again
                }
            }
        } else //if there is no alarm...
        {
            // Without StateFile.txt nothing is changed and the user goes to BuyProVersionActivity.
            if (!getFileStreamPath("StateFile.txt").exists()) {
                // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, which is added
                // below.
                Intent i = new Intent(UseCameraNowService.this, BuyProVersionActivity.class);
                i.putExtra("fromWhere", "UseCameraNowService");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// This FLAG will remove all activity from back stack except the activity which you are calling...
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// open in a new, cleared task
                startActivity(i);
            } else {
                // To check if everything is initialized correctky
                appState = FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");
                // Captured before any change, so a later alarm without an extra can restore this
                // state.
                oldState = appState[1];//old State For Alarm
                // Index 6 "0" leads to BuyProVersionActivity unless the intent is a whitelist
                // launch.
                if (appState[6].equals("0") && !intent.hasExtra("whitelist_app_package")) {
                    Intent i = new Intent(UseCameraNowService.this, BuyProVersionActivity.class);
                    i.putExtra("fromWhere", "UseCameraNowService");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // This FLAG will remove all activity from back stack except the activity which you are calling...
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // open in a new, cleared task
                    this.startActivity(i);
                } else {
                    if (getFileStreamPath("encFile.txt").exists()) {
                        pass = FileUtils.getInstance().getPasswordFromTxtFile(this, "encFile.txt");
                    }

                    //for camera and whitelist
                    String passValue = pass[0];
                    // pass[0] null or equal to this literal counts as no password. Any other value
                    // routes to SetPasswordActivity.
                    if (passValue == null || passValue.equals("NoPasswordForMeToday")) {
                        //if there is no password we can proceed
                        //first lets see: what is the current button state
                        Logger.e("App State In UseCameraNowService", "appstate[0] Value:- " + appState[0] + "    And appstate[1] Value:- " + appState[1]);

                        if (intent.hasExtra("whitelist_app_package")) { //we only want this to happen if there is an extra...
                            // For a whitelist launch, the camera is enabled, state "0" is saved,
                            // and the foreground checker starts with the previous state so it can
                            // re-disable once the whitelisted app leaves.
                            if (appState[0].equals("1")) {
                                if (getFileStreamPath("encFile.txt").exists()) {
                                    pass = FileUtils.getInstance().getPasswordFromTxtFile(this, "encFile.txt");

                                }
                                devicePolicyManager = (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);
                                myDeviceAdmin = new ComponentName(this, CameraDeviceAdminReceiver.class);
                                devicePolicyManager.setCameraDisabled(myDeviceAdmin, false);
                                ToggleWidgetService.UpdateWidgetIcon(this,false);
                                String prevAppState = appState[1];
                                appState[1] = "0";
                                Logger.e("Update App State from Enable Camera");
                                FileUtils.getInstance().updateStateTxtFile(this, appState);
                                startChecker(pass[2], prevAppState);

                            }
                        } else {
                            // Index 0 "0" skips enabling and opens the still-image camera
                            // directly.
                            if (appState[0].equals("0")) {//--YES THE CAMERA IS NOT DISABLED AND BUTTON STATE  IS :- STILL- CAMERA IS DISABLED ! smth. wrong
                                //-------------------------------------------------------
                                // answered "start camera service?" didnt ask password
                                Intent takePictureIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                                takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// This FLAG will remove all activity from back stack except the activity which you are calling...
                                takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // FLAG to open new task means open outside the activity stack
                                startActivity(takePictureIntent);
                            } else {
                                // Before enabling, CameraDisableService is stopped and awaited so
                                // it cannot act against the enabled camera.
                                if (CameraDisableService.serviceIsRunning == 1) {
                                    stopService(new Intent(UseCameraNowService.this, CameraDisableService.class));
                                /*
                                    This is to ensure that when user clicks on the widget, the CameraDisableService stops completely
                                */
                                    while (CameraDisableService.serviceIsRunning == 1)
                                    {
                                        // Polls in 50 ms slices until CameraDisableService clears
                                        // serviceIsRunning. There is no upper bound, so this work
                                        // thread stays blocked until the flag reads 0.
                                        long endtime = System.currentTimeMillis()+50; // we add 50 ms per while iteration
                                        while (System.currentTimeMillis() < endtime) {
                                            // wait() has to sit inside synchronized(this) or it
                                            // throws IllegalMonitorStateException. Any exception,
                                            // interruption included, is swallowed and the loop
                                            // re-checks the time.
                                            synchronized (this) {
                                                try {
                                                    wait(Math.max(1, endtime - System.currentTimeMillis()));
                                                } catch (Exception e) { }
                                            }
                                        }
                                    }
                                    
                                }

                                // For state "3", the notification is removed and cancelAlarm is
                                // called with TimeFile.txt entries 9 and 10. Integer.parseInt
                                // throws if those entries are not numeric.
                                if (appState[1].equals("3")) {
                                    //**************Show Alarm In notificatoin Patter-2*******************
                                    FileUtils.daytimeState = FileUtils.getInstance().getTimeFromTxtFile(this, "TimeFile.txt");
                                    AppUtils.getInstance().removeNotification(this); //remove the notification
                                    AppUtils.getInstance().cancelAlarm(this, Integer.parseInt(FileUtils.daytimeState[9]), 1, false);
                                    AppUtils.getInstance().cancelAlarm(this, Integer.parseInt(FileUtils.daytimeState[10]), 2, false);
                                    //*********************************************
                                }
                            }

                            if (appState[0].equals("0")) {//--YES THE CAMERA IS NOT DISABLED AND BUTTON STATE  IS :- STILL- CAMERA IS DISABLED ! smth. wrong
                                //-------------------------------------------------------
                                // answered "start camera service?" didnt ask password
                                Intent takePictureIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                                takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// This FLAG will remove all activity from back stack except the activity which you are calling...
                                takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // FLAG to open new task means open outside the activity stack
                                startActivity(takePictureIntent);
                            } else {//we active the camera
                                devicePolicyManager = (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);

                                myDeviceAdmin = new ComponentName(this, CameraDeviceAdminReceiver.class);

                                devicePolicyManager.setCameraDisabled(myDeviceAdmin, false);
                                ToggleWidgetService.UpdateWidgetIcon(this,false);
                                String prevAppState;
                                // A null previous state falls back to "1", so the re-disable alarm
                                // always has a state to restore.
                                if (appState[1] == null) {
                                    prevAppState = "1";
                                } else {
                                    prevAppState = appState[1];
                                }
                                // "0" is persisted before the camera app opens and the alarm is
                                // set. The alarm branch re-disables only while index 1 is still
                                // "0".
                                appState[1] = "0";
                                Logger.e("Update App State from Enable Camera");
                                FileUtils.getInstance().updateStateTxtFile(this, appState);
                                //*************************UseTheCameraRightAway ??*******************************
                                Intent takePictureIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                                takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// This FLAG will remove all activity from back stack except the activity which you are calling...
                                takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // FLAG to open new task means open outside the activity stack
                                startActivity(takePictureIntent);

                                //*************************ALARM STUFF*******************************************
                                scheduleAlarm(pass[2], prevAppState);
                            }


                        }

                    } else {
                        Intent i = new Intent(UseCameraNowService.this, ResetPassword.class);
                        i.putExtra("source", "widget");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// This FLAG will remove all activity from back stack except the activity which you are calling...
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);  // open in a new, cleared task
                        this.startActivity(i);
                    }


                }

            }
        }
    }


    /**
     * From this alarm the method disableCamera is called
     **/
    public void scheduleAlarm(String min, String oriqAppState) {
        // Schedule the alarm! - for TAKE A PIC
        Logger.d(LOG_TAG, "scheduleAlarm - min: " + min + " oriqAppState - " + oriqAppState);

        Long time = new GregorianCalendar().getTimeInMillis();

        // min is a whole number of minutes: "5" gives 5 * 60 * 1000 = 300000 ms from now, and "0"
        // is special-cased to 2000 ms. A null min throws at equals, and non-numeric text throws
        // NumberFormatException.
        if (min.equals("0")) {
            time += 2000;
        } else {
            time += Long.parseLong(min) * 60 * 1000;// Calculated
        }


        // create an Intent and set the class which will execute when Alarm triggers, here we have
        // given TakePicAlarmReciever in the Intent, the onRecieve() method of this class will execute when alarm triggers
        //and we will write the piece of cod we want to run inside onRecieve() method that triggers when alarm triggers
        Intent intentAlarm = new Intent(this, TakePicAlarmReciever.class);
        // Request code 1 with FLAG_UPDATE_CURRENT makes every call replace the same pending
        // broadcast, so only one re-disable alarm is pending and it carries the latest oldState.
        intentAlarm.putExtra("oldState", oriqAppState);
        // onHandleWork falls back to this static value when an alarm intent has no
        // originalAppState1. Being static, it lasts only as long as the process.
        oldState = oriqAppState;
        // create the object
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        //set the alarm for particular time
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(this, 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));

        // The alarm work in onHandleWork is skipped only when this key reads "cancel". Writing
        // "active" here re-arms it.
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("Alarm", "active");
        editor.apply();
    }

}
