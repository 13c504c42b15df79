/*
 * Unlocks the password gate: onCreate loads the stored password array from encFile.txt through
 * FileUtils into the static passRate, and resetPasswordButton compares the typed text with its
 * first entry. A match overwrites that entry with the marker "NoPasswordForMeToday", which
 * ToggleWidgetService treats as no password, saves the whole array, and then either closes or
 * opens the main screen. A mismatch shows a warning and clears the field.
 */
package com.telvevan.simplecameradisable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.telvevan.simplecameradisable.utils.FileUtils;

public class ResetPassword extends Activity {
	// GLOBAL VARIABLES
		static String[] passRate = new String[FileUtils.passAndRate.length];
		
		// ACTIVITY VARIABLES
		    EditText passwordET;
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		
		// activity variables
		    passwordET = super.findViewById(R.id.my_password);
		    passwordET.getBackground().setColorFilter(Color.parseColor("#c33d50"), PorterDuff.Mode.SRC_ATOP);
		    
		// populate global variables
		    passRate = FileUtils.getInstance().getPasswordFromTxtFile(this,"encFile.txt");
	}
	
	/** Reset Password Button Action **/
	public void resetPasswordButton(View v){
			
		String pass = String.valueOf(passwordET.getText());
		String user_password = passRate[0];
			
		// If the file read gives no first entry, user_password is null and any input, even an
		// empty one, is rejected.
		if (user_password != null && pass.equals(user_password)){
				
			passRate[0]="NoPasswordForMeToday"; // disable password
			FileUtils.getInstance().updatePasswordTxtFile(this, passRate);
				
			String source = getIntent().getStringExtra("source");
			// ToggleWidgetService sets source to "widget", so finishing returns there instead of
			// opening SimpleCameraDisable; no extra at all leads to the main screen.
			if (source != null && source.equals("widget")){
					finish();
			} else {
				Intent intent = new Intent(this,SimpleCameraDisable.class);
				startActivity(intent);
			}
		} else {
			Toast.makeText(this,"Wrong password", Toast.LENGTH_LONG).show();
			passwordET.setText(""); 
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reset_password, menu);
		return true;
	}
}
