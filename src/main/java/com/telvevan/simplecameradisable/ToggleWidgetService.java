/*
 * Toggles the camera from the home screen widget, running on an IntentService worker thread.
 * onHandleIntent passes a chain of gates using StateFile.txt and encFile.txt, both read through
 * FileUtils. A missing state file or state entry 6 equal to "0" opens PurchaseInstructions, a set
 * password opens ResetPassword, and state entry 0 equal to "0" opens ToggleWidgetAdminActivation.
 * Past those gates it enables or disables the camera through DevicePolicyManager, coordinating
 * with the static flags of CameraDisableService. It then saves state entry 1 and redraws every
 * widget with UpdateWidgetIcon.
 */
package com.telvevan.simplecameradisable;

import android.app.IntentService;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.io.File;
import com.telvevan.simplecameradisable.utils.FileUtils;
import com.telvevan.simplecameradisable.services.CameraDisableService;

public class ToggleWidgetService extends IntentService {
	
	//GLOBAL VARIABLES
	static String[] appState = new String[16];
	/**
	 * Static, so its contents persist across intents in the same process; when encFile.txt is
	 * missing, the previous read or the initial all-null array is used.
	 */
	static String[] pass = new String[FileUtils.passAndRate.length];
	DevicePolicyManager devicePolicyManager;
	ComponentName myDeviceAdmin;

	public ToggleWidgetService() {
		super("ToggleWidgetService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Checked before any FileUtils read, so the state array is never read from a missing file.
		File file = getFileStreamPath("StateFile.txt");
		
		if (!file.exists()) { // application never ran perhaps
			Intent purchaseIntent = new Intent(this,PurchaseInstructions.class);
			purchaseIntent.putExtra("ButtonType","Toggle");
		    purchaseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		    // NEW_TASK is required because a service has no activity task to start into;
		    // CLEAR_TASK together with it clears any existing task for that activity first.
		    purchaseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(purchaseIntent);
		} else {
	    	appState = FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");
	    	
	    	if (appState[6].equals("0")){ // check payment availability
	    		Intent purchaseIntent = new Intent(this,PurchaseInstructions.class);
				purchaseIntent.putExtra("ButtonType","Toggle");
			    purchaseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			    purchaseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(purchaseIntent);
	    	} else {
	    		
	    		File file_pas = getFileStreamPath("encFile.txt");
	    		
				if (file_pas.exists()){
					pass = FileUtils.getInstance().getPasswordFromTxtFile(this,"encFile.txt"); // there is password set
				}
				
				String user_pass = pass[0];
				
				// A null entry or the marker that ResetPassword writes when the password is
				// removed both count as no password.
				if ( user_pass !=null && !user_pass.equals("NoPasswordForMeToday")){
					// a password is set, ask for it first
					Intent resetPassword = new Intent(this, ResetPassword.class);
					// This makes ResetPassword finish after a correct password instead of opening
					// the main screen; the toggle does not happen in this run, so the widget must
					// be tapped again.
					resetPassword.putExtra("source", "widget");
					resetPassword.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					resetPassword.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(resetPassword);
				} else { // no password in use
					if (appState[0].equals("0")){ // first time running
							Intent toggleIntent = new Intent(this, ToggleWidgetAdminActivation.class);
							toggleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
							toggleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(toggleIntent);
					} else { // not first time running
						
						// Enables the camera when entry 1 is anything but "0", unless it is "2"
						// with cameraStatus 1. For example: "1" enables, "2" with cameraStatus 0
						// enables, "2" with cameraStatus 1 disables, and "0" disables.
						if (!appState[1].equals("0") && !(appState[1].equals("2") && CameraDisableService.cameraStatus == 1) ){
							// if disabled or dynamic location
							
							if (CameraDisableService.serviceIsRunning == 1) { // stop the service first
								CameraDisableService.removeLocationUpdates();
								
								Intent i = new Intent();
						    	i.setAction("com.telvevan.simplecameradisable.CameraDisableService"); 
						    	stopService(i);
						    	
						       // wait until the service has stopped
								while (CameraDisableService.serviceIsRunning == 1){
									 long endTime = System.currentTimeMillis() + 50;
									    while (System.currentTimeMillis() < endTime) {
									        synchronized (this) {
									            try {
									                wait(Math.max(1, endTime - System.currentTimeMillis()));
									            } catch (Exception e) {
									            }
									        }
									    }
									}
								
						    	
							}
							
							// enable camera
							devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
							
							myDeviceAdmin = new ComponentName(this,
									CameraDeviceAdminReceiver.class);
							devicePolicyManager.setCameraDisabled(myDeviceAdmin, false);
							
							appState[1] = "0";
					    	FileUtils.getInstance().updateStateTxtFile(this, appState);
							
							// Change icon to Camera
					    	UpdateWidgetIcon(getApplicationContext(),false);
							
						} else { // disable camera
							
							
							// stop service if is running
							if (CameraDisableService.serviceIsRunning  == 1) { 
								// Unlike the enable branch, the flag is cleared here directly, and
								// there is no wait for the service to stop before the camera is
								// disabled.
								CameraDisableService.serviceIsRunning  = 0;
								CameraDisableService.removeLocationUpdates();
								
								Intent i = new Intent();
						    	i.setAction("com.telvevan.simplecameradisable.CameraDisableService"); 
						    	stopService(i);
							}
							
							// disable camera
							
							devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
							myDeviceAdmin = new ComponentName(this,CameraDeviceAdminReceiver.class);
							devicePolicyManager.setCameraDisabled(myDeviceAdmin, true);
							
							appState[1] = "1";
					    	FileUtils.getInstance().updateStateTxtFile(this, appState);
					    	
					    	// Cancel the alarm when widget disables the camera
					    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
					    	SharedPreferences.Editor editor = sharedPreferences.edit(); 
					    	// Stored in the default shared preferences under "Alarm"; nothing in
					    	// this method cancels an alarm directly, so whatever reads that key
					    	// must act on it.
					    	editor.putString("Alarm", "cancel");
			            	editor.apply();
							
							// Change icon to no camera
							UpdateWidgetIcon(getApplicationContext(), true);
							
							}
						}
					}
	    	}
		}
	} // close handler
	
	/**
	 * true selects the widget_disabled background and false selects widget_enabled. Each call also
	 * rebinds both click targets: button1 sends an intent back to this service, and button2 opens
	 * LaunchUseCamServiceActivity with ThisIsAnAlarm "NO". The same RemoteViews is pushed to every
	 * CameraWidgetProvider widget id; with no widgets placed, the loop does nothing.
	 */
	public static void UpdateWidgetIcon(Context context, boolean isEnableCameraIcon) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		
		if (isEnableCameraIcon){ // camera disabled
		views.setInt(R.id.widget_layer, "setBackgroundResource", R.drawable.widget_disabled);
		} else { // camera enabled
		views.setInt(R.id.widget_layer, "setBackgroundResource", R.drawable.widget_enabled);	
		}
		
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		ComponentName name = new ComponentName(context,
				CameraWidgetProvider.class);
		int[] appWidgetIds = mgr.getAppWidgetIds(name);
		final int num = appWidgetIds.length;
		
		// update listeners for the two clickable elements of the widget
		
		Intent intent = new Intent(context, ToggleWidgetService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		
		Intent intentS = new Intent(context, LaunchUseCamServiceActivity.class);
		intentS.putExtra("ThisIsAnAlarm", "NO");
		intentS.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		intentS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		
		PendingIntent pendingIntentS = PendingIntent.getActivity(context, 0, intentS, 0);
		
		views.setOnClickPendingIntent(R.id.button1, pendingIntent);
		views.setOnClickPendingIntent(R.id.button2, pendingIntentS);

		for (int i = 0; i < num; i++) {
			int appWidgetId = appWidgetIds[i];
			mgr.updateAppWidget(appWidgetId, views);
		}
	}

	
}
