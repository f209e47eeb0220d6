package j8;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds disposables until dispose disposes them all, once. Anything added after that is disposed at
 * once.
 */
public final class d_2 implements Disposable, DisposableContainer {

    /**
     * Add a Disposable to this Disposable if not already disposed.
     *
     * @param d the Disposable to add
     * @return true if successful, false if this Disposable has been disposed
     */
    @Override
    public boolean add(Disposable d) {
        ObjectHelper.requireNonNull(d, "d is null");
        // The unlocked read of the volatile flag skips the lock after disposal. The second check,
        // under the lock, closes the race with dispose.
        if (!m) {
            synchronized (this) {
                if (!m) {
                    List<Disposable> ds = l;
                    // The list is created on the first add and set back to null by dispose.
                    if (ds == null) {
                        ds = new LinkedList<Disposable>();
                        l = ds;
                    }
                    ds.add(d);
                    return true;
                }
            }
        }

        // If this container is already disposed, the item is disposed right away and false is
        // returned.
        d.dispose();
        return false;
    }

    /**
     * Atomically removes the given Disposable from the container and
     * calls dispose on it if the current Disposable hasn't been disposed.
     * @param d the Disposable to remove and dispose, not null
     * @return true if the operation was successful
     */
    @Override
    public boolean remove(Disposable d) {
        // dispose is called only if delete actually removed d, so items not held here are left untouched.
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    /**
     * Atomically removes the given Disposable from the container.
     * @param d the Disposable to remove, not null
     * @return true if the operation was successful
     */
    @Override
    public boolean delete(Disposable d) {
        ObjectHelper.requireNonNull(d, "Disposable item is null");
        if (m) {
            return false;
        }
        synchronized (this) {
            if (m) {
                return false;
            }

            List<Disposable> ds = l;
            if (ds == null || !ds.remove(d)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls dispose on every item even if some throw. A single error is rethrown via ExceptionHelper.wrapOrThrow, and
     * several are thrown together as CompositeException.
     */
    void d(List<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Disposable o : set) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    List<Disposable> l;

    volatile boolean m;

    @Override
    public boolean isDisposed() {
        return m;
    }

    @Override
    public void dispose() {
        if (m) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (m) {
                return;
            }

            // The flag is set and the list detached under the lock, so items are disposed outside
            // it and only once. Later calls return early.
            m = true;
            set = l;
            l = null;
        }

        d(set);
    }

}
