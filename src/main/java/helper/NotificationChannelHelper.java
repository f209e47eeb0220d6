package helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.prilano.PrilanoTaltazoRecharge.Splash;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.VendorTaltazoRequest;
import com.prilano.prilano_fastagrecharge.R;

import app.prefs.AppPreferences;

/**
 * The app's notification channel (API 26 and later) and the notifications posted on it: a tap opens
 * Splash with a message's Id and type, Splash alone, or for the order reminder the new tag request
 * form when logged in.
 */
public class NotificationChannelHelper extends ContextWrapper {
    private static final String CHANNEL_ID = "fcm_prilano_taltazo_channel";
    // Each tap intent gets its own request code, so a later notification does not reuse an
    // earlier one's extras.
    private static int requestCode = 0;
    private final NotificationManager manager;

    public NotificationChannelHelper(Context base) {
        super(base);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "PrilanoTaltazo", NotificationManager.IMPORTANCE_DEFAULT));
    }

    public Notification.Builder createTargetedNotification(String title, String body, int id, int type) {
        return create(title, body, new Intent(this, Splash.class).putExtra("Id", id).putExtra("notificationType", type));
    }

    public Notification.Builder createNotification(String title, String body) {
        return create(title, body, new Intent(this, Splash.class).putExtra("LoadPostId", ""));
    }

    public Notification.Builder createReminderNotification(String title, String body) {
        boolean loggedIn = new AppPreferences(this).getHasLoggedIn();
        return create(title, body, new Intent(this, loggedIn ? VendorTaltazoRequest.class : Splash.class));
    }

    public NotificationManager getManager() {
        return manager;
    }

    private Notification.Builder create(String title, String body, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, ++requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.prilano_taltazo_logo)
                .setContentText(body)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.prilano_taltazo_logo));
    }
}
