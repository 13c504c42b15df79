/*
 * Forwards an alarm broadcast to UseCameraNowService as queued work. It marks the work with
 * ThisIsAnAlarm "YES" and copies the incoming "oldState" extra into "originalAppState1"; if
 * oldState is missing, null is passed on.
 */
package com.telvevan.simplecameradisable.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvevan.simplecameradisable.services.UseCameraNowService;

public class TakePicAlarmReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("::WidgetError", "#12 Alarm Reciever was called");
		
		Intent startServiceIntent = new Intent(context, UseCameraNowService.class);
		startServiceIntent.putExtra("ThisIsAnAlarm", "YES");
		startServiceIntent.putExtra("originalAppState1", intent.getStringExtra("oldState")); // put the original appState in an extra
		UseCameraNowService.enqueueWork(context, startServiceIntent);	
	}

}
