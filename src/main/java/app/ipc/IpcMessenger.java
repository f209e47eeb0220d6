/*
 * Checks a bound service's binder once, in the constructor, and then sends Messages through it. If
 * the check fails, the constructor throws before any Messenger exists.
 */
package app.ipc;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/** The bound service's Messenger, accepted only if the binder is one. */
final class IpcMessenger {

    private final Messenger messenger;

    IpcMessenger(IBinder binder) throws RemoteException {
        // This is itself a remote call, so it may throw RemoteException if the service's process
        // has died.
        String descriptor = binder.getInterfaceDescriptor();
        if (!"android.os.IMessenger".equals(descriptor)) {
            throw new RemoteException("Invalid interface descriptor: " + descriptor);
        }
        messenger = new Messenger(binder);
    }

    void send(Message message) throws RemoteException {
        messenger.send(message);
    }
}
