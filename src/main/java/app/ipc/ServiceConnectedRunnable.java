/*
 * Handles a service connection while holding the client's lock. A non-null binder becomes the
 * client's IpcMessenger and starts sending. A null binder, or a RemoteException while wrapping it,
 * fails the client with code 0.
 */
package app.ipc;

import android.os.IBinder;
import android.os.RemoteException;

final class ServiceConnectedRunnable implements Runnable {
  private final MessengerIpcClient client;
  private final IBinder binder;

  ServiceConnectedRunnable(MessengerIpcClient client, IBinder binder) {
    this.client = client;
    this.binder = binder;
  }

  @Override
  public final void run() {
    // Wraps the bound service and starts sending queued requests.
    MessengerIpcClient client = this.client;
    IBinder binder = this.binder;
    synchronized (client) {
      if (binder != null) {
        try {
          client.remote = new IpcMessenger(binder);
        } catch (RemoteException remoteException) {
          client.fail(0, remoteException.getMessage());
          return;
        }
        // State 2 is set before draining, since SendQueueRunnable sends nothing unless the client
        // is in state 2.
        client.state = 2;
        client.drainQueue();
        return;
      }
      client.fail(0, "Null service connection");
    }
  }
}
