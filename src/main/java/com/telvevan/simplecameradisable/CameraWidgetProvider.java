/*
 * On each widget update, reads whether the device's camera is disabled and hands that to
 * ToggleWidgetService, which sets the widget icon to match.
 */
package com.telvevan.simplecameradisable;

import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.telvevan.simplecameradisable.services.ToggleWidgetService;

/**
 * The home-screen widget: button 1 switches the camera on or off, button 2 uses it now.
 */
public class CameraWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// A null admin asks about every admin on the device, so the icon shows the camera as off
		// even when another admin disabled it.
		boolean cameraDisabled = devicePolicyManager.getCameraDisabled(null);
		ToggleWidgetService.UpdateWidgetIcon(context, cameraDisabled);
	}
}
