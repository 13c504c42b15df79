package com.telvevan.simplecameradisable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

public class SetLocation extends Activity implements LocationListener {
	
	int myProgress = 0;
	ProgressBar myProgressBar;
    private final String LOG_TAG = "::CameraDisableService";
    private final long startTime = 60 * 1000; // 60 seconds
    private final long interval = 1 * 1000; //1 seconds
	Location setMyLocation, goodLocation;
	private LocationManager setMyLocationManager;
	private LocationListener setMyListener;
	private CountDownTimer countDownTimer;
	String networkProvider = LocationManager.NETWORK_PROVIDER;
	private int unusableAccuracy = 0, wait3Sec = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			
		// In emulator mode the GPS provider is used, and unusableAccuracy becomes 1, so fixes with
		// accuracy 1 are rejected instead of 0.
		if (SimpleCameraDisable.isEmulatorMode == true) {
			networkProvider = LocationManager.GPS_PROVIDER;
			unusableAccuracy = 1;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_location);
		
		myProgressBar=findViewById(R.id.progressbar_horizontal);
	    // start thread
		new Thread(myThread).start();
		
		// Hard limit of 60 s with 1 s ticks; onFinish reports the best fix so far or "noData".
		countDownTimer = new MyCountDownTimer(startTime, interval);
        countDownTimer.start();

	}
	
	public class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long startTime, long interval) {
			super(startTime, interval);

		}

		@Override
		public void onFinish() {
			// stop checking location at this point
			setMyLocationManager.removeUpdates(setMyListener);
			
			Intent i = getIntent();
			
			if (goodLocation != null) {
				i.putExtra("locationResult", "dataReceived");
				i.putExtra("setLocationLat", goodLocation.getLatitude());
				i.putExtra("setLocationLon", goodLocation.getLongitude());
				i.putExtra("setLocationAccuracy", goodLocation.getAccuracy());
			} else {
				i.putExtra("locationResult", "noData");
			}
			
			setResult(RESULT_OK,i);
			finish();
		} // close onFinish	

		@Override
		public void onTick(long millisUntilFinished) {
			
			// Counts elapsed ticks; the listener accepts a final fix only after more than two
			// ticks, about 3 s.
			wait3Sec = wait3Sec + 1;
		
		} // close onTick

	} // close MyCountDownTimerClass
	
	
	// Need handler for callbacks to the UI thread
	 final Handler myHandle = new Handler() {
		 @Override
		public void handleMessage(Message msg) {
			   myProgress++; // increase progress by 1 each time
			   myProgressBar.setProgress(myProgress);
		}
	 };
	 
	// Create runnable for posting
	final Runnable myThread = new Runnable() {
		   @Override
		public void run() {
		  // Worker thread posts one step per second, so the bar reaches 60 together with the
		  // timer; myProgress itself is only incremented on the UI thread.
		  while (myProgress < 60){  // run for maximum 60s
		   try {
		    myHandle.sendMessage(myHandle.obtainMessage());
		    Thread.sleep(1000);
		   }
		   catch (Throwable t)
		   {
		   }
		   
		  }
		 }
	};

	  
	protected void onResume(){
		super.onResume();
		
		// Define a listener that responds to location updates
		 setMyListener = new LocationListener() {
		    public void onLocationChanged(Location location) {
		    	
		    	// Before the third tick a usable fix is only stored as a fallback; after it, the
		    	// first usable fix ends the activity.
		    	if (wait3Sec>2) {
		    		
		    		// Usable means accuracy under 7000 m and not equal to unusableAccuracy (0,
		    		// or 1 in emulator mode).
		    		if (location!= null && location.getAccuracy() < 7000 
		    				&& location.getAccuracy()!=unusableAccuracy ) {	
				    	
				    	if (goodLocation != null){
				    		// A less accurate new fix leaves the earlier one in place, but the
				    		// result is still reported at once.
				    		if (location.getAccuracy() <= goodLocation.getAccuracy()){
				    			goodLocation = location;
				    		}
				    	} else {
				    		goodLocation = location;
				    	}
		        	
				    	// Updates are removed and the timer cancelled so onFinish cannot set a
				    	// second result after finish.
				    	setMyLocationManager.removeUpdates(setMyListener);
				    	countDownTimer.cancel();
		
				    	Intent i = getIntent();
				    	i.putExtra("locationResult", "dataReceived");
				    	i.putExtra("setLocationLat", goodLocation.getLatitude());
				    	i.putExtra("setLocationLon", goodLocation.getLongitude());
				    	i.putExtra("setLocationAccuracy", goodLocation.getAccuracy());
				    	setResult(RESULT_OK,i);
				    			
				    	finish();
		    		}
		    	
		    			
		    		} else {
		    	
		    			if (location!= null && location.getAccuracy() < 7000 
		    					&& location.getAccuracy()!=unusableAccuracy ) {	
		    	
		    				goodLocation = location;
		    		}
		    	}
		    }
		
		    public void onStatusChanged(String provider, int status, Bundle extras) {
		    }
		    
		    public void onProviderEnabled(String provider) {
		    	
		    }
		    
		    public void onProviderDisabled(String provider) {
		    	
		    }
	     };

		
	// Register the listener with the Location Manager to receive location updates
		setMyLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Zero minimum time and distance: every update from the provider is delivered.
		setMyLocationManager.requestLocationUpdates(networkProvider, 0, 0, setMyListener);
	}

	// onResume asks for the updates again with a new listener
	protected void onPause(){
		super.onPause();
		setMyLocationManager.removeUpdates(setMyListener);
	}

	public void onLocationChanged(Location location) {
		
	}

	public void onProviderDisabled(String provider) {
		
	}

	public void onProviderEnabled(String provider) {
		
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	
	}

} // Close setLocation
