package com.prilano.PrilanoTaltazoRecharge;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prilano.prilano_fastagrecharge.R;

/**
 * The home screen that login and launch open: a drawer beside the Toolbar and the content frame
 * in which the home screens are shown.
 */
public class NavigationDrawer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.app_name);
    }
}
