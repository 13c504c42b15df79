/*
 * Stores a new password and, in location mode, warns when the network location provider is off.
 * onCreate loads the password array and the app state array from their text files through
 * FileUtils. setPasswordButton validates the two fields, writes the password into entry 0 and
 * saves the array, checks the provider, and then opens SimpleCameraDisable. The provider check
 * reads static flags of CameraDisableService, so it applies only while that service reports it is
 * running.
 */
package com.telvevan.simplecameradisable;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.telvevan.simplecameradisable.utils.FileUtils;
import com.telvevan.simplecameradisable.services.CameraDisableService;

public class SetPassword extends Activity {
	// GLOBAL VARIABLES
	static String[] passRate = new String[FileUtils.passAndRate.length];
	static String[] myAppState = new String[FileUtils.appState.length];

	// ACTIVITY VARIABLES
	EditText passwordET, retypeET;
	private LocationManager locationManager;
	String networkProvider = LocationManager.NETWORK_PROVIDER;
	
	// extra variables for setting up the notification
		private int requiredIcon;
		private String textToShow;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		
		// activity variables
		passwordET = super.findViewById(R.id.passwordED);
		retypeET = super.findViewById(R.id.passwordED2);
	      
		passwordET.getBackground().setColorFilter(Color.parseColor("#c33d50"), PorterDuff.Mode.SRC_ATOP);
		retypeET.getBackground().setColorFilter(Color.parseColor("#c33d50"), PorterDuff.Mode.SRC_ATOP);
		    
		// populate global variables
	    passRate = FileUtils.getInstance().getPasswordFromTxtFile(this,"encFile.txt");
	    myAppState = FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");

	}
	
	public void setPasswordButton(View v){
		
		
		String pass = String.valueOf(passwordET.getText());
		String pass1 = String.valueOf(retypeET.getText());
		
		
		// An empty first field is reported before a mismatch even when the fields differ; only a
		// mismatch clears both fields, so the user retypes both.
		if (pass.equals("") || !pass.equals(pass1)) {
			if  (pass.equals("")) {
				Toast.makeText(this,"Please insert password", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this,"Password verification failed", Toast.LENGTH_LONG).show();
				passwordET.setText(""); 
				retypeET.setText("");
			}
		} else {
			// Only entry 0 changes; the other entries loaded in onCreate, such as the delay at
			// index 2 edited by SettingsActivity, are written back as they were read.
			passRate[0]=pass;
			FileUtils.getInstance().updatePasswordTxtFile(this, passRate);
			
			// so if service is running with dynamic location activated check				
			if (myAppState[1].equals("2") && CameraDisableService.serviceIsRunning == 1){ 
				locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
				Intent alertIntent = null;
				boolean netwrokEnabled;
				
				netwrokEnabled = locationManager.isProviderEnabled(networkProvider);
				
				if (!netwrokEnabled) {
					
					// Notify that there is no location provider available
					
					textToShow = (String) getText(R.string.notification_no_providers);
					requiredIcon = R.drawable.alert_icon;
					
					// The camera is switched with true, and the service's networkProviderStatus is
					// cleared to 0, before the user is alerted.
					CameraDisableService.switchCamera(this, true);
					
					
					CameraDisableService.networkProviderStatus = 0;
					
					// launch activity to enable location
					alertIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS); // activate location
					
					// add notification
					Notification notificationAlert = new Notification(requiredIcon,
																	 getText(R.string.app_name),
								                                     System.currentTimeMillis());
				
					// Tapping the notification fires this PendingIntent, which opens the system
					// location settings screen so the provider can be turned on.
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, alertIntent, 0);
					
					notificationAlert.setLatestEventInfo(this, getText(R.string.notification_title),
                            textToShow,
                            pendingIntent);
					
					String ns = Context.NOTIFICATION_SERVICE;
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
					// Id 1 means a later notify with the same id replaces this alert instead of
					// adding a second one.
					mNotificationManager.notify(1, notificationAlert);
				} // if provider not enabled
				
			} // if dynamic location was set
			
			// Reached after every successful save, whether or not the provider alert was posted.
			Intent intent = new Intent(this,SimpleCameraDisable.class);
			startActivity(intent);

		} // if still here then password was enterd ok
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.set_password, menu);
		return true;
	}

}
