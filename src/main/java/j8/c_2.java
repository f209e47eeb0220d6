package j8;

/**
 * A queue that is always empty. INSTANCE and NEVER behave the same in every method shown.
 */
public enum c_2 implements l8.a_2<Object> {

    INSTANCE,
    NEVER;

    /**
     * Passes INSTANCE to the given observer and then signals the given error to it.
     * @param e the exception
     * @param observer the observer to signal
     */
    public static void s(Throwable e, d8.d_2<?> observer) {
        observer.c(INSTANCE);
        observer.b(e);
    }

    @Override
    public boolean h(Object value) {
        // Offering a value is never supported.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public Object l() throws Exception {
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
    public int q(int mode) {
        // Keeps only the 2 bit: q(3) and q(2) give 2, and q(1) gives 0.
        return mode & 2;
    }

    @Override
    public void f() {
        // deliberately no op
    }
}
