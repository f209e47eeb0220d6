package receiver;

import android.content.BroadcastReceiver;

/**
 * The app's base for the receivers the manifest declares; each one handles its broadcast in onReceive.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
}
