package com.prilano.PrilanoTaltazoRecharge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;

import com.prilano.prilano_fastagrecharge.R;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import stubs.WalletStandIn;

/**
 * The host's part that Android itself would do for the app, shared by the tests and the start.
 */
public final class Host {

    private Host() {
    }

    /**
     * The app's process as Android starts it: the launcher Activity's class is loaded first (it loads
     * native-lib, which ConfigForAPIURL needs), and, since Robolectric starts no content provider,
     * FirebaseApp is set up as FirebaseInitProvider would; the package carries its signing certificate.
     */
    public static void startApp(Context context) {
        try {
            Class.forName(Splash.class.getName(), true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        // The app's signing certificate, whose hash (Config.getAppSignatureHash) keys the encrypted calls.
        try {
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                    new Signature[] {new Signature(WalletStandIn.signingCertificate())};
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (a server reply has been handled), for 10 s at most. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /**
     * Logs a vendor in through the login screen against the stand-in, as a user would after granting the
     * permissions, and returns the Intent that opens the home screen.
     */
    public static Intent logIn(Application app, String mobile, String secret) throws InterruptedException {
        startApp(app);
        Config.prefs = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobileNo)).setText(mobile);
        EditText password = login.findViewById(R.id.password);
        runUntil(() -> password.getVisibility() == View.VISIBLE);
        password.setText(secret);
        login.findViewById(R.id.btnLogin).performClick();
        runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
