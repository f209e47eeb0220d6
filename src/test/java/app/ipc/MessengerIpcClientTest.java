/*
 * These tests drive MessengerIpcClient without a real service by putting requests straight into
 * its sendQueue and handing onServiceConnected the binder of a Messenger whose main-looper Handler
 * copies every incoming Message into received. The tests then check the fields of each sent
 * Message, answer through its replyTo, or run RequestTimeoutRunnable, onServiceDisconnected and
 * ServiceConnectedRunnable directly to check the failure code each one sets on a request's reply
 * task.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.prilano.PrilanoTaltazoRecharge.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/** The messenger IPC client's runnables send queued requests to the bound service and fail them. */
@RunWith(RobolectricTestRunner.class)
public class MessengerIpcClientTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message> received = new ArrayList<>();
    /**
     * Single thread; the test expects the client to schedule one timeout per sent request here,
     * and tearDown shuts it down so nothing queued runs after a test.
     */
    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private MessengerIpcClient client;

    @Before
    public void setUp() {
        client = new MessengerIpcClient(new MessengerIpcClient.Owner(app, scheduler));
    }

    @After
    public void tearDown() {
        scheduler.shutdownNow();
    }

    /** Queues the requests, connects the client to a service that records what it gets, and waits for them. */
    private IpcRequest[] connect(IpcRequest... requests) throws InterruptedException {
        for (IpcRequest request : requests) {
            client.sendQueue.add(request);
        }
        // Message.obtain copies the message, because the looper recycles the original once the
        // handler returns.
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), message -> received.add(Message.obtain(message))));
        client.onServiceConnected(null, service.getBinder());
        // Blocks until the service has one message per queued request, so every queued request was
        // sent on connect.
        Host.runUntil(() -> received.size() == requests.length);
        return requests;
    }

    private static int failureCode(IpcRequest request) {
        // Throws ClassCastException, failing the test, if the task failed with any other exception
        // type.
        return ((MessengerIpcClient.RequestFailedException) request.reply.getTask().getException()).code;
    }

    @Test
    public void queuedRequestIsSentAndItsReplyCompletesIt() throws Exception {
        Bundle data = new Bundle();
        data.putString("token", "abc");
        // Arguments map onto the sent message as asserted below: 1 becomes arg1, 7 becomes what,
        // and false becomes the oneWay flag.
        IpcRequest request = connect(new IpcRequest(1, 7, data, false))[0];

        Message sent = received.get(0);
        assertEquals(7, sent.what);
        assertEquals(1, sent.arg1);
        assertEquals(app.getPackageName(), sent.getData().getString("pkg"));
        assertFalse(sent.getData().getBoolean("oneWay"));
        assertEquals("abc", sent.getData().getBundle("data").getString("token"));
        assertSame(request, client.pendingRequests.get(1));
        assertEquals(1, scheduler.getQueue().size()); // its timeout

        Message reply = Message.obtain();
        reply.arg1 = 1;
        Bundle answer = new Bundle();
        answer.putString("result", "ok");
        reply.getData().putBundle("data", answer);
        // arg1 of 1 matches the request's id in pendingRequests; idling the main looper delivers
        // the reply to the client.
        sent.replyTo.send(reply);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ok", request.reply.getTask().getResult().getString("result"));
        // Nothing else waits, so the client unbinds.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(client));
    }

    @Test
    public void pendingRequestsFailOnTimeoutAndOnDisconnect() throws Exception {
        IpcRequest[] requests = connect(new IpcRequest(1, 7, new Bundle(), false), new IpcRequest(2, 7, new Bundle(), true));

        // Running the runnable directly skips the scheduled delay; it fails only requests[0], with
        // code 3.
        new RequestTimeoutRunnable(client, requests[0]).run();
        assertEquals(3, failureCode(requests[0]));
        assertFalse(requests[1].reply.getTask().isComplete());

        client.onServiceDisconnected(null);
        // The disconnect failure is awaited, not checked at once; it carries code 2 and leaves the
        // client in state 4.
        Host.runUntil(() -> requests[1].reply.getTask().isComplete());
        assertEquals(2, failureCode(requests[1]));
        assertEquals("Service disconnected", requests[1].reply.getTask().getException().getMessage());
        assertEquals(4, client.state);
    }

    @Test
    public void nullBinderFailsTheQueuedRequests() {
        IpcRequest request = new IpcRequest(1, 7, new Bundle(), false);
        client.sendQueue.add(request);
        // A null binder fails what is queued with code 0 instead of sending it.
        new ServiceConnectedRunnable(client, null).run();
        assertEquals(0, failureCode(request));
        assertEquals("Null service connection", request.reply.getTask().getException().getMessage());
    }
}
