/*
 * Logs every extra of each broadcast it receives. For an extra keyed gcm.notification.body, in any
 * letter case, with a non-null value, it starts MyFirebaseMessagingService with that value as the
 * push_message string extra. If startService throws, it retries with startForegroundService on API
 * 26 and above, or with startService below.
 */
package com.prilano.PrilanoTaltazoRecharge.Notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import receiver.BaseBroadcastReceiver;

public class FirebaseBackgroundService extends BaseBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getExtras()!=null){
            for(String key : intent.getExtras().keySet()){
                Object value = intent.getExtras().get(key);
                Log.e("FirebaseDataReceiver","Key: "+key+" Value: "+value);
                if(key.equalsIgnoreCase("gcm.notification.body") && value!=null){
                    Intent myIntent = new Intent(context,MyFirebaseMessagingService.class);
                    Bundle bundle = new Bundle();
                    // Appending "" turns the extra into its string form, whatever its type.
                    bundle.putString("push_message",value+"");
                    myIntent.putExtras(bundle);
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
        }
    }
}
