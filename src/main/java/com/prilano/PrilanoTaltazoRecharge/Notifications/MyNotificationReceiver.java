package com.prilano.PrilanoTaltazoRecharge.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Receives the alarm that MyNotificationService sets and starts the service again for its next
 * reminder check. The service puts itself in the foreground as it starts.
 */
public class MyNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, new Intent(context, MyNotificationService.class));
    }
}
