/*
 * Starts ToggleWidgetService from onCreate and finishes at once, so the activity only passes a
 * launch on to the service; the two debug logs bracket the startService call.
 */
package com.telvevan.simplecameradisable.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telvevan.simplecameradisable.R;
import com.telvevan.simplecameradisable.services.ToggleWidgetService;

public class TransparentWidgetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_use_cam_service);
        Log.d("TransparentWidget", "onCreate()");
        Intent i = new Intent(this, ToggleWidgetService.class);
        // startService returns without waiting for the service, so finishing right after does not
        // stop it.
        startService(i);
        Log.d("TransparentWidget", "after service started");
        /* close this activity */
        finish();
    }

}
