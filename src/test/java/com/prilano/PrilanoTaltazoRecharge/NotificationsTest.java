/*
 * Checks how the app handles push messages and the order reminder by calling its services and
 * receivers directly under Robolectric. push turns key/value pairs into a RemoteMessage and hands
 * it to a new MyFirebaseMessagingService. shown finds a posted notification by its title in the
 * shadow NotificationManager, and tap reads the intent that its content PendingIntent would send.
 * remindAt shifts the default time zone so the local clock reads a chosen time, then starts
 * MyNotificationService once. Each test starts logged in, and tearDown restores the zone captured
 * in the zone field, so a zone set by remindAt never reaches the next test.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.prilano.PrilanoTaltazoRecharge.Notifications.MyFirebaseMessagingService;
import com.prilano.PrilanoTaltazoRecharge.Notifications.MyNotificationService;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.TaltazoRequestNotification;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.VendorTaltazoRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.prefs.AppPreferences;
import stubs.ApiStandIn;

/** Push messages shown as notifications that open their screen; the order reminder and the receivers that start the services. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Milliseconds in a day, 86,400,000. The L makes the last multiplication long, so multiples
     * such as 20 * DAY are computed in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Captured when JUnit creates the test instance, before any remindAt call changes the default,
     * so tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApiStandIn.start();
        Host.logIn(app, "9876543210", "secret123");
        prefs = new AppPreferences(app);
        prefs.setFirstTimeUser(true);
    }

    @After
    public void tearDown() {
        // Restores the zone that remindAt replaced. Without this, a later test in the same JVM
        // would run with a shifted clock.
        TimeZone.setDefault(zone);
    }

    /** What Google's push service does: hands the app's messaging service a message with these keys. */
    private void push(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Keys and values alternate, so the step is two. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A new service is created for each push, and onMessageReceived is called on it directly,
        // without the broadcast path that deliver exercises.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    /** What Android does with a broadcast: hands it to each receiver that the manifest declares for it. */
    private void deliver(Intent intent) throws Exception {
        // Only receivers that the manifest declares for this intent are found. Each is built by
        // reflection through its no-argument constructor, and if none match, nothing runs.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
        }
    }

    private Notification shown(String title) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // String.valueOf turns a missing title into the text "null", so an untitled
            // notification never matches and never throws here.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        // Null means no notification with that title was posted during the test; the negative
        // assertions rely on this.
        return null;
    }

    private static Intent tap(Notification n) {
        // The intent stored in the notification's content PendingIntent, which is what a tap would
        // launch.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Runs the reminder check with this machine's clock showing the given time of day. */
    private void remindAt(int hour, int minute) {
        // Minutes from the current UTC minute of day to the wanted time, brought into 0..1439.
        // Adding 1440 and taking % 1440 a second time handles Java's negative remainder. Example:
        // wanted 12:00 is 720 and UTC now 21:30 is 1290, so 720 - 1290 = -570, -570 % 1440 = -570,
        // plus 1440 gives 870, and 870 % 1440 = 870.
        long minutes = ((hour * 60 + minute - System.currentTimeMillis() / 60000 % 1440) % 1440 + 1440) % 1440;
        // Offsets over 720 minutes are folded to the negative side to stay within twelve hours.
        // For example, 870 becomes -570, a zone of UTC-9:30, whose local time at 21:30 UTC reads
        // 12:00. The largest offset, 720 * 60000 = 43,200,000 ms, fits the int the zone takes.
        TimeZone.setDefault(new SimpleTimeZone((int) (minutes > 720 ? minutes - 1440 : minutes) * 60000, "Check"));
        // One start command (flags 0, start id 1) runs a single reminder check against the shifted
        // clock.
        Robolectric.buildService(MyNotificationService.class).create().startCommand(0, 1);
    }

    @Test
    public void aPushMessageForTheVendorOpensItsScreen() throws Exception {
        // LoginId V1001 together with notificationType 1 is what makes this tap lead to the
        // request screen. The next test shows that a different LoginId or a missing type only
        // opens Splash.
        push("title", "Tag request approved", "message", "Request 14 is approved.", "Id", "14", "LoginId", "V1001",
                "notificationType", "1", "URL", ConfigForAPIURL.serverPathUrl);
        Notification shown = shown("Tag request approved");
        assertEquals("Request 14 is approved.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Splash passes on to the next screen asynchronously, so the test waits for the started
        // activity before building NavigationDrawer from it.
        Splash splash = Robolectric.buildActivity(Splash.class, tap(shown)).setup().get();
        Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        NavigationDrawer home = Robolectric.buildActivity(NavigationDrawer.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TaltazoRequestNotification.class.getName(), opened.getComponent().getClassName());
        // Id was pushed as the string "14" but arrives as an int extra, so the chain from message
        // to screen converts it on the way.
        assertEquals(14, opened.getIntExtra("Id", 0));
    }

    @Test
    public void otherMessagesShowAPlainNotificationOnlyFromThisServer() {
        // Whether anything is posted depends on the URL key. Only messages whose URL equals
        // serverPathUrl appear, whether they carry title and message keys or a notification
        // payload under the gcm.n keys.
        String server = ConfigForAPIURL.serverPathUrl;
        push("title", "For another vendor", "message", "m", "Id", "3", "LoginId", "V1002", "notificationType", "1", "URL", server);
        push("title", "Without a type", "message", "m", "Id", "3", "LoginId", "V1001", "URL", server);
        push("gcm.n.e", "1", "gcm.n.title", "Payload title", "gcm.n.body", "Payload body", "URL", server);
        push("title", "From elsewhere", "message", "m", "Id", "3", "LoginId", "V1001", "notificationType", "1", "URL", "http://elsewhere.example/");
        push("title", "No address", "message", "m", "Id", "3", "LoginId", "V1001", "notificationType", "1");
        push("gcm.n.e", "1", "gcm.n.title", "Bare payload", "gcm.n.body", "b");
        // A foreign LoginId or a missing notificationType still posts the notification, but its
        // tap opens Splash without a notificationType.
        for (String title : new String[] {"For another vendor", "Without a type"}) {
            Intent tap = tap(shown(title));
            assertEquals(Splash.class.getName(), tap.getComponent().getClassName());
            // getIntExtra returns the default 0 when the extra is absent, so this holds whether
            // the extra is missing or set to 0.
            assertEquals(0, tap.getIntExtra("notificationType", 0));
        }
        assertEquals("Payload body", shown("Payload title").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(shown("From elsewhere"));
        assertNull(shown("No address"));
        assertNull(shown("Bare payload"));
    }

    @Test
    public void theReminderOffersANewTagRequestAndTheReceiversStartTheServices() throws Exception {
        // No last order is set in this test before the noon check, and the reminder is still
        // posted.
        remindAt(12, 0);
        // The text greets the logged-in vendor by name.
        Notification reminder = shown("Place Order");
        assertEquals("Dear Asha Traders,\nIts been a long time you have not placed Tag order. Place order now!",
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(VendorTaltazoRequest.class.getName(), tap(reminder).getComponent().getClassName());
        // Posting the reminder records the current time as the last order. Under the fifteen-day
        // rule checked below, the next check would not post it again.
        assertTrue(System.currentTimeMillis() - prefs.getLastOrder() < 60000);

        // Cleared so the assertions below see only services started by the three deliveries.
        shadowOf(app).clearStartedServices();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the next scheduled alarm by delivering its saved intent to the receivers that the
        // manifest declares for it.
        deliver(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.notification.body", "Hello"));
        // Three services were started across the three deliveries and are read here in start
        // order. MyNotificationService comes first, then MyFirebaseMessagingService twice, and the
        // last one carries the push body as push_message.
        assertEquals(MyNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MyFirebaseMessagingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("Hello", forwarded.getStringExtra("push_message"));
    }

    @Test
    public void theReminderComesInOfficeHoursAfterFifteenDaysWithoutAnOrder() {
        // Twenty days without an order is long enough, yet checks at 8:30 and 18:30 post nothing
        // because both fall outside the posting hours.
        prefs.setLastOrder(System.currentTimeMillis() - 20 * DAY);
        remindAt(8, 30);
        remindAt(18, 30);
        assertNull(shown("Place Order"));
        // The extra minute keeps each case clear of the fifteen-day boundary while time passes
        // before the check runs. 14 days and a minute is too soon; 15 days and a minute is enough.
        prefs.setLastOrder(System.currentTimeMillis() - 14 * DAY - 60000);
        remindAt(12, 0);
        assertNull(shown("Place Order"));
        prefs.setLastOrder(System.currentTimeMillis() - 15 * DAY - 60000);
        remindAt(12, 0);
        // The positive case comes last because shown sees every notification posted so far in the
        // test. Once the reminder exists, the null checks above could no longer pass.
        assertTrue(shown("Place Order") != null);
    }
}
