/*
 * Sends the client's queued requests one per loop pass while the client stays in state 2. Under
 * the client's lock, each request moves from sendQueue to pendingRequests and gets a timeout. The
 * Message is then built and sent after the lock is released. When the queue runs empty, the client
 * is stopped and the loop ends.
 */
package app.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/** Runnable responsible for draining the client's pending request queue. */
final class SendQueueRunnable implements Runnable {
  private final MessengerIpcClient client;

  SendQueueRunnable(MessengerIpcClient client) {
    this.client = client;
  }

  @Override
  public final void run() {
    MessengerIpcClient client = this.client;
    do {
      IpcRequest nextRequest;
      synchronized (client) {
        if (client.state != 2) {
          return; // no longer connected
        }

        if (client.sendQueue.isEmpty()) {
          client.stop();
          return; // nothing else to send
        }

        nextRequest = client.sendQueue.poll();
        // The request is registered under its id before it is sent, so the client already has the
        // id when the remote side can answer or the timeout fires.
        client.pendingRequests.put(nextRequest.id, nextRequest);
        // Each sent request gets its own RequestTimeoutRunnable, which calls client.timeout with
        // that id 30 seconds later.
        client.owner.scheduler.schedule(
            new RequestTimeoutRunnable(client, nextRequest), 30L, TimeUnit.SECONDS);
      }

      if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
        Log.d("MessengerIpcClient", "Sending " + nextRequest);
      }

      // The message is sent outside the lock.
      Context context = client.owner.context;
      Messenger replyTo = client.replyTo;
      Message msg = Message.obtain();
      msg.what = nextRequest.what;
      // arg1 carries the request id, and replyTo tells the remote side where to answer.
      msg.arg1 = nextRequest.id;
      msg.replyTo = replyTo;

      Bundle bundle = new Bundle();
      bundle.putBoolean("oneWay", nextRequest.isOneWay());
      bundle.putString("pkg", context.getPackageName());
      bundle.putBundle("data", nextRequest.data);
      msg.setData(bundle);

      try {
        client.remote.send(msg);
      } catch (RemoteException e) {
        // A failed send reports code 2 with the exception's message. The loop then continues, and
        // the next pass rechecks the state under the lock.
        client.fail(2, e.getMessage());
      }
    } while (true);
  }
}
