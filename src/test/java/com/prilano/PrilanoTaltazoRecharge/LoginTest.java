/*
 * Checks the login screen end to end under Robolectric. setUp starts the app the way Host does,
 * starts ApiStandIn and grants the permissions. Each test then builds LoginActivity through open,
 * types into its fields, and waits with Host.runUntil until the server reply has been handled.
 * Typing a mobile number triggers a lookup that either reveals the password field or opens
 * registration, so enterKnownNumber must come before any password is set. Results are read back
 * from started intents, dialogs, toasts, AppPreferences and the vendor and device records the
 * server object keeps.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilano.prilano_fastagrecharge.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPreferences;
import app.prefs.DeviceInfo;
import stubs.ApiStandIn;

/** Login, forgot password and device details, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application app;
    /**
     * Kept so tests can read the vendors and devices records the server holds after a request.
     */
    private ApiStandIn server;
    /**
     * Set by open. mobile, password and button are looked up from it and refer to the old activity
     * once open builds a new one.
     */
    private LoginActivity login;
    private EditText mobile;
    private EditText password;
    private Button button;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.startApp(app);
        server = ApiStandIn.start();
        // Config.prefs is static, so it is reset before every test to keep a value from an earlier
        // test out of this one.
        Config.prefs = null;
        // As granted on the permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    private void open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        mobile = login.findViewById(R.id.mobileNo);
        password = login.findViewById(R.id.password);
        button = login.findViewById(R.id.btnLogin);
    }

    private void enterKnownNumber(String number) throws InterruptedException {
        mobile.setText(number);
        // The password field stays hidden until the number lookup reply is handled, and the button
        // then reads Login.
        Host.runUntil(() -> password.getVisibility() == View.VISIBLE);
        assertEquals("Login", button.getText().toString());
    }

    @Test
    public void vendorLogsInAndReachesHome() throws Exception {
        open();
        enterKnownNumber("9876543210");
        password.setText("secret123");
        button.performClick();
        Host.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(NavigationDrawer.class.getName(), home.getComponent().getClassName());
        // The home intent carries the mobile number as ID and the email-verified flag.
        assertEquals("9876543210", home.getStringExtra("ID"));
        assertTrue(home.getBooleanExtra("IsEmailVerified", false));
        AppPreferences prefs = new AppPreferences(app);
        assertTrue(prefs.getHasLoggedIn());
        // The preference read through getLastLoginTime holds the vendor's ApiSecret as the server
        // stored it.
        assertEquals(server.vendors.get("9876543210").get("ApiSecret").getAsString(), prefs.getLastLoginTime());
        assertEquals("V1001", prefs.getLoginId());
        assertEquals("Uploads/Vendor/asha.png", prefs.getImageUrl());
    }

    @Test
    public void unknownNumberOpensRegistration() throws Exception {
        open();
        mobile.setText("8000000001");
        Host.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Registration is started by action string rather than by class, so the action is
        // compared, and the unknown number is saved for that screen.
        assertEquals("com.prilano.PrilanoTaltazoRecharge.RegisterFormActivity", shadowOf(login).getNextStartedActivity().getAction());
        assertEquals("8000000001", new AppPreferences(app).getNewMobileNo());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        open();
        enterKnownNumber("9876543210");
        password.setText("nope");
        button.performClick();
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invalid mobile number or password.", ((TextView) dialog.findViewById(R.id.dialog_info)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        // Pressing OK on the error clears the password field, and no activity was started.
        assertEquals("", password.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void onlyVendorsMayLogIn() throws Exception {
        open();
        enterKnownNumber("7012345678");
        password.setText("staff789");
        button.performClick();
        Host.runUntil(() -> "Only Vendor Access This Service".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A non-vendor account gets only a toast: there is no navigation, and the logged-in flag
        // stays false.
        assertFalse(new AppPreferences(app).getHasLoggedIn());
    }

    @Test
    public void emptyAndMalformedInputShowTheFormErrors() throws Exception {
        open();
        // A five-digit number fails the mobile check on click. After a valid number, an empty
        // password fails its own check.
        mobile.setText("12345");
        button.performClick();
        assertEquals(app.getString(R.string.provide_mobile_no), mobile.getError().toString());
        enterKnownNumber("9876543210");
        button.performClick();
        assertEquals(app.getString(R.string.provide_password), password.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverErrorsOfferRetry() throws Exception {
        String check = ConfigForAPIURL.checkUserNameExistUrl;
        String loginUrl = ConfigForAPIURL.loginUrl;
        try {
            open();
            // Both URL fields are static and were saved above, and finally restores them so a
            // failure here cannot leave later tests using broken endpoints.
            ConfigForAPIURL.checkUserNameExistUrl = "api/NoSuchEndpoint";
            mobile.setText("9876543210");
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
            Dialog notFound = ShadowDialog.getLatestDialog();
            assertEquals("Not Found - 404", ((TextView) notFound.findViewById(R.id.header)).getText().toString());
            // Restored before OK so the retry that this button starts reaches the real lookup and
            // reveals the password field.
            ConfigForAPIURL.checkUserNameExistUrl = check;
            notFound.findViewById(R.id.dialog_ok).performClick();
            Host.runUntil(() -> password.getVisibility() == View.VISIBLE);

            // Login is pointed at a local address that the test expects to fail at connection
            // time. This yields the generic error header rather than an HTTP status.
            ConfigForAPIURL.loginUrl = "http://127.0.0.1:9/Login";
            password.setText("secret123");
            button.performClick();
            // Comparing with notFound keeps the wait from passing on the earlier 404 dialog, which
            // remains the latest one until a new dialog appears.
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != notFound && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
            assertEquals(app.getString(R.string.error),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.header)).getText().toString());
        } finally {
            ConfigForAPIURL.checkUserNameExistUrl = check;
            ConfigForAPIURL.loginUrl = loginUrl;
        }
    }

    @Test
    public void forgotPasswordSendsToRegisteredNumbersOnly() throws Exception {
        open();
        login.findViewById(R.id.forgotPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        MaterialEditText number = dialog.findViewById(R.id.forget);
        number.setText("12345");
        // An invalid number only sets a field error.
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("Invalid mobile number", number.getError().toString());

        number.setText("8000000002");
        dialog.findViewById(R.id.dialog_ok).performClick();
        Host.runUntil(() -> "Mobile number is not registered.".equals(ShadowToast.getTextOfLatestToast()));
        // An unregistered number leaves the dialog open so the user can correct it.
        assertTrue(dialog.isShowing());

        number.setText("9123456780");
        dialog.findViewById(R.id.dialog_ok).performClick();
        Host.runUntil(() -> !dialog.isShowing());
        assertEquals("Your password has been sent to your registered mobile number.", ShadowToast.getTextOfLatestToast());
        // Only a registered number dismisses the dialog, and the server marks that vendor's record
        // as sent.
        assertTrue(server.vendors.get("9123456780").has("PasswordsSent"));
    }

    @Test
    public void deviceDetailsAreSavedOnceAndTheirIdKept() throws Exception {
        open();
        mobile.setText("9123456780");
        AppPreferences prefs = new AppPreferences(app);
        // The device id becomes non-zero once the server has saved the details sent during the
        // number lookup.
        Host.runUntil(() -> prefs.getDeviceId() != 0);
        int deviceId = prefs.getDeviceId();
        JsonObject saved = server.devices.get(deviceId);
        assertEquals("9123456780", saved.get("MobileNo").getAsString());
        assertEquals(Build.MODEL, saved.get("DeviceModel").getAsString());
        assertEquals(DeviceInfo.getVersionName(), saved.get("AppVersion").getAsString());

        // Resetting Config.prefs and rebuilding the activity repeats the lookup from a fresh
        // screen, which must keep the stored id unchanged.
        Config.prefs = null;
        open();
        mobile.setText("9123456780");
        Host.runUntil(() -> password.getVisibility() == View.VISIBLE);
        Host.runUntil(() -> server.devices.size() >= deviceId);
        assertEquals(deviceId, prefs.getDeviceId());
    }

    @Test
    public void phoneStateGrantedAtLoginStillCollectsTheDeviceDetails() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        open();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric shows no permission dialog, so after granting, the result callback is
        // invoked directly as the system would after the user allowed it.
        login.onRequestPermissionsResult(102, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        mobile.setText("9876543210");
        AppPreferences prefs = new AppPreferences(app);
        Host.runUntil(() -> prefs.getDeviceId() != 0);
        assertEquals(Build.MODEL, server.devices.get(prefs.getDeviceId()).get("DeviceModel").getAsString());
    }
}
