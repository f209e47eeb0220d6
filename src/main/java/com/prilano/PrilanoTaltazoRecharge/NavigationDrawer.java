/*
 * Sets up the toolbar and drawer in onCreate and fills the drawer header from AppPreferences. Only
 * on a fresh creation does it put the vendor home fragment in content_frame and open the screen a
 * tapped notification asked for. Later drawer picks either start a separate activity or replace
 * the content fragment with a back-stack entry, so Back returns through the fragments shown
 * before. The profile image is downloaded on a background thread and set on the UI thread.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.ViewComplaintActivity;
import com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration.CustomerWalletRecharge;
import com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration.IndividualCustomerKYC;
import com.prilano.PrilanoTaltazoRecharge.Notifications.MyNotificationService;
import com.prilano.PrilanoTaltazoRecharge.TagStatus.CheckTagVehicleStatus;
import com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge.TaltazoRechargeNotification;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.TaltazoRequestNotification;
import com.prilano.PrilanoTaltazoRecharge.VendorBankDetails.ManageBankDetails;
import com.prilano.prilano_fastagrecharge.R;

import java.io.InputStream;
import java.net.URL;

import app.midemex.CheckTagStatusFragment;
import app.midemex.ManageCustomerFragment;
import app.midemex.ManageTagFragment;
import app.midemex.MideMexFragment;
import app.midemex.TransactionHistoryFragment;
import app.payout.ReceivedPayoutFragment;
import app.prefs.AboutUsFragment;
import app.prefs.AppPreferences;
import app.prefs.ContactUsFragment;
import app.prefs.TaltazoVendorFragment;

/**
 * The home screen that login and launch open: a drawer beside the Toolbar and the content frame
 * in which the home screens are shown. The drawer's header shows the logged-in vendor, and its menu
 * opens the screens that nothing else starts.
 */
public class NavigationDrawer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field so that onNavigationItemSelected can close it.
     */
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.app_name);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer. Calling syncState after adding
        // the listener makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        showVendor(navigationView.getHeaderView(0));
        // A null state means a fresh start. After recreation, such as a rotation, the fragment
        // manager restores the shown fragment itself, and the notification screen is not opened a
        // second time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new TaltazoVendorFragment()).commit();
            // Missing extras default to 0, and openNotification treats a 0 id or type as no
            // notification.
            openNotification(getIntent().getIntExtra("Id", 0), getIntent().getIntExtra("notificationType", 0));
        }
        // The order reminder; from then on its own alarm starts it again.
        startService(new Intent(this, MyNotificationService.class));
    }

    /** A tapped notification's screen, which launch hands on: 1 a tag request, 2 a recharge, 3 a complaint. */
    private void openNotification(int id, int notificationType) {
        // Any type other than 1, 2 or 3 maps to null. For example, type 2 with Id 57 opens
        // TaltazoRechargeNotification with Id 57, while type 2 with Id 0 opens nothing.
        Class<?> screen = notificationType == 1 ? TaltazoRequestNotification.class
                : notificationType == 2 ? TaltazoRechargeNotification.class
                : notificationType == 3 ? ViewComplaintActivity.class : null;
        if (id != 0 && screen != null) {
            startActivity(new Intent(this, screen).putExtra("Id", id));
        }
    }

    /** Name, e-mail and profile image as login and launch stored them. */
    private void showVendor(View header) {
        AppPreferences prefs = new AppPreferences(this);
        ((TextView) header.findViewById(R.id.vendor_name)).setText(prefs.getFullName());
        ((TextView) header.findViewById(R.id.vendor_email)).setText(prefs.getEmail());
        // A missing or empty image path returns early and leaves the layout's own image in place.
        String image = prefs.getImageUrl();
        if (image == null || image.isEmpty()) {
            return;
        }
        ImageView profileImage = header.findViewById(R.id.profile_image);
        // The download runs on a plain thread because network I/O may not run on the main thread.
        // The ImageView is touched only through runOnUiThread.
        new Thread(() -> {
            // The stored path is appended to the server root, so it is taken as relative to that
            // root.
            try (InputStream in = new URL(ConfigForAPIURL.serverPathUrl + image).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode; in that case the image is
                // left as it was.
                if (bitmap != null) {
                    runOnUiThread(() -> profileImage.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                // Download and decode errors are only printed, and the header keeps its current
                // image.
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes on every pick, logout included.
        drawer.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_payout) {
            show(new ReceivedPayoutFragment());
        } else if (id == R.id.nav_tag_status) {
            startActivity(new Intent(this, CheckTagVehicleStatus.class));
        } else if (id == R.id.nav_check_tag) {
            show(new CheckTagStatusFragment());
        } else if (id == R.id.nav_tag_replacement) {
            show(new MideMexFragment());
        } else if (id == R.id.nav_manage_tags) {
            show(new ManageTagFragment());
        } else if (id == R.id.nav_customers) {
            show(new ManageCustomerFragment());
        } else if (id == R.id.nav_wallet_recharge) {
            startActivity(new Intent(this, CustomerWalletRecharge.class));
        } else if (id == R.id.nav_customer_kyc) {
            startActivity(new Intent(this, IndividualCustomerKYC.class));
        } else if (id == R.id.nav_transactions) {
            show(new TransactionHistoryFragment());
        } else if (id == R.id.nav_bank) {
            startActivity(new Intent(this, ManageBankDetails.class));
        } else if (id == R.id.nav_about) {
            show(new AboutUsFragment());
        } else if (id == R.id.nav_contact) {
            show(new ContactUsFragment());
        } else if (id == R.id.nav_logout) {
            Config.initAppSession(this);
            finish();
        }
        // Returning true marks the item as handled for every id, including ids that no branch
        // matches.
        return true;
    }

    /**
     * Each call adds a back-stack entry, so Back undoes the latest replacement. The home fragment
     * added in onCreate has no entry, so it stays at the bottom.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }
}
