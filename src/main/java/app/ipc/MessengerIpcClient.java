package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The connection to a bound service that answers requests by Messenger. State: 0 not connected,
 * 2 connected, 3 stopped (unbound when idle), 4 failed. Requests wait in sendQueue until sent, then in
 * pendingRequests until the reply (to replyTo) or their timeout.
 */
final class MessengerIpcClient implements ServiceConnection {

    /** What the connections of one client share: its context and the executor that runs their work. */
    static final class Owner {
        final Context context;
        final ScheduledExecutorService scheduler;

        Owner(Context context, ScheduledExecutorService scheduler) {
            this.context = context;
            this.scheduler = scheduler;
        }
    }

    /** Why a request failed: 0 no connection, 2 send failed or disconnected, 3 timed out. */
    static final class RequestFailedException extends Exception {
        final int code;

        RequestFailedException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Owner owner;
    int state;
    final Queue<IpcRequest> sendQueue = new ArrayDeque<>();
    final SparseArray<IpcRequest> pendingRequests = new SparseArray<>();
    IpcMessenger remote;
    final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), message -> {
        IpcRequest request;
        synchronized (this) {
            request = pendingRequests.get(message.arg1);
            if (request == null) {
                return true;
            }
            pendingRequests.remove(message.arg1);
            stop();
        }
        Bundle data = message.getData();
        request.reply.trySetResult(request.isOneWay() ? Bundle.EMPTY : data.getBundle("data"));
        return true;
    }));

    MessengerIpcClient(Owner owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        owner.scheduler.execute(new ServiceConnectedRunnable(this, binder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        owner.scheduler.execute(new ServiceDisconnectedRunnable(this));
    }

    void drainQueue() {
        owner.scheduler.execute(new SendQueueRunnable(this));
    }

    /** Unbinds once nothing waits to be sent or answered. */
    synchronized void stop() {
        if (state == 2 && sendQueue.isEmpty() && pendingRequests.size() == 0) {
            state = 3;
            owner.context.unbindService(this);
        }
    }

    /** Fails the connection and every request that waits on it. */
    synchronized void fail(int code, String message) {
        if (state == 4) {
            return;
        }
        if (state == 2) {
            owner.context.unbindService(this);
        }
        state = 4;
        RequestFailedException failure = new RequestFailedException(code, message);
        for (IpcRequest request : sendQueue) {
            request.reply.trySetException(failure);
        }
        sendQueue.clear();
        for (int i = 0; i < pendingRequests.size(); i++) {
            pendingRequests.valueAt(i).reply.trySetException(failure);
        }
        pendingRequests.clear();
    }

    synchronized void timeout(int id) {
        IpcRequest request = pendingRequests.get(id);
        if (request != null) {
            Log.w("MessengerIpcClient", "Timing out request: " + id);
            pendingRequests.remove(id);
            request.reply.trySetException(new RequestFailedException(3, "Timed out waiting for response"));
            stop();
        }
    }
}
