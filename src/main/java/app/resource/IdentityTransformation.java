/*
 * Implements Glide's Transformation as a pass-through. transform returns the very Resource it
 * receives and ignores the requested width and height, while updateDiskCacheKey writes nothing
 * into the digest.
 */
package app.resource;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

public final class IdentityTransformation<T> implements Transformation<T> {

    private static final Transformation<?> INSTANCE = new IdentityTransformation<>();

    private IdentityTransformation() { }

    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        // This unchecked cast lets one shared instance serve every T, since the class holds no
        // state that depends on T.
        return (IdentityTransformation<T>) INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
