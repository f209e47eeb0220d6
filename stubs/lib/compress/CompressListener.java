package compress;

import java.io.File;

/** What ImageCompressor reports: the start, a failure, or the compressed file. */
public interface CompressListener {
    void onStart();

    void onError(Throwable throwable);

    void onSuccess(File file);
}
