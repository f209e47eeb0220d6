package com.prilano.PrilanoTaltazoRecharge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.function.BooleanSupplier;

/**
 * The host's part that Android itself would do for the app, shared by the tests and the start.
 */
public final class Host {

    private Host() {
    }

    /**
     * The app's process as Android starts it: the launcher Activity's class is loaded first (it loads
     * native-lib, which ConfigForAPIURL needs), and, since Robolectric starts no content provider,
     * FirebaseApp is set up as FirebaseInitProvider would.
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
}
