package app.resource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * A convenience class for wrapping {@link Resource}s around simple value objects with no pool->put
 * requirement.
 *
 * 只是简单的封装了下传入的数据对象，实现了Resource
 * @param <T> The type of the data wrapped by this object.
 */
public class ObjectResource<T> implements  Resource<T>{

    /**
     * Fixed at construction; get() returns this same object on every call.
     */
    protected final T value;

    /**
     * Null is rejected here, so value.getClass() in getResourceClass never sees null.
     */
    public ObjectResource(T object) {
        value = Preconditions.checkNotNull(object);
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    /**
     * Returns the runtime class, which may be a subclass of T.
     */
    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) value.getClass();
    }

    @Override
    public final T get() {
        return value;
    }
}
