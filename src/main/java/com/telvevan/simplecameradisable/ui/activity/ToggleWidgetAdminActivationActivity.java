/*
 * Asks the user to make CameraDeviceAdminReceiver a device admin and records the answer in
 * StateFile.txt through FileUtils. onCreate looks up the DevicePolicyManager and builds the admin
 * component, and onResume opens the system activation screen with request code 20.
 * onActivityResult writes entries 0 and 1 of the state file as "1" or "0" depending on the
 * outcome. Only on success does it also disable the camera and refresh the widget icon, and the
 * activity finishes after any result.
 */
package com.telvevan.simplecameradisable.ui.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.telvevan.simplecameradisable.CameraDeviceAdminReceiver;
import com.telvevan.simplecameradisable.R;
import com.telvevan.simplecameradisable.services.ToggleWidgetService;
import com.telvevan.simplecameradisable.utils.FileUtils;

public class ToggleWidgetAdminActivationActivity extends Activity {

    DevicePolicyManager devicePolicyManager;
    ComponentName myDeviceAdmin;
    /**
     * Replaced as a whole by the array that getStateFromTxtFile returns, so its initial 16 empty
     * slots matter only until the first result arrives.
     */
    static String[] appState = new String[16];
    /**
     * Tags the activation request so that onActivityResult acts only on that reply.
     */
    static final int ACTIVATION_REQUEST = 20;

    /**
     * Uses devicePolicyManager and myDeviceAdmin, which onCreate sets, also when the activity is
     * recreated while the request is open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVATION_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                //the user has activated the device admin
                appState=FileUtils.getInstance().getStateFromTxtFile(this,"StateFile.txt");
                // The state is read fresh from the file, changed in entries 0 and 1 only, and
                // written back, so the other entries keep their stored values.
                appState[0] = "1";
                appState[1] = "1";
                FileUtils.getInstance().updateStateTxtFile(this,appState);
                // With admin now granted, the camera can be disabled, and the widget icon is
                // redrawn with true to match.
                devicePolicyManager.setCameraDisabled(myDeviceAdmin,true);
                ToggleWidgetService.UpdateWidgetIcon(this,true);
            } else {
                // Any other result, including the user cancelling the screen, stores "0" in both
                // entries and leaves the camera untouched.
                appState=FileUtils.getInstance().getStateFromTxtFile(this,"StateFile.txt");
                appState[0] = "0";
                appState[1] = "0";
                FileUtils.getInstance().updateStateTxtFile(this,appState);
            }
        }
        finish(); /* close this activity */
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toggle_widget_admin_activation);
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        myDeviceAdmin = new ComponentName(this, CameraDeviceAdminReceiver.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toggle_widget_admin_activation, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activation screen is started from onResume, so it is requested each time the
        // activity comes to the front, not only after onCreate.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, myDeviceAdmin);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_message));
        startActivityForResult(intent, ACTIVATION_REQUEST);
    }
}
