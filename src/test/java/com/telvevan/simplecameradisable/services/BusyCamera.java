package com.telvevan.simplecameradisable.services;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Another app holds the camera: Camera.open gives none. */
@Implements(Camera.class)
public class BusyCamera extends ShadowCamera {

	@Implementation
	protected static Camera open() {
		return null;
	}
}
