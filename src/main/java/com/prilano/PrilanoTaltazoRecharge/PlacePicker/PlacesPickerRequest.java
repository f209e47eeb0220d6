package com.prilano.PrilanoTaltazoRecharge.PlacePicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.prilano.prilano_fastagrecharge.R;

import app.prefs.LocationTracker;

/**
 * Picks the place where the user stands: the device's current location, with an address the user
 * can edit (prefilled with the coordinates). Select returns the String extras "Address", "Lat" and
 * "Lon"; back returns nothing.
 */
public class PlacesPickerRequest extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.places_picker_request);
        LocationTracker tracker = new LocationTracker(this);
        String lat = Double.toString(tracker.getLatitude());
        String lon = Double.toString(tracker.getLongitude());
        ((TextView) findViewById(R.id.pickedLocation)).setText(lat + ", " + lon);
        EditText address = findViewById(R.id.pickedAddress);
        address.setText(lat + ", " + lon);
        findViewById(R.id.selectPlace).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("Address", address.getText().toString())
                    .putExtra("Lat", lat).putExtra("Lon", lon));
            finish();
        });
    }
}
