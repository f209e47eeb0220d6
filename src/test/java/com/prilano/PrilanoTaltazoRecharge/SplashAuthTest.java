/*
 * Runs Splash under Robolectric after writing preferences for a stored login of one user, with the
 * ApiStandIn server running. It then checks each answer to the login Splash makes in the
 * background. On success NavigationDrawer opens with the launch extras passed on. A refused login
 * shows a dialog whose OK logs out to LoginActivity. An invalid request shows only a toast. An
 * unreachable server shows an error dialog whose OK retries. Each test waits with Host.runUntil,
 * because the answer comes back later than the launch.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.prilano.prilano_fastagrecharge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPreferences;
import stubs.ApiStandIn;

/** Splash re-authorises a stored login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashAuthTest {

    private Application app;
    /**
     * Kept so a test can read the vendor records the server holds; the stored-login test compares
     * one record's ApiSecret with the saved last-login value.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.startApp(app);
        server = ApiStandIn.start();
        AppPreferences prefs = new AppPreferences(app);
        // Both flags are set so Splash tries the stored login. In StartScreensTest the same
        // first-time flag without a login leads Splash to LoginActivity instead.
        prefs.setFirstTimeUser(true);
        prefs.setHasLoggedIn(true);
        // No password is saved here. The invalid-request test needs it absent, and the other tests
        // set one before launching.
        prefs.setUserId("9876543210");
    }

    private Splash launch(Intent intent) {
        // setup() takes the activity through create, start and resume before returning it. The
        // login answer still arrives later, hence the waits in each test.
        return Robolectric.buildActivity(Splash.class, intent).setup().get();
    }

    @Test
    public void storedLoginOpensHomeWithTheNotification() throws Exception {
        new AppPreferences(app).setPassword("secret123");
        Splash splash = launch(new Intent().putExtra("Id", 7).putExtra("notificationType", 2));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavigationDrawer.class.getName(), home.getComponent().getClassName());
        assertEquals(7, home.getIntExtra("Id", 0));
        assertEquals(2, home.getIntExtra("notificationType", 0));
        // Ties the last-login value that Splash stores to the ApiSecret field of this user's
        // record on the server.
        assertEquals(server.vendors.get("9876543210").get("ApiSecret").getAsString(), new AppPreferences(app).getLastLoginTime());
    }

    @Test
    public void refusedLoginShowsTheMessageAndLogsOut() throws Exception {
        // A password other than the one used elsewhere for this user, so the server refuses it.
        new AppPreferences(app).setPassword("changed");
        Splash splash = launch(new Intent());
        // Waits until the latest dialog is one that has a header view, not just any dialog.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invalid mobile number or password.", ((TextView) dialog.findViewById(R.id.dialog_info)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new AppPreferences(app).getHasLoggedIn());
    }

    @Test
    public void invalidRequestShowsTheMessageOnly() throws Exception {
        // With no password stored, the server reports that both fields are required, and Splash
        // starts nothing.
        Splash splash = launch(new Intent());
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile number and password are required.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void unreachableServerOffersRetry() throws Exception {
        String loginUrl = ConfigForAPIURL.loginUrl;
        try {
            // Points the static login URL at a local port so the request fails. The value is
            // shared by every test, so it is put back in finally.
            ConfigForAPIURL.loginUrl = "http://127.0.0.1:9/Login";
            new AppPreferences(app).setPassword("secret123");
            Splash splash = launch(new Intent());
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.error), ((TextView) dialog.findViewById(R.id.header)).getText().toString());
            // Restored before tapping OK, so the retry reaches the server started in setUp and
            // goes on to NavigationDrawer.
            ConfigForAPIURL.loginUrl = loginUrl;
            dialog.findViewById(R.id.dialog_ok).performClick();
            Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(NavigationDrawer.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restores the shared static even when an assertion above has failed.
            ConfigForAPIURL.loginUrl = loginUrl;
        }
    }
}
