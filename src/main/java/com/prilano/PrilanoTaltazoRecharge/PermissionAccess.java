/*
 * A first-run screen that requests storage, location, phone and camera permissions when the start
 * button is tapped, then sets the first-time flag in AppPreferences and opens Splash. On API 23
 * and later, the tap requests only the permissions not yet granted. It either proceeds at once,
 * when nothing is missing, or waits for onRequestPermissionsResult. Below API 23 it proceeds
 * directly, because those versions grant permissions at install time.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prilano.prilano_fastagrecharge.R;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPreferences;
import permissions.PermissionUtils;

public class PermissionAccess extends Activity {
	 
	/**
	 * Filled in onCreate before the click listener is attached, so checkAndRequestPermissions
	 * never sees it null.
	 */
	String[] requiredPermissions;

	Button getStartButton;

	

	/**
	 * Returns true only when every required permission is already granted. Otherwise it asks for
	 * all missing ones in a single request and returns false, so the caller waits for the result
	 * callback instead of proceeding.
	 */
	private boolean checkAndRequestPermissions() {
		// check which permissions are granted
		List<String> deniedListPermissions = new ArrayList<>();
		for (String eachPermission : requiredPermissions) {
			if (PermissionUtils.checkPermission(this , eachPermission) != PackageManager.PERMISSION_GRANTED) {
				deniedListPermissions.add(eachPermission);
			}
		}
		if (!deniedListPermissions.isEmpty()) {
			// now request all the denied permissions
			androidx.core.app.ActivityCompat.requestPermissions(this, deniedListPermissions.toArray(new String[deniedListPermissions.size()]), 10);
			return false;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permission_access);

		getStartButton = (Button) findViewById(R.id.getStart);
		// Dynamic Permission Access
		requiredPermissions = new String[]{
				// permissions which are required by the application
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION ,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA
		};
		


		getStartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Build.VERSION.SDK_INT >= 23) {
					if (checkAndRequestPermissions()) {
						AppPreferences prefs = new AppPreferences(PermissionAccess.this);
						prefs.setFirstTimeUser(true);
						startActivity(new Intent(PermissionAccess.this, Splash.class));
						finish();

					}
				}
				else if (Build.VERSION.SDK_INT < 23) {
					AppPreferences prefs = new AppPreferences(PermissionAccess.this);
					prefs.setFirstTimeUser(true);
					startActivity(new Intent(PermissionAccess.this, Splash.class));
					finish();

				}
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {

		// Only grantResults[0] is inspected, and both branches do the same thing, so the flow
		// moves on to Splash whether permissions were granted or denied. An empty result array
		// also takes the else branch.
		case 10:
		{

			// check if all permissions are granted

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				AppPreferences prefs = new AppPreferences(PermissionAccess.this);
				prefs.setFirstTimeUser(true);
				startActivity(new Intent(PermissionAccess.this, Splash.class));
				finish();

			} else {
				AppPreferences prefs = new AppPreferences(PermissionAccess.this);
				prefs.setFirstTimeUser(true);
				startActivity(new Intent(PermissionAccess.this, Splash.class));
				finish();

			}
		}
		}
	}


}
