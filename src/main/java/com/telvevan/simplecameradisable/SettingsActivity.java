/*
 * Lets the user pick a delay stored at index 2 of the password file array, and opens the system
 * app details screen. onCreate loads that array and maps the stored delay to a spinner position.
 * Each selection maps the position back and rewrites the whole array through FileUtils.
 */
package com.telvevan.simplecameradisable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import com.telvevan.simplecameradisable.utils.FileUtils;

public class SettingsActivity extends Activity implements AdapterView.OnItemSelectedListener{
	Button set_noti_button;
	/**
	 * Holds the full array read from encFile.txt, including the password; only index 2 is edited
	 * here, so each save keeps the other entries.
	 */
	String[] delayTime = new String[FileUtils.passAndRate.length];
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.activity_settings);
	    	
	    	delayTime = FileUtils.getInstance().getPasswordFromTxtFile(this,"encFile.txt");
	        
	        Spinner spinner = findViewById(R.id.spinner);
	        
	        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	               this, R.array.delay_array, android.R.layout.simple_spinner_item);
	        
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner.setAdapter(adapter);
	        spinner.setOnItemSelectedListener(this);
	        
	        int myPosition = 0;
	        // Stored values map to spinner positions as follows: "0" to 0, "1" to 1, "5" to 2 and
	        // "15" to 3. Any other number falls back to position 0. A non-numeric or null entry
	        // makes Integer.valueOf throw NumberFormatException.
	        switch (Integer.valueOf(delayTime[2])) {
	        case 0: myPosition = 0; break;
	        case 1: myPosition = 1; break;
	        case 5: myPosition = 2; break;
	        case 15: myPosition = 3; break;
	        default: break;
	        }
	        

	        spinner.setSelection(myPosition);
	        
	        addListenerOnButton(SettingsActivity.this);
	 }
	 
	 /**
	  * Takes the context from onCreate so the listener can start the settings screen; the package
	  * URI makes the system open this app's details page.
	  */
	 public void addListenerOnButton(final Context c) {
			set_noti_button = findViewById(R.id.set_notifications);
			set_noti_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
				public void onClick(View arg0) {
			
					Intent setNoti = new Intent();
					setNoti.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uriNoti = Uri.fromParts("package", "com.telvevan.simplecameradisable", null);
					setNoti.setData(uriNoti);
					c.startActivity(setNoti);
			    }
			});
	 }
		
	 public void onClick(View v) {
			switch(v.getId()) {
			case R.id.set_notifications:
				Intent setNoti = new Intent();
				setNoti.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uriNoti = Uri.fromParts("package", "com.telvevan.simplecameradisable", null);
				setNoti.setData(uriNoti);
				startActivity(setNoti);
				break;
			}
		}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
		// This is the inverse of the mapping in onCreate: position 2 stores "5" and position 3
		// stores "15". An unknown position leaves index 2 unchanged, but the file is still
		// rewritten.
		switch (pos) {
        case 0: delayTime[2] = "0"; break;
        case 1: delayTime[2] = "1"; break;
        case 2: delayTime[2] = "5"; break;
        case 3: delayTime[2] = "15"; break;
        default: break;
        }
		
		FileUtils.getInstance().updatePasswordTxtFile(this, delayTime);
		
	}
			
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
}
