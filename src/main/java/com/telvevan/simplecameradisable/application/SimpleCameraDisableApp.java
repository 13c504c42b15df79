package com.telvevan.simplecameradisable.application;

import android.app.Application;

import com.telvevan.simplecameradisable.database.DataBaseHelper;
import com.telvevan.simplecameradisable.utils.DatabaseUtil;

public class SimpleCameraDisableApp extends Application {

	private static SimpleCameraDisableApp instance;

	/** How many rewarded ads earn the pro version. */
	public int NUM_OF_ADS_THAT_ADDED_BEFORE_COMPLETE_REGISTRY_PROCESS = 5;
	public boolean SHOW_BUY_PRO_FOR_FREE_BUTTON = true;

	private DataBaseHelper dataBaseHelper;

	public static SimpleCameraDisableApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		dataBaseHelper = new DataBaseHelper(this);
		// DatabaseUtil is only ever created from the application object
		DatabaseUtil.getInstance(this);
	}

	public DataBaseHelper getDatabaseHelper() {
		return dataBaseHelper;
	}
}
