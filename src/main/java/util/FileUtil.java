package util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files the user picks: a content Uri's bytes copied into a file of the app's cache.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static File fromUri(Context context, Uri uri) throws IOException {
        String name = uri.getLastPathSegment();
        File file = new File(context.getCacheDir(), "picked_" + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_")));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
