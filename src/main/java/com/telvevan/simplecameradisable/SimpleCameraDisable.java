/*
 * Loads the state, password and time files into FileUtils' static arrays before building the
 * screen. It binds the latitude, longitude and radius fields to appState[2], [3] and [4]. The
 * shown mode is redrawn from the state file on resume and on each local state broadcast.
 * By-location checks pro status, admin activation and location permission in turn before setting
 * mode "2" and starting CameraDisableService. The location button fetches coordinates from
 * SetLocation and writes them into the fields, whose watchers save them.
 */
package com.telvevan.simplecameradisable;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvevan.simplecameradisable.services.CameraDisableService;
import com.telvevan.simplecameradisable.sharedpref.MySharedPreference;
import com.telvevan.simplecameradisable.ui.activity.BuyProVersionActivity;
import com.telvevan.simplecameradisable.ui.activity.ToggleWidgetAdminActivationActivity;
import com.telvevan.simplecameradisable.ui.activity.TransparentWidgetActivity;
import com.telvevan.simplecameradisable.ui.activity.WhiteListActivity;
import com.telvevan.simplecameradisable.utils.FileUtils;

/**
 * The launcher: creates and loads the state files, shows the camera's mode and the location area,
 * and opens the other screens.
 */
public class SimpleCameraDisable extends Activity {

	static boolean isEmulatorMode = false;

	/**
	 * One request code serves both the permission request and startActivityForResult, and
	 * onActivityResult matches on it.
	 */
	static final int LOCATION_REQUEST = 1;

	TextView cameraModeTV;
	EditText latitudeET, longitudeET, radiusET;

	/** The services tell this screen when the camera's state changed. */
	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showCameraMode();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The files must exist and be loaded here, because areaField and showCameraMode below
		// index straight into FileUtils.appState.
		FileUtils.getInstance().createAndCheckFiles(this);
		FileUtils.getInstance().initState(this);
		FileUtils.getInstance().initPassword(this);
		FileUtils.getInstance().initDayTime(this);
		setContentView(R.layout.activity_main);

		cameraModeTV = findViewById(R.id.camera_mode);
		latitudeET = areaField(R.id.latitude, 2);
		longitudeET = areaField(R.id.longitude, 3);
		radiusET = areaField(R.id.radius, 4);

		// All three actions run the same redraw. The receiver stays registered until onDestroy, so
		// broadcasts sent while the screen is stopped still update it.
		IntentFilter filter = new IntentFilter("camera_widget_state_change");
		filter.addAction("finish_view");
		filter.addAction("widget-change-camera-state");
		LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
	}

	/** Each edit of a field saves appState[index] and tells CameraDisableService. */
	private EditText areaField(int id, final int index) {
		EditText field = findViewById(id);
		// The saved value is set before the watcher is attached, so loading it neither rewrites
		// the file nor sends a broadcast.
		field.setText(FileUtils.appState[index]);
		field.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every keystroke rewrites the whole state file and broadcasts the pair {index,
				// text}, e.g. {"3", "12.5"} after typing into the longitude field.
				FileUtils.appState[index] = s.toString();
				FileUtils.getInstance().updateStateTxtFile(SimpleCameraDisable.this, FileUtils.appState);
				Intent areaChanged = new Intent("lat_lon_changed");
				areaChanged.putExtra("appStateChanged", new String[]{String.valueOf(index), s.toString()});
				LocalBroadcastManager.getInstance(SimpleCameraDisable.this).sendBroadcast(areaChanged);
			}
		});
		return field;
	}

	@Override
	protected void onResume() {
		super.onResume();
		showCameraMode();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
		super.onDestroy();
	}

	/** appState[1]: "0" on, "1" off, "2" by location, "3" by time. */
	void showCameraMode() {
		// Reloads appState first, since another component may have rewritten the file. appState[1]
		// must be a number that indexes camera_modes.
		FileUtils.getInstance().initState(this);
		String[] modes = getResources().getStringArray(R.array.camera_modes);
		cameraModeTV.setText(getString(R.string.camera_mode, modes[Integer.parseInt(FileUtils.appState[1])]));
	}

	public void onOffButton(View v) {
		startActivity(new Intent(this, TransparentWidgetActivity.class));
	}

	public void useCameraNowButton(View v) {
		Intent intent = new Intent(this, LaunchUseCamServiceActivity.class);
		intent.putExtra("ThisIsAnAlarm", "NO");
		startActivity(intent);
	}

	/** Location needs the permission first; the user taps again once it is granted. */
	private boolean hasLocationPermission() {
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// Returns false without waiting for the user's answer, so the calling button does nothing
		// on this tap.
		requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
		return false;
	}

	public void myLocationButton(View v) {
		if (hasLocationPermission()) {
			startActivityForResult(new Intent(this, SetLocation.class), LOCATION_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOCATION_REQUEST && data != null) {
			if ("dataReceived".equals(data.getStringExtra("locationResult"))) {
				// setText fires the field watchers, which save the coordinates to appState[2] and
				// [3] and broadcast lat_lon_changed.
				latitudeET.setText(String.valueOf(data.getDoubleExtra("setLocationLat", 0)));
				longitudeET.setText(String.valueOf(data.getDoubleExtra("setLocationLon", 0)));
			} else if ("noData".equals(data.getStringExtra("locationResult"))) {
				Toast.makeText(this, R.string.no_location, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** The pro feature "by_location": the camera is off inside the area. */
	public void byLocationButton(View v) {
		// Order matters: without pro ("0" in appState[6]) the purchase screen opens, with an
		// inactive admin ("0" in appState[0]) activation opens, and only then is permission asked.
		if (FileUtils.appState[6].equals("0")) {
			Intent i = new Intent(this, BuyProVersionActivity.class);
			i.putExtra("fromWhere", "ByLocation");
			startActivity(i);
		} else if (FileUtils.appState[0].equals("0")) {
			startActivity(new Intent(this, ToggleWidgetAdminActivationActivity.class));
		} else if (hasLocationPermission()) {
			// Mode "2" is saved both in the state file and as last option 2. The two codings
			// differ for the other modes: time is "3" here but 0 in the preferences.
			FileUtils.appState[1] = "2";
			FileUtils.getInstance().updateStateTxtFile(this, FileUtils.appState);
			MySharedPreference.getInstance(this).setLastSelectedOption(2);
			Intent service = new Intent(this, CameraDisableService.class);
			service.putExtra("screen_state", "on");
			service.putExtra("starterApp", "SIMPLE_ACTIVITY");
			startService(service);
			showCameraMode();
		}
	}

	public void whiteListButton(View v) {
		startActivity(new Intent(this, WhiteListActivity.class));
	}

	public void passwordButton(View v) {
		FileUtils.getInstance().initPassword(this);
		// The password file is reloaded first so that a password set since onCreate is seen.
		// noPassword in passAndRate[0] means none is set yet.
		if (FileUtils.noPassword.equals(FileUtils.passAndRate[0])) {
			startActivity(new Intent(this, SetPassword.class));
		} else {
			startActivity(new Intent(this, ResetPassword.class));
		}
	}

	public void settingsButton(View v) {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	public void proVersionButton(View v) {
		startActivity(new Intent(this, BuyProVersionActivity.class));
	}
}
