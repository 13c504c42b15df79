/*
 * Restores the camera service after the device boots, when the app's saved state says it was
 * running, which means the second entry of StateFile.txt is "2".
 */
package com.telvevan.simplecameradisable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import com.telvevan.simplecameradisable.utils.FileUtils;
import com.telvevan.simplecameradisable.services.CameraDisableService;

public class BootReceiver extends BroadcastReceiver {

	private String[] appStateOnBoot;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// called when the device has booted; restarts the service if the app was running before
		if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
			File file = context.getFileStreamPath("StateFile.txt");
			// Without the state file nothing is read and the service stays stopped.
			if(file.exists()){
				appStateOnBoot = FileUtils.getInstance().getStateFromTxtFile(context, "StateFile.txt");
				// application is not stoped before reboot
				if(appStateOnBoot[1].equals("2")){
					Intent serviceIntent = new Intent(context, CameraDisableService.class);
					serviceIntent.setAction("com.telvevan.simplecameradisable.CameraDisableService");
					serviceIntent.putExtra("screen_state", "on");
					// The BOOT_RECEIVER starter makes the service reload the camera status from
					// its own state file and choose its location update intervals from whether the
					// screen is really on.
					serviceIntent.putExtra("starterApp", "BOOT_RECEIVER");
					context.startService(serviceIntent);
				}
			}
		}
	}
}
