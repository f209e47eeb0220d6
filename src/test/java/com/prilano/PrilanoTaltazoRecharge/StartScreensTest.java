/*
 * Checks where the first screens send the user under Robolectric. On a fresh install Splash goes
 * to PermissionAccess. PermissionAccess returns to Splash whether permissions are granted or
 * denied. Splash then goes to LoginActivity once the first-time flag is set. An offline launch
 * shows an error dialog whose OK starts Splash again. The last test opens the login screen's help
 * contact popup and checks the dial intents its call buttons start.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.prilano.prilano_fastagrecharge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.AppPreferences;

/** Launch routing, granting permissions, the login screen's help contacts. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only the application is prepared, so preferences keep their defaults; that is what sends
        // a fresh Splash to PermissionAccess.
        Host.startApp(app);
    }

    private Intent nextStarted(Activity activity) {
        // Removes the intent it returns from the shadow's queue, so a second call gives the next
        // started activity, as the help contacts test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensThePermissionScreen() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(PermissionAccess.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Splash finishes itself once it has started the next screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantingPermissionsLeadsThroughSplashToLogin() {
        PermissionAccess access = Robolectric.buildActivity(PermissionAccess.class).setup().get();
        // Grants these permissions on the shadow application before the tap, so any check made
        // when the tap is handled sees them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        access.findViewById(R.id.getStart).performClick();
        Intent toSplash = nextStarted(access);
        assertEquals(Splash.class.getName(), toSplash.getComponent().getClassName());
        // Leaving PermissionAccess has set the first-time flag. A Splash built from that intent,
        // with no stored login, goes to LoginActivity.
        assertTrue(new AppPreferences(app).getFirstTimeUser());

        Splash splash = Robolectric.buildActivity(Splash.class, toSplash).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsStillContinueToSplash() {
        PermissionAccess access = Robolectric.buildActivity(PermissionAccess.class).setup().get();
        access.findViewById(R.id.getStart).performClick();
        // Delivers the permission result by hand with a denied grant (-1 is
        // PackageManager.PERMISSION_DENIED), since no system prompt answers under Robolectric.
        access.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals(Splash.class.getName(), nextStarted(access).getComponent().getClassName());
    }

    @Test
    public void offlineLaunchShowsTheInternetErrorDialog() {
        new AppPreferences(app).setFirstTimeUser(true);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A null active network is the offline state this launch is checked against.
        shadowOf(cm).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.internet_error), ((TextView) dialog.findViewById(R.id.header)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        // OK starts Splash again rather than only closing the dialog.
        assertEquals(Splash.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void helpContactsShowTheAgentAndDialTheirNumbers() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.callDetail2).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The second help contact's popup shows that agent's name.
        assertEquals("Agent Two", ((TextView) popup.findViewById(R.id.name)).getText().toString());
        popup.findViewById(R.id.close).performClick();
        assertTrue(!popup.isShowing());

        login.findViewById(R.id.callNo).performClick();
        // ACTION_DIAL with a tel: URI opens the dialer without placing the call. Each call button
        // starts one, read here in turn from the queue.
        Intent dial = nextStarted(login);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+910000000001", dial.getData().toString());
        login.findViewById(R.id.callNo2).performClick();
        // The second call button dials a different number from the first.
        assertEquals("tel:+910000000003", nextStarted(login).getData().toString());
    }
}
