package app.ipc;

/**
 * Fails the client after the service connection has ended.
 */
final class ServiceDisconnectedRunnable implements Runnable {

    private final MessengerIpcClient client;

    ServiceDisconnectedRunnable(MessengerIpcClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        // Code 2 is the same code SendQueueRunnable uses for a failed send.
        this.client.fail(2, "Service disconnected");
    }
}
