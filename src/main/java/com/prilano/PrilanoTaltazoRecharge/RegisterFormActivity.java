/*
 * Hosts the registration flow. It sets up a custom toolbar, then places RegisterFragment in the
 * content frame under the tag "register" as the first back-stack entry. Back presses, whether from
 * the system or the toolbar button, finish the activity when that fragment is visible or only one
 * entry remains; otherwise they pop one fragment.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prilano.prilano_fastagrecharge.R;

import app.prefs.LocationTracker;
import app.prefs.RegisterFragment;

public class RegisterFormActivity extends AppCompatActivity {
	ImageButton backButton;
	TextView titleText;
	LocationTracker locationTracker;
	private void setupToolbar() {
		
		setSupportActionBar((Toolbar) findViewById(R.id.mtool_bar));
		titleText = (TextView) findViewById(R.id.tvapp_barforregistertitle);
		titleText.setText("Join Taltazo Partner");
		backButton=(ImageButton) findViewById(R.id.imageappbar);
		// An empty title keeps the action bar's default label from showing next to the custom
		// title text.
		setTitle("");
		backButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Routed through onBackPressed so the toolbar button follows the same
						// fragment rules as the system back key.
						RegisterFormActivity.this.onBackPressed();
					}
				});
	}
	@Override
	public void onBackPressed() {
		
		RegisterFragment fragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag("register");
		// After onCreate the stack holds one entry. When another fragment is pushed the count
		// becomes two, so back pops to the register form, and pressing back again finishes the
		// activity instead of popping to an empty frame.
		if ((fragment != null && fragment.isVisible()) || getSupportFragmentManager().getBackStackEntryCount() == 1) {
			finish();
		}

		else
			getSupportFragmentManager().popBackStack();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerfragments);
		setupToolbar();
		 locationTracker=new LocationTracker(this);
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
	    String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
	    if(locationTracker.canGetLocation()){
	    	double latitude = locationTracker.getLatitude();
	    	double longitude = locationTracker.getLongitude();
	    	String lat = Double.toString(latitude );
	        String lng = Double. toString(longitude);
	    	String addr=lat+","+lng;
	    	
	    }
		androidx.fragment.app.FragmentManager fm=getSupportFragmentManager();
		androidx.fragment.app.FragmentTransaction tr=fm.beginTransaction();
		// The tag must match the one onBackPressed looks up. addToBackStack makes this the first
		// entry, which the count check relies on.
		tr.replace(R.id.content_frameregister, new RegisterFragment(),
				"register").addToBackStack(null).commit();
	}
	
	
}
