package com.telvevan.simplecameradisable.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import com.telvevan.simplecameradisable.utils.FileUtils;
import com.telvevan.simplecameradisable.CameraDeviceAdminReceiver;
import com.telvevan.simplecameradisable.R;
import com.telvevan.simplecameradisable.SimpleCameraDisable;

/**
 * Foreground service that disables the camera through the device admin while the network location
 * fix is inside the saved area, and enables it outside. Receivers share its state through the
 * static fields.
 */
public class CameraDisableService extends Service implements LocationListener{
	
	// Debug variables
	protected static final String LOG_TAG = "test";
	protected static final String LOG_NOT = "::Notifications";
	protected static final String LOG_ERROR = "::WidgetError";
	
	static final int ONGOING_NOTIFICATION = 1;
	
	private static LocationListener listener;
	Location location;
	private Boolean isGoodLocation;
	Location bestLocation;
	private static LocationManager locationManager; 
	private String screenState;
	private Boolean isEmulatorMode = false;
	String notiText = "";
	String networkProvider = "network";
	
	public static int networkProviderStatus;
	
	private int minTimeNPBattery = 5000;
	private int minDistanceNPBattery  = 0;
	private static final int ONE_MINUTES  = 1000 * 60;

	public static int serviceIsRunning;
	BroadcastReceiver mReceiver;
	
	// Camera details
	public static int cameraStatus; // 2 if disabled, 1 if enabled, 0 if unknown
	static DevicePolicyManager devicePolicyManager;
	static ComponentName myDeviceAdmin;
	
	// service details
	final static String serviceStateTxtFile = "ServiceStateFile.txt";
	/**
	 * Written to ServiceStateFile.txt one entry per line. Its length of 2 also sets how many lines
	 * getServiceStateFromTxtFile reads.
	 */
	static String [] serviceState = new String [2]; // [0] camera status, [1] service running status
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		    super.onCreate();
		    
		    // Create the file with defaults ("1", "0") on first run so a later boot restore has
		    // lines to parse.
		    File serviceFile = getFileStreamPath(serviceStateTxtFile);
			if(!serviceFile.exists()){
				createServiceStateTxtFile(this);
			}
		    
			// Listen for location area changes sent by the main activity
			LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				      new IntentFilter("lat_lon_changed"));
	    
		    // Use to notify service is running
		    serviceIsRunning = 1;
		    
		    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		    filter.addAction(Intent.ACTION_SCREEN_OFF);
		    mReceiver = new ScreenReceiver();
		    registerReceiver(mReceiver, filter);
		    
		    // Set camera status
		    cameraStatus = 0;
		    
		    //if user wants to install and run at the same time in emulator mode
		    if(isEmulatorMode){
		    	networkProvider = "gps";
		    }
		    
            // Get DevicePolicyService service
    	    devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
    	    // Get reference to the AdministratorReceiver class to be added in Manifest file
            myDeviceAdmin = new ComponentName(this, CameraDeviceAdminReceiver.class);
	}
	
	//////////////////////////////////////////////////////////
	String[] appStateReplica = new String [FileUtils.appState.length];
	/**
	 * The broadcast carries an [index, value] pair for the app state. A recheck happens only if a
	 * fix already exists and the provider is enabled.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
	    public void onReceive(Context context, Intent intent) {
		String [] appStateParam = intent.getStringArrayExtra("appStateChanged");
		// Indexes 2 and 3 are the latitude and longitude and 4 is the radius in metres. For
		// example {"4","150"} sets the radius to 150 m.
		appStateReplica[Integer.valueOf(appStateParam[0])] = appStateParam[1];
		
		// in case the application changes the location area, recheck the last best location
		boolean netwrokIsEnabled = locationManager.isProviderEnabled(networkProvider);
		if(bestLocation != null && netwrokIsEnabled){
			checkLocation(bestLocation);
		}
			
	 	}
	};
	//////////////////////////////////////////////////////////
	
	// Unused; location updates are handled by the inner listener
	@Override
	public void onLocationChanged(Location location) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId){
		super.onStartCommand(intent, flags, startId);
		// The system restarts the sticky service with no intent: restore it as after a boot.
		if(intent == null){
			intent = new Intent().putExtra("screen_state", "on").putExtra("starterApp", "BOOT_RECEIVER");
		}
		// Expected values are "on", "off" and "off_with_password". Any other value keeps the
		// previous screenState. "off_with_password" is stored as "password_off".
		String screenMode = intent.getStringExtra("screen_state");
		
		if(screenMode.equals("on")){
			screenState = "on";
		}else if(screenMode.equals("off")){
			 screenState = "off";
		}else if(screenMode.equals("off_with_password")){
			 screenState = "password_off";
		}
		
		// Initialize Location Listener, after removing the updates of the one it replaces
		removeLocationUpdates();
		listener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				
				// This is a reference comparison. The same object as the current best always
				// counts as good, so checkLocation runs again for it.
				if(location != bestLocation){

		         isGoodLocation = isBetterLocation(location, bestLocation);
		              
				}else{
					isGoodLocation = true;
				}
		        
				if(isGoodLocation){
					bestLocation = location;
					checkLocation(location);
				}
				
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		
		
		// Acquire a reference to the system Location Manager
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	    
		boolean netwrokEnabled = locationManager.isProviderEnabled(networkProvider);
		
		// This flag lets LocationProviderChangedReceiver detect a change from disabled (0) to
		// enabled (1).
		if(netwrokEnabled){
			networkProviderStatus = 1;
		}else{
			networkProviderStatus = 0;
		}
		
		// Call method from main activity to update appState variable
		appStateReplica = FileUtils.getInstance().getStateFromTxtFile(getApplicationContext(), "StateFile.txt");
		
		// if started by the app's activity, the boot receiver or a provider change
		if(intent.getStringExtra("starterApp").equals("SIMPLE_ACTIVITY") || intent.getStringExtra("starterApp").equals("BOOT_RECEIVER") || intent.getStringExtra("starterApp").equals("PROVIDER_CHANGED")){
			
			// Restore camera status from the service state file after boot
			if(intent.getStringExtra("starterApp").equals("BOOT_RECEIVER")){
				// Index 0 of the service file is the camera status, e.g. "2" restores the camera
				// as disabled. A PROVIDER_CHANGED start keeps whatever switchCamera already set.
				serviceState = getServiceStateFromTxtFile(getApplicationContext(),serviceStateTxtFile);
				cameraStatus = Integer.parseInt(serviceState[0]);
			}else if(intent.getStringExtra("starterApp").equals("SIMPLE_ACTIVITY")){
				// A start from the activity assumes the camera is enabled until the first fix is
				// checked.
				cameraStatus = 1;
			}
		
				// Without the network provider the location cannot be checked. The camera then
				// falls back to enabled if no password is saved and disabled otherwise. Tapping
				// the notification opens the location settings.
				if(!netwrokEnabled){
					
					notiText = (String) getText(R.string.notification_no_providers);
					int notiIcon = R.drawable.alert_icon;
					Intent notificationIntent =  new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					
					// check if password is set in order to disable or enable camera accordingly
					FileUtils.passAndRate = FileUtils.getInstance().getPasswordFromTxtFile(getApplicationContext(), "encFile.txt");

					// "NoPasswordForMeToday" in passAndRate[0] marks that no password is set.
					if(FileUtils.passAndRate[0].equals("NoPasswordForMeToday")){
						devicePolicyManager.setCameraDisabled(myDeviceAdmin, false);
						ToggleWidgetService.UpdateWidgetIcon(this,false);
						cameraStatus = 1;
					}else{
						devicePolicyManager.setCameraDisabled(myDeviceAdmin, true);
						ToggleWidgetService.UpdateWidgetIcon(this,true);
						cameraStatus = 2;
					}
					
					Notification notification = new Notification(notiIcon, getText(R.string.app_name), System.currentTimeMillis());
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
					notification.setLatestEventInfo(this, getText(R.string.notification_title), notiText, pendingIntent);
					// Uses the same id that checkLocation later passes to notify, so those
					// notifications replace this one.
					startForeground(ONGOING_NOTIFICATION, notification);
				}else{
					
					// apply the current camera status
					if(cameraStatus == 2){
						

					notiText = (String) getText(R.string.notification_camera_disabled);
					int notiIcon = R.drawable.off_icon;
					Intent notificationIntent =  new Intent(this, SimpleCameraDisable.class);
					devicePolicyManager.setCameraDisabled(myDeviceAdmin, true);
					ToggleWidgetService.UpdateWidgetIcon(this,true);

					Notification notification = new Notification(notiIcon, getText(R.string.app_name), System.currentTimeMillis());
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
					notification.setLatestEventInfo(this, getText(R.string.notification_title), notiText, pendingIntent);
					startForeground(ONGOING_NOTIFICATION, notification);
					}else{
						notiText = (String) getText(R.string.notification_camera_enabled);
						int notiIcon = R.drawable.on_icon;
						Intent notificationIntent =  new Intent(this, SimpleCameraDisable.class);
						devicePolicyManager.setCameraDisabled(myDeviceAdmin, false);
						ToggleWidgetService.UpdateWidgetIcon(this,false);

						Notification notification = new Notification(notiIcon, getText(R.string.app_name), System.currentTimeMillis());
						PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
						notification.setLatestEventInfo(this, getText(R.string.notification_title), notiText, pendingIntent);
						startForeground(ONGOING_NOTIFICATION, notification);
					}
				}	
		}

			// When the state is "off", no updates are requested. ScreenReceiver has already
			// removed them, and they resume only on the next start command.
			if (!screenState.equals("off")) {
				
				// if started by boot receiver we need to check if screen is on, if so set provider parameters accordingly and if not so set other parameters
				if(screenState.equals("on")){
				
				// After boot the screen can already be off without any SCREEN_OFF broadcast, so
				// the power manager is asked directly.
				if (intent.getStringExtra("starterApp").equals(
						"BOOT_RECEIVER")) {
					// Check if screen is on
					PowerManager pm = (PowerManager) this
							.getSystemService(Context.POWER_SERVICE);
					boolean isScreenOn = pm.isScreenOn();
					if (isScreenOn) {
						// Screen on: updates every 5000 ms with no minimum distance.
						minDistanceNPBattery = 0;
						minTimeNPBattery = 5000;
					} else {
						// Screen off: at most every 300000 ms (5 × 60000) and only after 200 m of
						// movement.
						minTimeNPBattery = 5 * ONE_MINUTES;
						minDistanceNPBattery = 200;
					}
				} else {
					minDistanceNPBattery = 0;
					minTimeNPBattery = 5000;
				}

				}else if(screenState.equals("password_off")){ // in case it is triggered by onReceive event of screenReceiver

					minTimeNPBattery = 5 * ONE_MINUTES;
					minDistanceNPBattery = 200;

				}
			// Apply the last known fix now so the camera state is right before the first update
			// arrives.
			location = locationManager.getLastKnownLocation(networkProvider);
			if (location != null) {
				checkLocation(location);
			}
			
			locationManager.requestLocationUpdates(networkProvider,
					minTimeNPBattery, minDistanceNPBattery,
					listener);
			}
		
		// The system recreates the service after killing it.
		return START_STICKY;
	}
	
	
	@Override
	public void onDestroy(){
	super.onDestroy();
		// Updates are removed and the password fallback applied only while the service is marked
		// running. A saved password leaves the camera disabled after stop.
		if(serviceIsRunning == 1){

			locationManager.removeUpdates(listener);
			// if a password is set, keep the camera disabled
			FileUtils.passAndRate = FileUtils.getInstance().getPasswordFromTxtFile(getApplicationContext(), "encFile.txt");

			if(!FileUtils.passAndRate[0].equals("NoPasswordForMeToday")){
				devicePolicyManager.setCameraDisabled(myDeviceAdmin, true);
				ToggleWidgetService.UpdateWidgetIcon(this,true);
				cameraStatus = 2;
			}
		}
		// Write in service state file service was stopped
		serviceState[0] = String.valueOf(cameraStatus);
		// Index 1 set to "0" records that the service is stopped.
		serviceState[1] = "0";
		
		updateServiceStateTxtFile(getApplicationContext(),serviceState);
		
		stopForeground(true);
		// Both receivers were registered in onCreate and must be unregistered here.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		unregisterReceiver(mReceiver);
		
		serviceIsRunning = 0;
		
	}
	
	
	/** Determines whether one Location reading is better than the current Location fix
	  * @param location  The new Location that you want to evaluate
	  * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	  */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
	    if (currentBestLocation == null) {
	        // A new location is always better than no location
	        return true;
	    }

	    // Check whether the new location fix is newer or older
	    long timeDelta = location.getTime() - currentBestLocation.getTime();
	    
	    // ONE_MINUTES is 60000 ms, so a fix taken 90000 ms after the current best is significantly
	    // newer and wins regardless of accuracy.
	    boolean isSignificantlyNewer = timeDelta > ONE_MINUTES;
	    boolean isSignificantlyOlder = timeDelta < -ONE_MINUTES;
	    boolean isNewer = timeDelta > 0;
    	
	    // If it's been more than one minute then use the new location
	    // regardless of the accuracy
	    if (isSignificantlyNewer) {
	        return true;
	    // If the new location is more than one minute older, it must be worse
	    } else if (isSignificantlyOlder){
	        return false;
	    }
	    
	    // Check whether the new location fix is more or less accurate
	    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	    // The cast truncates the difference, e.g. 150.7 − 20.2 = 130.5 becomes 130, which is below
	    // the 200 m limit.
	    boolean isLessAccurate = accuracyDelta > 0;
	    boolean isMoreAccurate = accuracyDelta < 0;
	    boolean isSignificantlyLessAccurate;
	    
	    // An accuracy of 0 means the fix reports no accuracy. Such a fix is neither more nor less
	    // accurate, so it wins only when it is newer.
	    if(location.getAccuracy()!=0){

	    isSignificantlyLessAccurate = accuracyDelta > 200;

	    }else{
	    	isLessAccurate = false;
	    	isMoreAccurate = false;
	    	isSignificantlyLessAccurate = true;
	    }
	    // If the new location is more accurate than the previous one, it is better
	    if (isMoreAccurate) {
	        return true;
	    }
	    
	    // Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(location.getProvider(),
			    currentBestLocation.getProvider());
		
		 // If location is newer and not less accurate, then it is better
	    if (isNewer && !isLessAccurate) {
	        return true;
	    // If location is newer, less accurate but from the same provider, it is better
	    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	        return true;
	    }
	    
	    return false;
	}
	
	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
	    // A null provider matches only another null provider.
	    if (provider1 == null) {
	      return provider2 == null;
	    }
	    return provider1.equals(provider2);
	}

	/**
	 * Disables the camera when the fix is within radius [4] metres of point ([2], [3]) and enables
	 * it otherwise. It acts only when the status changes, so repeated fixes do not reapply the
	 * policy or rewrite the file.
	 */
	public void checkLocation(Location location){
		
				
		Notification notificationOn = new Notification(R.drawable.on_icon, getText(R.string.notification_camera_enabled),
			         System.currentTimeMillis());
		
		Notification notificationOff = new Notification(R.drawable.off_icon, getText(R.string.notification_camera_disabled),
		         System.currentTimeMillis());
		
		Intent notificationIntent = new Intent(this, SimpleCameraDisable.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notificationOn.setLatestEventInfo(this, getText(R.string.notification_title), getText(R.string.notification_camera_enabled), pendingIntent);
		notificationOff.setLatestEventInfo(this, getText(R.string.notification_title), getText(R.string.notification_camera_disabled), pendingIntent);
		String ns = Context.NOTIFICATION_SERVICE;
		
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		
		// Latitude, longitude and radius must be present and non-empty. Latitude and longitude
		// must also not be the partial inputs ".", "-" or "-.", which parseDouble rejects.
		if (appStateReplica[2] != null && appStateReplica[3] != null && appStateReplica[4] != null && !appStateReplica[2].equals("") && !appStateReplica[3].equals("") && !appStateReplica[4].equals("")
				&& !appStateReplica[2].equals(".") && !appStateReplica[3].equals(".") && !appStateReplica[2].equals("-") && !appStateReplica[3].equals("-") && !appStateReplica[2].equals("-.") && !appStateReplica[3].equals("-.")
				&& location != null) {
			
			float[] results = new float[1];
			// results[0] is the distance in metres. For example, 120 m with a radius of "150"
			// counts as inside, so the camera is disabled.
			Location.distanceBetween(Double.parseDouble(appStateReplica[2]), Double.parseDouble(appStateReplica[3]), location.getLatitude(), location.getLongitude(), results);
			if(results[0] <= Float.parseFloat(appStateReplica[4])){
				// Status 0 (unknown) is handled by both branches, so the first valid fix always
				// applies a state.
				if(cameraStatus == 1 || cameraStatus == 0){
						cameraStatus = 2;
						devicePolicyManager.setCameraDisabled(myDeviceAdmin, true);
						ToggleWidgetService.UpdateWidgetIcon(this,true);
						mNotificationManager.notify(ONGOING_NOTIFICATION, notificationOff);
						
						// Save camera status in service state file
						serviceState[0] = String.valueOf(cameraStatus);
						serviceState[1] = "0";
						
						updateServiceStateTxtFile(getApplicationContext(),serviceState);
				
				}
			}else{
				if(cameraStatus == 2 || cameraStatus == 0){
				
					cameraStatus = 1;
					devicePolicyManager.setCameraDisabled(myDeviceAdmin, false);
					ToggleWidgetService.UpdateWidgetIcon(this,false);
					mNotificationManager.notify(ONGOING_NOTIFICATION, notificationOn);     
					
					// Save camera status in service state file
					serviceState[0] = String.valueOf(cameraStatus);
					serviceState[1] = "0";
					
					updateServiceStateTxtFile(getApplicationContext(),serviceState);
				}
			}
		}
		
	}

	/**
	 * Restarts the service with the new screen state. Without a password, SCREEN_OFF removes
	 * updates and the restart requests none. With a password, updates are removed on both events
	 * and requested again at the slower rate while the screen is off.
	 */
	public class ScreenReceiver extends BroadcastReceiver {

		private String screenNow;

		@Override
		public void onReceive(Context context, Intent intent){
			
			// Set password status
			FileUtils.passAndRate = FileUtils.getInstance().getPasswordFromTxtFile(getApplicationContext(), "encFile.txt");
			// "NoPasswordForMeToday" marks that no password is set.
			if(FileUtils.passAndRate[0].equals("NoPasswordForMeToday")){
				
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				screenNow = "off";
				locationManager.removeUpdates(listener);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				screenNow = "on";
			}
			}else{
				if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
					locationManager.removeUpdates(listener);
					screenNow = "on";
				}else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
					locationManager.removeUpdates(listener);
					screenNow = "off_with_password";
				}
			}
				  Intent serviceIntent = new Intent(context,
							CameraDisableService.class);
					serviceIntent.putExtra("screen_state", screenNow);
					// "SCREEN_ONOF" skips the camera and notification setup in onStartCommand and
					// only adjusts location updates.
					serviceIntent.putExtra("starterApp", "SCREEN_ONOF");
					context.startService(serviceIntent);
		}

	}
	
	/**
	 * Uses devicePolicyManager and myDeviceAdmin set in onCreate. It updates cameraStatus (2
	 * disabled, 1 enabled) and the widget, but not the service state file.
	 */
	public static void switchCamera(Context context, Boolean isOff){
		devicePolicyManager.setCameraDisabled(myDeviceAdmin, isOff);
		ToggleWidgetService.UpdateWidgetIcon(context, isOff);
		if(isOff){
			cameraStatus = 2;
		}else{
			cameraStatus = 1;
		}
	}
	
	public static void removeLocationUpdates(){
		if (locationManager != null && listener != null) locationManager.removeUpdates(listener);
	}
	
	/** Creates the service state file with its default values
	  *
	  */
	    public static void createServiceStateTxtFile(Context ctx) {
	        // MODE_PRIVATE replaces any existing file. It writes "1\n0" with no trailing newline.
	        // IOExceptions are ignored.
	        FileOutputStream fos = null;
	        String FILENAME = "ServiceStateFile.txt";
	        try {
	            fos = ctx.openFileOutput(FILENAME, Context.MODE_PRIVATE);
	            OutputStreamWriter out = new OutputStreamWriter(fos);
	            
	            /* I will save the following data: 
	             * [0] = camera status
	             * [1] = serviceRunning
	             * */

	                out.write("1"); // initial camera status
	                out.write("\n");
	                out.write("0"); // serviceRunning
	                out.flush();
	            
	            out.close();
	        } catch (IOException e) {
	        } finally {
	            if (fos != null) {
	                try {
	                    fos.flush();
	                    fos.close();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }
	    
	  /** update serviceStateTxtFile 
	   * 
	   * @param ctx
	   * @param arrayToUpdate
	   */
public static void updateServiceStateTxtFile(Context ctx, String [] arrayToUpdate) {
	        FileOutputStream fos = null;
	        String FILENAME = "ServiceStateFile.txt";
	        try {
	            fos = ctx.openFileOutput(FILENAME, Context.MODE_PRIVATE);
	            OutputStreamWriter out = new OutputStreamWriter(fos);

	                // Each entry is followed by a newline, e.g. {"2","0"} is written as "2\n0\n".
	                for (int i=0 ; i<arrayToUpdate.length ; i++) {
	                    out.write(arrayToUpdate[i]);
	                    out.write("\n");
	                }
	                 out.flush();
	            
	            out.close();
	        } catch (IOException e) {
	        } finally {
	            if (fos != null) {
	                try {
	                    fos.flush();
	                    fos.close();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }
	    
	  
	  /** Reads the service state lines from the given file.
	   * 
	   * @param context
	   * @param fileName
	   * @return List of data, or null if the file could not be read
	   */
	    public static String [] getServiceStateFromTxtFile(Context context, String fileName){
	    	String [] items = null;
	    	try {
	    		StringBuffer outStringBuf = new StringBuffer();
		        // Reads exactly serviceState.length lines. A short file leaves the missing entries
		        // null, and a missing file returns null.
		        items= new String[serviceState.length];

	        FileInputStream fIn = context.openFileInput(fileName);     
	        InputStreamReader isr = new InputStreamReader(fIn);     
	        BufferedReader inBuff = new BufferedReader(isr);     
	        String inputLine = "";     
	        for (int iLine = 0; iLine < items.length; iLine++) { 
	          //Read the next line and append to outStringBuf 
	            inputLine = inBuff.readLine();     
	            outStringBuf.append(inputLine);     
	            outStringBuf.append("\n"); 
	            items[iLine] = inputLine;
	            }
		        inBuff.close();
		       
	        }catch (java.io.IOException io) {
	        	items = null;
			}
			return items;
	    }


}
