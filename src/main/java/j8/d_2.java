package j8;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds disposables until f disposes them all, once. Anything added after that is disposed at
 * once.
 */
public final class d_2 implements g8.b_2, a_2 {

    /**
     * Add a Disposable to this Disposable if not already disposed.
     *
     * @param d the Disposable to add
     * @return true if successful, false if this Disposable has been disposed
     */
    @Override
    public boolean a(g8.b_2 d) {
        k8.b_2.c(d, "d is null");
        // The unlocked read of the volatile flag skips the lock after disposal. The second check,
        // under the lock, closes the race with f.
        if (!m) {
            synchronized (this) {
                if (!m) {
                    List<g8.b_2> ds = l;
                    // The list is created on the first add and set back to null by f.
                    if (ds == null) {
                        ds = new LinkedList<g8.b_2>();
                        l = ds;
                    }
                    ds.add(d);
                    return true;
                }
            }
        }

        // If this container is already disposed, the item is disposed right away and false is
        // returned.
        d.f();
        return false;
    }

    /**
     * Atomically removes the given Disposable from the container and
     * calls dispose on it if the current Disposable hasn't been disposed.
     * @param d the Disposable to remove and dispose, not null
     * @return true if the operation was successful
     */
    @Override
    public boolean b(g8.b_2 d) {
        // f is called only if c actually removed d, so items not held here are left untouched.
        if (c(d)) {
            d.f();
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
    public boolean c(g8.b_2 d) {
        k8.b_2.c(d, "Disposable item is null");
        if (m) {
            return false;
        }
        synchronized (this) {
            if (m) {
                return false;
            }

            List<g8.b_2> ds = l;
            if (ds == null || !ds.remove(d)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls f on every item even if some throw. A single error is rethrown via q8.a_2.a, and
     * several are thrown together as h8.a_2.
     */
    void d(List<g8.b_2> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        for (g8.b_2 o : set) {
            try {
                o.f();
            } catch (Throwable ex) {
                h8.b_2.b(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw q8.a_2.a(errors.get(0));
            }
            throw new h8.a_2(errors);
        }
    }

    List<g8.b_2> l;

    volatile boolean m;


    @Override
    public void f() {
        if (m) {
            return;
        }
        List<g8.b_2> set;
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
