package com.telvevan.simplecameradisable;

import static com.telvevan.simplecameradisable.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvevan.simplecameradisable.services.CameraDisableService;
import com.telvevan.simplecameradisable.sharedpref.MySharedPreference;
import com.telvevan.simplecameradisable.ui.activity.BuyProVersionActivity;
import com.telvevan.simplecameradisable.ui.activity.ToggleWidgetAdminActivationActivity;
import com.telvevan.simplecameradisable.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** [start] the launcher, its main screen and the application class. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		setStatic(com.telvevan.simplecameradisable.utils.DatabaseUtil.class, "dbDatabaseUtil", null);
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	private SimpleCameraDisable launch() {
		return Robolectric.buildActivity(SimpleCameraDisable.class).setup().get();
	}

	@Test
	public void startCreatesTheFilesWithDefaultsAndShowsTheMode() {
		SimpleCameraDisable main = launch();
		assertArrayEquals(new String[]{"0", "0", "33.812104", "-117.918962", "1000"},
				java.util.Arrays.copyOf(stateFile(), 5));
		assertEquals(FileUtils.noPassword, passwordFile()[0]);
		assertEquals("00:00 am", FileUtils.getInstance().getTimeFromTxtFile(main, FileUtils.timeTxtFile)[0]);
		assertEquals("Camera: on", ((TextView) main.findViewById(R.id.camera_mode)).getText().toString());
		assertEquals("1000", ((EditText) main.findViewById(R.id.radius)).getText().toString());
	}
}
