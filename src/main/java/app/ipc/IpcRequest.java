package app.ipc;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

/** One request to the bound service: its id, what it asks, its data, and the task its reply completes. */
final class IpcRequest {

    final int id;
    final int what;
    final Bundle data;
    private final boolean oneWay;
    final TaskCompletionSource<Bundle> reply = new TaskCompletionSource<>();

    IpcRequest(int id, int what, Bundle data, boolean oneWay) {
        this.id = id;
        this.what = what;
        this.data = data;
        this.oneWay = oneWay;
    }

    /** A one-way request expects no data back from the service, only that it was handled. */
    boolean isOneWay() {
        return oneWay;
    }

    @Override
    public String toString() {
        return "Request { what=" + what + " id=" + id + " oneWay=" + oneWay + "}";
    }
}
