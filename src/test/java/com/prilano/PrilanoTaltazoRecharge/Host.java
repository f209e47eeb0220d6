package com.prilano.PrilanoTaltazoRecharge;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * The host's part that Android itself would do for the app, shared by the tests and the start.
 */
public final class Host {

    private Host() {
    }

    /** Robolectric starts no content provider, so FirebaseApp is set up as FirebaseInitProvider would. */
    public static void startFirebase(Context context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
    }
}
