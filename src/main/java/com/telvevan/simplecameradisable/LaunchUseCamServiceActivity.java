package com.telvevan.simplecameradisable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvevan.simplecameradisable.services.UseCameraNowService;

/**
 * Opened by widget button 2 and the main screen: hands its extras ("ThisIsAnAlarm") to
 * UseCameraNowService and finishes.
 */
public class LaunchUseCamServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_use_cam_service);
		Intent work = new Intent(this, UseCameraNowService.class);
		work.putExtras(getIntent());
		UseCameraNowService.enqueueWork(this, work);
		finish();
	}
}
