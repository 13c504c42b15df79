/*
 * Asks the user to make the app a device administrator when the widget is used before setup, then
 * records the outcome. onResume sends the system add-device-admin request for
 * CameraDeviceAdminReceiver. onActivityResult writes state entries 0 and 1 through FileUtils and
 * finishes.
 */
package com.telvevan.simplecameradisable;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import com.telvevan.simplecameradisable.utils.FileUtils;
import com.telvevan.simplecameradisable.services.ToggleWidgetService;

public class ToggleWidgetAdminActivation extends Activity {
	
	//GLOBAL VARIABLES
	static final int ACTIVATION_REQUEST = 20; // Used for admin activation
	/**
	 * The size of 16 does not matter, because onActivityResult replaces this array with the one
	 * FileUtils reads.
	 */
	static String[] appState = new String[16];
	
	DevicePolicyManager devicePolicyManager;
	ComponentName myDeviceAdmin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toggle_widget_admin_activation);
		
		devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		
		myDeviceAdmin = new ComponentName(this,
				CameraDeviceAdminReceiver.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Sent from onResume rather than onCreate, so the request is sent again whenever this
		// activity returns to the front before finishing.
		Intent intentToggle = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intentToggle.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, myDeviceAdmin);
		intentToggle.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				"Sometimes camera is a real problem...");
		
		startActivityForResult(intentToggle,ACTIVATION_REQUEST);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
        case ACTIVATION_REQUEST:
        	// On approval, entries 0 and 1 become "1", the camera is disabled through the newly
        	// added admin, and the widget icon is updated with true. On refusal, both entries go
        	// back to "0" and the camera is left as it was.
        	if (resultCode == Activity.RESULT_OK) {
        		// do this because widget doesn't go through main activity initial setup checks
 		    	appState = FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt"); 		
 		    	appState[0] = "1";
 		    	appState[1] = "1";
 		    	FileUtils.getInstance().updateStateTxtFile(this, appState);
        		
        		devicePolicyManager.setCameraDisabled(myDeviceAdmin, true);
        		ToggleWidgetService.UpdateWidgetIcon(this,true);	
        	} else {
        		// do this because widget doesn't go through main activity initial setup checks
 		    	appState = FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt"); 		
 		    	appState[0] = "0";
 		    	appState[1] = "0";
 		    	FileUtils.getInstance().updateStateTxtFile(this, appState);
        	}
        }
        
        // Reached after any request code, so the activity always closes after one result.
        finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.toggle_widget_admin_activation, menu);
		return true;
	}

}
