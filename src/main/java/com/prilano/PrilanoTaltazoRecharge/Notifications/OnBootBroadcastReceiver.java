/*
 * Starts MyFirebaseMessagingService whenever this receiver gets a broadcast. It tries startService
 * first, and if that throws it uses startForegroundService on API 26 and above or startService
 * again below.
 */
package com.prilano.PrilanoTaltazoRecharge.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class OnBootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myIntent = new Intent(context, MyFirebaseMessagingService.class);
        myIntent.setClass(context, MyFirebaseMessagingService.class);
        try {
            context.startService(myIntent);
        } catch (Exception ex) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(myIntent);
            } else {
                context.startService(myIntent);
            }
        }
    }
}
