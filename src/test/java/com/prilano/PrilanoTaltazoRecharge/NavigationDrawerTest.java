/*
 * Checks NavigationDrawer for a logged-in vendor. setUp logs in through Host.logIn and builds the
 * activity from the returned intent. open selects a drawer menu item, idles the main looper so the
 * fragment transaction commits, and returns whatever fragment then fills content_frame. Menu items
 * either replace that fragment or start an activity, which the tests read from the shadow's
 * started-activity queue. Launch intents carrying notification extras are checked on activities
 * built without the login intent.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.ViewComplaintActivity;
import com.prilano.PrilanoTaltazoRecharge.Notifications.MyNotificationService;
import com.prilano.PrilanoTaltazoRecharge.TagStatus.CheckTagVehicleStatus;
import com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge.TaltazoRechargeNotification;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.TaltazoRequestNotification;
import com.prilano.PrilanoTaltazoRecharge.VendorBankDetails.ManageBankDetails;
import com.prilano.prilano_fastagrecharge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.midemex.CheckTagStatusFragment;
import app.midemex.ManageCustomerFragment;
import app.midemex.ManageTagFragment;
import app.midemex.MideMexFragment;
import app.midemex.TransactionHistoryFragment;
import app.payout.ReceivedPayoutFragment;
import app.prefs.AboutUsFragment;
import app.prefs.AppPreferences;
import app.prefs.ContactUsFragment;
import stubs.ApiStandIn;

/** The home screen after a login: the drawer's header shows the vendor, its menu opens the screens, logout ends the session. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    private Application app;
    private NavigationDrawer home;
    private NavigationView drawer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApiStandIn.start();
        Intent intent = Host.logIn(app, "9876543210", "secret123");
        home = Robolectric.buildActivity(NavigationDrawer.class, intent).setup().get();
        drawer = home.findViewById(R.id.nav_view);
    }

    /**
     * performIdentifierAction runs the item's selection as a tap would. Items that start an
     * activity leave the previous fragment in place, so for them the returned value is ignored.
     */
    private Object open(int item) {
        drawer.getMenu().performIdentifierAction(item, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void headerShowsTheVendorAndTheMenuOpensItsScreens() throws Exception {
        assertEquals("Asha Traders", ((TextView) drawer.getHeaderView(0).findViewById(R.id.vendor_name)).getText().toString());
        assertEquals("asha@example.com", ((TextView) drawer.getHeaderView(0).findViewById(R.id.vendor_email)).getText().toString());
        ImageView image = drawer.getHeaderView(0).findViewById(R.id.profile_image);
        Host.runUntil(() -> image.getDrawable() != null);
        // Creating the screen also starts the notification service.
        assertEquals(MyNotificationService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        assertTrue(open(R.id.nav_payout) instanceof ReceivedPayoutFragment);
        assertTrue(open(R.id.nav_about) instanceof AboutUsFragment);
        assertTrue(open(R.id.nav_contact) instanceof ContactUsFragment);
        assertTrue(open(R.id.nav_check_tag) instanceof CheckTagStatusFragment);
        assertTrue(open(R.id.nav_tag_replacement) instanceof MideMexFragment);
        assertTrue(open(R.id.nav_manage_tags) instanceof ManageTagFragment);
        assertTrue(open(R.id.nav_customers) instanceof ManageCustomerFragment);
        assertTrue(open(R.id.nav_transactions) instanceof TransactionHistoryFragment);
        // These two items open activities rather than fragments.
        open(R.id.nav_tag_status);
        assertEquals(CheckTagVehicleStatus.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        open(R.id.nav_bank);
        assertEquals(ManageBankDetails.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLaunch() {
        open(R.id.nav_logout);
        assertEquals(Splash.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new AppPreferences(app).getHasLoggedIn());
        // Logout clears the stored last-login value to an empty string, starts Splash and finishes
        // the activity.
        assertEquals("", new AppPreferences(app).getLastLoginTime());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNotificationFromLaunchOpensItsScreen() {
        // Each pair is a notification type and an id. For example, type 2 with id 7 must start
        // TaltazoRechargeNotification carrying Id 7.
        int[][] cases = {{1, 14}, {2, 7}, {3, 1027}};
        Class<?>[] screens = {TaltazoRequestNotification.class, TaltazoRechargeNotification.class, ViewComplaintActivity.class};
        for (int i = 0; i < cases.length; i++) {
            Intent fromSplash = new Intent().putExtra("notificationType", cases[i][0]).putExtra("Id", cases[i][1]);
            NavigationDrawer screen = Robolectric.buildActivity(NavigationDrawer.class, fromSplash).setup().get();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(cases[i][1], opened.getIntExtra("Id", 0));
        }
        // An intent with an Id but no notificationType starts nothing.
        NavigationDrawer plain = Robolectric.buildActivity(NavigationDrawer.class, new Intent().putExtra("Id", 0)).setup().get();
        assertEquals(null, shadowOf(plain).getNextStartedActivity());
    }
}
