/*
 * When its alarm fires, enables the camera without a notification and records mode "0" in the
 * state file. cancelUnblock finds the pending alarm by the same request code 0 and intent and
 * cancels it.
 */
package com.telvevan.simplecameradisable.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvevan.simplecameradisable.utils.AppUtils;
import com.telvevan.simplecameradisable.utils.FileUtils;

/**
 * The alarm that unblocks the camera again; the pro version cancels it.
 */
public class UnblockCameraReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtils.getInstance().enableCamera(context, false);
		// The file is read again because the receiver may run in a process where appState was
		// never loaded.
		FileUtils.appState = FileUtils.getInstance().getStateFromTxtFile(context, FileUtils.stateTxtFile);
		FileUtils.appState[1] = "0";
		FileUtils.getInstance().updateStateTxtFile(context, FileUtils.appState);
	}

	public static void cancelUnblock(Context context) {
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, UnblockCameraReceiver.class), PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
			pendingIntent.cancel();
		}
	}
}
