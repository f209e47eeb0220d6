/*
 * Reminds a logged-in user to place orders from a started foreground service, and then sets an
 * alarm for the next check. onCreate creates a channel on API 26 and above and goes foreground
 * with id 1. Each onStartCommand reads the preferences and, only inside a daytime window, may post
 * a tag-order reminder and a card-order reminder, storing the current time as the last order time.
 * It then sets an inexact repeating alarm that broadcasts to MyNotificationReceiver about every
 * minute.
 */
package com.prilano.PrilanoTaltazoRecharge.Notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.prilano.PrilanoTaltazoRecharge.Splash;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.VendorTaltazoRequest;
import com.prilano.prilano_fastagrecharge.R;

import helper.NotificationChannelHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import app.prefs.AppPreferences;

public class MyNotificationService extends Service {
    NotificationChannelHelper notificationHelper;
    /**
     * Incremented before each use, so the first reminder gets id 2 and never collides with the
     * foreground id 1 used in onCreate within one process.
     */
    private static int notificationCount = 1;

    public MyNotificationService(){
        new Timer();
    }

    /**
     * On API 26 and later the helper builds the notification. Below that, a tap opens
     * VendorTaltazoRequest when logged in and Splash otherwise.
     */
    private void showNotification(String title, String messageBody) {
        notificationCount++;
        NotificationManager notificationManager;
        int notify_id = notificationCount;
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper = new NotificationChannelHelper(this);
            Notification.Builder nb = notificationHelper.createReminderNotification(title, messageBody);
            notification = nb.build();
            notificationManager = notificationHelper.getManager();
        } else {
            int icon = R.mipmap.prilano_taltazo_logo;
            boolean isUserLogedin = false;
            Intent intent = null;
            // In a vibrate pattern, the first value is the delay before vibrating and the second
            // is the vibration length: wait 500 ms, then vibrate for 500 ms.
            long[] mVibratePattern = {500, 500};
            AppPreferences appPreferences = new AppPreferences(this);
            isUserLogedin = appPreferences.getHasLoggedIn();
            if (isUserLogedin) {
                intent = new Intent(this, VendorTaltazoRequest.class);
            } else {
                intent = new Intent(this, Splash.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setSmallIcon(icon)
                    .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVibrate(mVibratePattern)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setContentIntent(contentIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.prilano_taltazo_logo));
            notification = mBuilder.build();
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notify_id = notificationCount;
        }
        notificationManager.notify(notify_id, notification);
    }

    /**
     * The first trigger is one minute from now, and repeats come every 60000 ms after that.
     * Inexact repeating lets the system shift and batch alarms, so gaps can be longer. Each call
     * uses the same intent and request code 0, so it replaces the earlier alarm instead of adding
     * another.
     */
    private void scheduleRepeatingCheck() {
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int interval = 60000;
        long trigger = 1 * 60000 + System.currentTimeMillis();
        Intent intent = new Intent(this, MyNotificationReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, trigger, interval, sender);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        Notification notification;
        // Creating a channel whose id already exists does not create a second channel. The
        // foreground notification has an empty title and text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "fcm_prilano_taltazo_channel";
            CharSequence name = "PrilanoTaltazo";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            Context context = this;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("")
                    .build();
        } else {
            notification = new Notification();
        }
        startForeground(1, notification);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppPreferences appPreferences = new AppPreferences(this);
        String message = "";
        long lastOrder = appPreferences.getLastOrder();
        boolean isUserLogedin = false;
        String UserName = "";
        isUserLogedin = appPreferences.getHasLoggedIn();
        UserName = appPreferences.getFullName();
        boolean isOrderOn = appPreferences.getNotificationSend();
        boolean isCardOn = appPreferences.isCardOrderReminderOn();
        Date date1 = new Date();
        boolean chkdateFlag = false;
        try {
            // Parsing "HH:mm" alone puts all three times on the same base day, so only the time of
            // day is compared, at minute precision.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date startTime = sdf.parse("18:00");
            Date endTime = sdf.parse("09:00");
            Date time = sdf.parse(sdf.format(new Date()));
            // Both comparisons are strict, so the flag is true only after 09:00 and before 18:00.
            // For example, 12:30 passes, while 09:00, 18:00 and 20:15 do not.
            if (startTime.after(time) && endTime.before(time))
                chkdateFlag = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Now we need to calculate the difference
        long difference = date1.getTime() - lastOrder;
        // The divisor 86400000 fits in an int, and the division truncates: a gap of 15.9 days
        // counts as 15.
        int days = (int) (difference / (1000 * 60 * 60 * 24));
        long hours = difference / (1000 * 60 * 60);
        long minutes = difference / (1000 * 60);
        long seconds = difference / (1000);

        if (isUserLogedin && chkdateFlag) {
            // Posting this reminder resets the last order time, so the next one needs another 15
            // days.
            if (days >= 15 && isOrderOn) {
                message = "Dear " + UserName + ",\nIts been a long time you have not placed Tag order. Place order now!";
                showNotification("Place Order", message);
                appPreferences.setLastOrder(new Date().getTime());
            }
            // The card reminder does not check the day gap. It posts once, then turns its own flag
            // off, and it also resets the last order time. Both reminders can post in the same
            // call.
            if (isCardOn) {
                message = "Dear " + UserName + ",\nIts been a long time you have not placed card order. Place order now!";
                showNotification("Place Order", message);
                appPreferences.setLastOrder(new Date().getTime());
                appPreferences.setCardOrderReminderOn(false);
            }
        }
        // The alarm is set even when no reminder was posted.
        scheduleRepeatingCheck();
        return START_STICKY;
    }
}
