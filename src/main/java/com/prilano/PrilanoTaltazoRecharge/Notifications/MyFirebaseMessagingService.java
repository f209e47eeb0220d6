/*
 * Turns incoming push messages into local notifications and puts the service in the foreground
 * when it is created. onMessageReceived reads the data map, applies the URL rule, and posts either
 * a targeted notification carrying Id and notificationType or a plain one. A notification payload
 * is handled separately and can post one more plain notification. Both show methods share the
 * static counter for notification ids, build through NotificationChannelHelper on API 26 and
 * above, and use a NotificationCompat builder below that. onCreate calls startForeground with id
 * 1001 and the helper's notification on API 26 and above, or with id 1 and an empty Notification
 * below.
 */
package com.prilano.PrilanoTaltazoRecharge.Notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.Splash;
import com.prilano.prilano_fastagrecharge.R;

import helper.NotificationChannelHelper;

import app.prefs.AppPreferences;

/**
 * Posts notifications only for messages whose "URL" exactly equals ConfigForAPIURL.serverPathUrl.
 * Messages meant for any other server are dropped silently.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    NotificationChannelHelper notificationHelper;

    static {
        // Loads native-lib when the class is first loaded. If the library cannot be found, loading
        // the class fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * This static counter is shared by both show methods. Each notification gets a new id, so a
     * later one never replaces an earlier one. The counter starts from 1 again in a new process,
     * so no notification takes the foreground id 1.
     */
    private static int notificationCount = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Stays 0 when the data has no usable Id.
        int mNotificationId = 0;
        int mNotificationType = 0;
        if (remoteMessage.getData().size() > 0) {
            String title = remoteMessage.getData().get("title");
            String body = remoteMessage.getData().get("message");
            String NotificationId = "";
            String notificationurl = "";

            String notificationType;
            // Id counts as absent when it is missing, empty or the literal text "null". Any other
            // value must be a decimal int: "42" gives 42, while "abc" makes parseInt throw
            // NumberFormatException, which this method does not catch.
            if ((Object) remoteMessage.getData().get("Id") != null && !remoteMessage.getData().get("Id").isEmpty() && !remoteMessage.getData().get("Id").equals("null")) {
                NotificationId = remoteMessage.getData().get("Id");
                mNotificationId = Integer.parseInt(NotificationId);
            }

            AppPreferences appPreferences = new AppPreferences(this);
            boolean isUserLogedin = appPreferences.getHasLoggedIn();
            String currentLoginId = appPreferences.getLoginId();
            String LoginId = "";



            if ((Object) remoteMessage.getData().get("LoginId") != null && !remoteMessage.getData().get("LoginId").isEmpty() && !remoteMessage.getData().get("LoginId").equals("null")) {
                LoginId = remoteMessage.getData().get("LoginId");
                // contains is a substring test, not equality. For example, a LoginId of
                // "1001,1002" matches a current id of "1002", and so does "11002".
                if (isUserLogedin && LoginId.contains(currentLoginId)) {
                    // The targeted notification needs a logged-in user, a matching LoginId and a
                    // present notificationType, which must also parse as an int. Each other branch
                    // with a matching URL falls back to showSimpleNotification.
                    if ((Object) remoteMessage.getData().get("notificationType") != null && !remoteMessage.getData().get("notificationType").isEmpty() && !remoteMessage.getData().get("notificationType").equals("null")) {
                        notificationType = remoteMessage.getData().get("notificationType");
                        mNotificationType = Integer.parseInt(notificationType);
                        notificationurl = remoteMessage.getData().get("URL");
                        if(notificationurl != null && notificationurl.equals(ConfigForAPIURL.serverPathUrl)) {
                            showNotificationWithId(title, body, mNotificationId, mNotificationType);
                        }
                    } else {
                        notificationurl = remoteMessage.getData().get("URL");
                        if(notificationurl != null && notificationurl.equals(ConfigForAPIURL.serverPathUrl)) {
                            showSimpleNotification(title, body);
                        }
                    }
                } else {
                    notificationurl = remoteMessage.getData().get("URL");
                    if(notificationurl != null && notificationurl.equals(ConfigForAPIURL.serverPathUrl)) {
                        showSimpleNotification(title, body);
                    }
                }
            } else {
                notificationurl = remoteMessage.getData().get("URL");
                if(notificationurl != null && notificationurl.equals(ConfigForAPIURL.serverPathUrl)) {
                    showSimpleNotification(title, body);
                }
            }
        }
        // This runs independently of the data branch above, so one message with both payloads and
        // a matching URL posts two notifications. The URL is still taken from the data map, so
        // with no data, get returns null and nothing is posted here.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            String notificationurl = "";
            notificationurl = remoteMessage.getData().get("URL");
            if(notificationurl != null && notificationurl.equals(ConfigForAPIURL.serverPathUrl)) {
                showSimpleNotification(title, body);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and above the helper's notification is used and marked ongoing. Below that, an
        // empty Notification is enough for startForeground.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            startForegroundNotification();
        }else {
            startForeground(1, new Notification());
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    /**
     * notificationId and notificationType are passed to the helper, or below API 26 into the
     * Splash intent as extras. The id actually posted is notify_id from the counter, not
     * notificationId.
     */
    private void showNotificationWithId(String title, String messageBody, int notificationId, int notificationType) {
        notificationCount++;
        NotificationManager notificationManager;
        int notify_id = notificationCount;
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper = new NotificationChannelHelper(this);
            Notification.Builder nb = notificationHelper.createTargetedNotification(title, messageBody, notificationId, notificationType);
            notification = nb.build();
            notificationManager = notificationHelper.getManager();
        } else {
            int icon = R.mipmap.prilano_taltazo_logo;
            boolean isUserLogedin = new AppPreferences(getBaseContext()).getHasLoggedIn();
            PendingIntent contentIntent = null;
            Intent notificationIntent = null;
            notificationIntent = new Intent(getApplicationContext(), Splash.class);
            notificationIntent.putExtra("Id", notificationId);
            notificationIntent.putExtra("notificationType", notificationType);
            // If Splash is already on top of its task, CLEAR_TOP with SINGLE_TOP delivers this
            // intent to that instance rather than starting a new one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Using notify_id as the request code gives each notification its own PendingIntent.
            // Equal intents with the same code would share one PendingIntent, whose extras could
            // then belong to another notification.
            contentIntent = PendingIntent.getActivity(this, notify_id, notificationIntent, 0);
            Uri Notisound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setSmallIcon(icon)
                    .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setAutoCancel(true)
                    .setSound(Notisound)
                    .setContentIntent(contentIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.prilano_taltazo_logo));
            notification = mBuilder.build();
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notify_id = notificationCount;
        }
        notificationManager.notify(notify_id, notification);
    }

    /**
     * Below API 26, every simple notification uses request code 0 and an equal Splash intent, so
     * all of them share one PendingIntent. Their only extra is the same empty LoadPostId each
     * time.
     */
    private void showSimpleNotification(String title, String messageBody) {
        notificationCount++;
        NotificationManager notificationManager;
        int notify_id = notificationCount;
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper = new NotificationChannelHelper(this);
            Notification.Builder nb = notificationHelper.createNotification(title, messageBody);
            notification = nb.build();
            notificationManager = notificationHelper.getManager();
        } else {
            int icon = R.mipmap.prilano_taltazo_logo;
            PendingIntent contentIntent = null;
            Intent notificationIntent = null;
            notificationIntent = new Intent(this, Splash.class);
            notificationIntent.putExtra("LoadPostId", "");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            Uri Notisound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setSmallIcon(icon)
                    .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setAutoCancel(true)
                    .setSound(Notisound)
                    .setContentIntent(contentIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.prilano_taltazo_logo));
            notification = mBuilder.build();
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notify_id = notificationCount;
        }
        notificationManager.notify(notify_id, notification);
    }

    private void startForegroundNotification() {
        notificationHelper = new NotificationChannelHelper(this);
        Notification.Builder builder = notificationHelper.createNotification("Taltazo Partner", "App Running...");
        builder.build();

        Notification notification = builder.build();
        // ONGOING_EVENT and NO_CLEAR keep the user from swiping away or clearing this notification
        // while the service is in the foreground.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        startForeground(1001, notification);
    }

}
