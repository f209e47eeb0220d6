/*
 * Runnable that, when run, reports a timeout to its client by passing the id of the one request it
 * holds.
 */
package app.ipc;

final class RequestTimeoutRunnable implements Runnable {

    private final MessengerIpcClient client;
    private final IpcRequest request;

    RequestTimeoutRunnable(MessengerIpcClient client, IpcRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public final void run() {
        client.timeout(request.id);
    }
}
