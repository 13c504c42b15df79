package com.telvevan.simplecameradisable;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that every DevicePolicyManager call of the app names; its policy
 * (res/xml/device_admin.xml) asks only to disable the camera.
 */
public class CameraDeviceAdminReceiver extends DeviceAdminReceiver {
}
