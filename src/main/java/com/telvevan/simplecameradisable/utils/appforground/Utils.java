package com.telvevan.simplecameradisable.utils.appforground;

import java.util.Locale;

/**
 * The build for mainland China sells through Paymentwall, every other through Play. With no build
 * flavours, the device's default locale decides.
 */
public class Utils {

	public static boolean isChineseVersion() {
		return "CN".equals(Locale.getDefault().getCountry());
	}

	public static boolean isPlaystoreVersion() {
		return !isChineseVersion();
	}
}
