package j8;

import io.reactivex.Observer;
import io.reactivex.internal.fuseable.QueueDisposable;

/**
 * A queue that is always empty. INSTANCE and NEVER behave the same in every method shown but isDisposed.
 */
public enum c_2 implements QueueDisposable<Object> {

    INSTANCE,
    NEVER;

    /**
     * Passes INSTANCE to the given observer and then signals the given error to it.
     * @param e the exception
     * @param observer the observer to signal
     */
    public static void s(Throwable e, Observer<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    @Override
    public boolean offer(Object value) {
        // Offering a value is never supported.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public Object poll() throws Exception {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void clear() {
        // nothing to do
    }

    @Override
    public int requestFusion(int mode) {
        // Keeps only the 2 bit: requestFusion(3) and requestFusion(2) give 2, and requestFusion(1) gives 0.
        return mode & 2;
    }

    @Override
    public void dispose() {
        // deliberately no op
    }

    @Override
    public boolean offer(Object v1, Object v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    /** INSTANCE stands for a disposed resource; NEVER for one that never ends. */
    @Override
    public boolean isDisposed() {
        return this == INSTANCE;
    }
}
