/*
 * Stores and reads whitelisted apps in the white_list_app table through the application's
 * DataBaseHelper, keyed by package name. The first getInstance call that passes the application
 * object creates a single instance and keeps the helper in a static field for every later call.
 * Writes catch and log any exception; the count and list queries let exceptions reach the caller.
 */
package com.telvevan.simplecameradisable.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telvevan.simplecameradisable.application.SimpleCameraDisableApp;
import com.telvevan.simplecameradisable.database.DataBaseHelper;
import com.telvevan.simplecameradisable.model.WhiteListAppBean;

import java.util.ArrayList;
import java.util.List;

import org.chalup.microorm.MicroOrm;

public class DatabaseUtil {

	private static DataBaseHelper dataBaseHelper;
	private static DatabaseUtil dbDatabaseUtil;
	
	private DatabaseUtil(Context context) {
		 dataBaseHelper=((SimpleCameraDisableApp)context).getDatabaseHelper();
	}


	//only created when given the application context
	public static DatabaseUtil getInstance(Context context) {
		
		// This returns null while no instance exists and the Context is not the application
		// object. Once the instance exists, any Context, including null, gets it back.
		if(dbDatabaseUtil==null && context instanceof SimpleCameraDisableApp) {
			dbDatabaseUtil = new DatabaseUtil(context);
		}
		
		return dbDatabaseUtil;
	}
	
	
	
	
	public long addWhiteListApp(WhiteListAppBean pWhiteListAppBean) {
		// The result stays -1 when building the values or the insert throws; otherwise it is
		// whatever insertQuery returns.
		long insertResult = -1;

		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("app_name", pWhiteListAppBean.getName());
			contentValues.put("package_name", pWhiteListAppBean.getPackageName());
			contentValues.put("selection", pWhiteListAppBean.getIsSel());
			// The time is stored as the string form of the current epoch milliseconds.
			contentValues.put("time", System.currentTimeMillis()+"");

			insertResult = dataBaseHelper.insertQuery("white_list_app",contentValues);
			Logger.e("Value Of Insert Result:-"+insertResult);

		}catch (Exception e) {
			Logger.e(e.getLocalizedMessage());
		}
		return insertResult;
	}

	public void deleteWhiteListApp(String pPackage){

		try {

			// Removes every row with this package name; failures are only logged.
			long deleteResult= dataBaseHelper.deleteQuery("white_list_app", "package_name = '"+pPackage+"'", null);
			Logger.e("Upate Row Id:-->"+deleteResult);

		}catch (Exception e){
			Logger.e(e.getLocalizedMessage());
		}
	}
	
	
	public DataBaseHelper getDataBaseHelper(){
		return dataBaseHelper;
	}

	/**
	 * Returns the number of rows for the package, so 0 means it is not in the table. The cursor is
	 * closed before returning.
	 */
	public int getWhiteListAppCount(String pPackage) {

		String query = "select * from white_list_app where package_name = '"+pPackage+"'";

		Cursor cursor = dataBaseHelper.execRawSQL(query);
		int mCount = cursor.getCount();
		cursor.close();
		return mCount;
	}
	
	//getting all whiteList Apps List 
	public List<WhiteListAppBean> getWhiteAppList(){
		List<WhiteListAppBean> whiteAppList = new ArrayList<>();
		Cursor mCursor = dataBaseHelper.execRawSQL("select * from white_list_app");
		// With no rows, the empty ArrayList from above is returned; otherwise MicroOrm maps each
		// row into a WhiteListAppBean. The cursor is closed in both cases.
		if(mCursor.getCount()>0) {
			MicroOrm microOrm = new MicroOrm();
			whiteAppList = microOrm.listFromCursor(mCursor, WhiteListAppBean.class);
		}
		mCursor.close();
		return whiteAppList;
	}


	public void updateWhiteListApp(WhiteListAppBean pWhiteListAppBean){
		try {

			ContentValues contentValues = new ContentValues();
			// Only the selection column changes, for every row with the bean's package name.
			contentValues.put("selection", pWhiteListAppBean.getIsSel());
			long updateResult = dataBaseHelper.updateQuery("white_list_app", contentValues,
					"package_name = '"+pWhiteListAppBean.getPackageName()+"'", null);
			Logger.e("Upate Row Id:-->"+updateResult);

		}catch (Exception e){
			Logger.e(e.getLocalizedMessage());
		}
	}
}
