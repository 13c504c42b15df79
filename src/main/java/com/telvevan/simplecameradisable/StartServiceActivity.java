package com.telvevan.simplecameradisable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvevan.simplecameradisable.services.CameraDisableService;

/**
 * Starts the service that its "service" extra names ("dis_cam" is CameraDisableService) with the
 * same "screen_state" and "starterApp" extras, then finishes.
 */
public class StartServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("dis_cam".equals(getIntent().getStringExtra("service"))) {
			Intent service = new Intent(this, CameraDisableService.class);
			service.putExtras(getIntent());
			startService(service);
		}
		finish();
	}
}
