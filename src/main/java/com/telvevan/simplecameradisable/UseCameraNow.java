package com.telvevan.simplecameradisable;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.util.GregorianCalendar;
import com.telvevan.simplecameradisable.utils.FileUtils;
import com.telvevan.simplecameradisable.services.CameraDisableService;
import com.telvevan.simplecameradisable.receiver.TakePicAlarmReciever;
import com.telvevan.simplecameradisable.services.ToggleWidgetService;

public class UseCameraNow extends IntentService {


protected static final String LOG_ERROR = "::WidgetError";
static DevicePolicyManager devicePolicyManager;
static ComponentName myDeviceAdmin;
static String appState[]=new String[16];
/**
 * Sized like FileUtils.passAndRate. Index 0 holds the password and index 2 the timer
 * minutes.
 */
static String pass[] = new String[FileUtils.passAndRate.length];
Camera isCameraInUse;

public UseCameraNow() {
	super("UseCameraNow");
}
protected void onHandleIntent(Intent intent) {
	if (intent.getStringExtra("ThisIsAnAlarm").equals("YES")){  //Check whether this is an alarm
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);  //retrieves a DevicePolicyManager so that it can access devicePolicyManager.setCameraDisabled
		myDeviceAdmin = new ComponentName(this, CameraDeviceAdminReceiver.class);
		SharedPreferences secondSharedPref = PreferenceManager.getDefaultSharedPreferences(this);  //check that 'cancel' was not pressed just when the alarm was starting to execute
		// The cancel path stores "cancel" under "Alarm". scheduleAlarm sets it back to "active",
		// so only a cancel after the last schedule stops this run.
		if (secondSharedPref.getString("Alarm", "").equals("cancel")){
			//alarm was cancelled, nothing to do
		} else {  //continue running normally
		
		appState=FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");  //Grabs the application state from the text file
		
		// Policy says the camera is on, appState[1] is "0" (the timer was cleared while the camera
		// was in use) and appState[0] is "1". Only in this state does the alarm restore the old
		// timer.
		if (devicePolicyManager.getCameraDisabled(myDeviceAdmin)==false&& appState[1].equals("0") && appState[0].equals("1")){  //camera is temporarily enabled for use
				// Camera.open fails while another app holds the camera, so a null here means the
				// camera is busy. The alarm is then rescheduled instead of disabling the camera
				// mid-use.
				isCameraInUse = getCameraInstance();  //check if camera is being used by another application
				if (isCameraInUse==null){   // case camera in use, check again later
					File file_pas = getFileStreamPath("encFile.txt");  //refreshes the 'pass' array
					if (file_pas.exists()){ 
						pass=FileUtils.getInstance().getPasswordFromTxtFile(this,"encFile.txt");
					}
					scheduleAlarm(pass[2], intent.getStringExtra("originalAppState1"));
				} else {  //case camera not in use
					// The probe itself holds the camera, so it must be released before disabling,
					// or the camera stays locked by this service.
					isCameraInUse.release();  //have to release it since the above check (isCameraInUse = getCameraInstance();) is locking the camera.
					disableCamera(this, intent.getStringExtra("originalAppState1"));  //the camera is not in use so go ahead disable it
					sendCameraChangedBroadcast(intent.getStringExtra("originalAppState1"));  //Send a broadcast about the state change
				}
		} else {
			Log.e(LOG_ERROR, "#Real_ERROR!!!! appState[0]="+appState[0]+" appState[1]="+appState[1]);
		}
     } //end of if else structure to make sure that 'cancel' was not pressed just before this code executed!

	} else {
	File file = getFileStreamPath("StateFile.txt");  //check for the existence of the text file
	if (!file.exists()){  //in case they are running an old version that didn't have the state text file
		Intent i = new Intent(this, PurchaseInstructions.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(i);
	} else {  //the file exists, so should be okay to run.
	appState=FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");  //Grabs the application state from the text file
	// appState[6] "0" sends the user to the purchase screen instead of the camera.
	if (appState[6].equals("0")){  //check for premium version
		Intent i = new Intent(this, PurchaseInstructions.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(i);
	} else {  //continue processing
		File file_pas = getFileStreamPath("encFile.txt");  //refreshes the 'pass' array that has the timer duration setting
		if (file_pas.exists()){ 
			pass=FileUtils.getInstance().getPasswordFromTxtFile(this,"encFile.txt");
		}
		//Check whether the user has a password in store
		String inter=pass[0];
		// A null pass[0] or the sentinel value both mean no password, and the camera opens
		// directly.
		if (inter!=null&&!inter.equals("NoPasswordForMeToday")){  //a password is set, so it has to be entered first
			Intent i = new Intent(this, ResetPassword.class);
			i.putExtra("source","widget");
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.startActivity(i);
		}  else if (appState[0].equals("0")||appState[1].equals("0")) {  // the camera hasn't been disabled by one of the application's timers...
			Intent i = new Intent(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);  //Start the camera just the way Android would have done it! :D
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(i);
			
		} else {   //Remove timer from the camera and then start it!
			
	        // This blocks the worker thread, polling every 50 ms until the service clears
	        // serviceIsRunning. The camera is enabled only after that, so the service cannot
	        // disable it again once it is on.
	        if (CameraDisableService.serviceIsRunning==1){   //stop the running service and wait until it has finished
	        	Intent stopIntent = new Intent();  
	        	stopIntent.setAction("com.telvevan.simplecameradisable.CameraDisableService");
				stopService(stopIntent);
				while(CameraDisableService.serviceIsRunning==1){
				     long futureTime = System.currentTimeMillis()+50;
				     while(System.currentTimeMillis()<futureTime){
				         synchronized (this) {
				            try {
				                wait(Math.max(1, futureTime-System.currentTimeMillis()));
				            } catch (Exception e) {
				            }
				         }
				     }
				}
	        }
			
			devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);  //retrieves a DevicePolicyManager so that it can access devicePolicyManager.setCameraDisabled
			myDeviceAdmin = new ComponentName(this, CameraDeviceAdminReceiver.class);
			devicePolicyManager.setCameraDisabled(myDeviceAdmin, false);
			ToggleWidgetService.UpdateWidgetIcon(UseCameraNow.this, false);  //change icon to reflect camera enabled state
			// The old timer value travels in the alarm extra and comes back through disableCamera.
			// "0" marks the camera as temporarily enabled, which the alarm branch checks.
			String oldAppState1 = appState[1];  //store previous timer, we'll put this back into the alarm, since we'll change the appState[1] to "0" while camera is being used.
			appState[1]="0";
			FileUtils.getInstance().updateStateTxtFile(this, appState);  //update textfile to reflect appState[1]="0"
			Intent i = new Intent(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);  //Start the camera just the way Android would have done it!  :D
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(i);
			scheduleAlarm(pass[2],oldAppState1);         //schedule an alarm to disable the camera again after the timer setting
		}
	  } //end of premium check...
	} //end of if else check for StateFile.txt existence
	}//end of management code that handles incoming requests IF the service was NOT used to initiate the alarm!!!!
}


  //Restores the previous camera state
  public void disableCamera(Context ctx, String oldAppState) {
		
	    // This relies on devicePolicyManager and myDeviceAdmin having been assigned in
	    // onHandleIntent first.
	    appState[1]=oldAppState;  //set the appState[1] to be what it used to be before
		FileUtils.getInstance().updateStateTxtFile(ctx, appState);  //update the master list of different things (camera state, app activation state, etc.)
		
		// "1" means full disable: the location service is stopped before the policy is applied.
		// "2" restarts the service instead.
		if (oldAppState.equals("1")){  //Location service is running so it needs to be killed
	        if (CameraDisableService.serviceIsRunning==1){   //stop the running service and its location updates
	        	CameraDisableService.serviceIsRunning=0;
	        	CameraDisableService.removeLocationUpdates();
	        	Intent intent = new Intent();  
	        	intent.setAction("com.telvevan.simplecameradisable.CameraDisableService");
				ctx.stopService(intent);
	        }
			devicePolicyManager.setCameraDisabled(myDeviceAdmin, true);  // Activate the camera disable functionality on Device Administration
			ToggleWidgetService.UpdateWidgetIcon(ctx, true);  //update the icon to reflect this state
		}
		
	if (oldAppState.equals("2")){
		String screenStatus="on"; 
		if (isScreenOff()){
			screenStatus="off";}
    Intent intent = new Intent();  
    intent.setAction("com.telvevan.simplecameradisable.CameraDisableService");
     intent.putExtra("screen_state", screenStatus);  //send screen state, so we determine whether we should start the service based on shake, or if we should use timing.
	 intent.putExtra("starterApp", "BOOT_RECEIVER");
     ctx.startService(intent);
	}

}
  
	/**
	 * This returns null when the camera is busy or absent. A caller that gets a Camera must
	 * release it.
	 */
	public static Camera getCameraInstance(){
		Camera c = null;
		try {
		    c = Camera.open(); // attempt to get a Camera instance
		}
		catch (Exception e){
		    // Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}
  

	
	public void scheduleAlarm(String timerMinutes, String origAppState_1){

		Long time = new GregorianCalendar().getTimeInMillis();  //Get the start time in milliseconds
		// "0" fires after 2 s. Other values are whole minutes, for example "5" gives 5*60*1000 =
		// 300000 ms. timerMinutes must parse as a long.
		if (timerMinutes.equals("0")){
			time+=2000;  //Add 2 seconds to the current time 
		} else {
			time += Long.parseLong(timerMinutes)*60*1000;  //Add user specified duration to the current time
		}
		Intent intentAlarm = new Intent(this, TakePicAlarmReciever.class);  
		intentAlarm.putExtra("oldState", origAppState_1);  //state to restore when the alarm fires
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The same request code and target make an equal PendingIntent, so a new schedule replaces
		// any pending alarm. Only one restore alarm exists at a time.
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(this, 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));  // 1 is the request code
		SharedPreferences secondSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor seconEditor = secondSharedPref.edit();
        seconEditor.putString("Alarm", "active");  //I save/store data here in case it needs to be cancelled.
        seconEditor.apply();                                  
	}
	
	  /**
	   * LocalBroadcastManager delivers only to receivers registered in this process.
	   */
	  private void sendCameraChangedBroadcast(String camState) {  
		  
			Intent intent = new Intent("widget-change-camera-state");
			intent.putExtra("message", camState);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}

	  @Override
	    public void onDestroy() {
		  super.onDestroy();
		  if (isCameraInUse!=null){ isCameraInUse.release();}
	  }
	  
	    public Boolean isScreenOff(){
	    	 PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	         if (powerManager.isScreenOn()){
	        	 return false;
	         } else {
	        	 return true;
	         }
	    }

	
}   //end of class
