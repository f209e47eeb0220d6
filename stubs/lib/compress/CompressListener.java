package compress;

import java.io.File;

/**
 * Stand-in for the image-compression library the app uses, which can't be had here: what
 * ImageCompressor tells its caller, on the main thread.
 */
public interface CompressListener {

    void onStart();

    void onError(Throwable e);

    void onSuccess(File file);
}
