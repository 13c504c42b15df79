/*
 * Reacts to location provider changes while the camera service is running, judged by the service's
 * serviceIsRunning flag. When the network provider (gps in emulator mode) turns off, the camera is
 * set by the password rule and an alert notification points to location settings. When the
 * provider comes back after being recorded as off, the same rule is applied and the service is
 * restarted to resume location tracking. CameraDisableService.networkProviderStatus, shared with
 * the service, records which case happened last.
 */
package com.telvevan.simplecameradisable;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import java.io.File;
import com.telvevan.simplecameradisable.utils.FileUtils;
import com.telvevan.simplecameradisable.services.CameraDisableService;

public class LocationProviderChangedReceiver extends BroadcastReceiver {
	
	private String textToShow;
    private int requiredIcon;
    private LocationManager locationManager;
    private String [] myAppState;
    /**
     * Provider whose enabled state is checked; it is replaced by gps when the main activity's
     * emulator flag is set.
     */
    String networkProvider = "network";
    
	@Override
	public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().matches( "android.location.PROVIDERS_CHANGED" )){
	    	
	    	// For test in emulator localy
	    	if(SimpleCameraDisable.isEmulatorMode){
	    		networkProvider = "gps";
	    	}
			
			// Acquire a reference to the system Location Manager
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			
			// Call method from main activity to update appState variable
			File file = context.getFileStreamPath("StateFile.txt");
			if(file.exists()){
				myAppState = FileUtils.getInstance().getStateFromTxtFile(context, "StateFile.txt");
			}
			// Check if service is running and if so handle the provider change
			if(CameraDisableService.serviceIsRunning == 1){
				
				Intent serviceIntent = new Intent();
				boolean netwrokEnabled = locationManager.isProviderEnabled(networkProvider);
				
				// With no provider the location can't be checked, so the camera is disabled when a
				// password is stored and enabled when the password entry is the no-password
				// marker.
				if(!netwrokEnabled){
					textToShow = (String) context.getText(R.string.notification_no_providers);
					requiredIcon = R.drawable.alert_icon;
					// check if password is set in order to disable or enable camera accordingly
					FileUtils.passAndRate = FileUtils.getInstance().getPasswordFromTxtFile(context, "encFile.txt");

					if(FileUtils.passAndRate[0].equals("NoPasswordForMeToday")){
						CameraDisableService.switchCamera(context, false);
					}else{
						CameraDisableService.switchCamera(context, true);
					}
					CameraDisableService.networkProviderStatus = 0;
					Intent notificationIntent =  new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					Notification notificationAlert = new Notification(requiredIcon, context.getText(R.string.app_name), System.currentTimeMillis());
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
					notificationAlert.setLatestEventInfo(context, context.getText(R.string.notification_title), textToShow, pendingIntent);
					String ns = Context.NOTIFICATION_SERVICE;
					
					NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
					
					// Id 1 matches the service's ONGOING_NOTIFICATION, so this alert replaces the
					// service's foreground notification.
					mNotificationManager.notify(1, notificationAlert);
				}else{
					// Acts only on the change from off to on; while the status is already 1,
					// nothing happens.
					if(CameraDisableService.networkProviderStatus == 0){
						// check if password is set in order to disable or enable camera accordingly
						FileUtils.passAndRate = FileUtils.getInstance().getPasswordFromTxtFile(context, "encFile.txt");

						if(FileUtils.passAndRate[0].equals("NoPasswordForMeToday")){
							CameraDisableService.switchCamera(context, false);
						}else{
							CameraDisableService.switchCamera(context, true);
						}
						CameraDisableService.networkProviderStatus = 1;

						serviceIntent = new Intent(context, CameraDisableService.class);
						serviceIntent.putExtra("screen_state","on");
						serviceIntent.putExtra("starterApp", "PROVIDER_CHANGED");
						// The service's PROVIDER_CHANGED start keeps the current cameraStatus,
						// shows its notification again and, when the screen state is on, requests
						// updates every 5000 ms with no minimum distance.
						CameraDisableService.removeLocationUpdates();
						context.startService(serviceIntent);

					}
				}
				
			}

	    }
	}
}
