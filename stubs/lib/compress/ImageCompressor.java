package compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for an image-compression library that no registry here serves: scales a picture down
 * so its longer side fits the gear's bound (a higher gear, a smaller picture) and writes it as a
 * JPEG in the app's cache.
 */
public class ImageCompressor {

    private final Context context;
    private final File source;
    private int gear = 1;

    private ImageCompressor(Context context, File source) {
        this.context = context;
        this.source = source;
    }

    public static ImageCompressor load(Context context, File source) {
        return new ImageCompressor(context, source);
    }

    public ImageCompressor putGear(int gear) {
        this.gear = Math.max(1, gear);
        return this;
    }

    public void launch(CompressListener listener) {
        listener.onStart();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("Not an image: " + source);
            }
            int bound = 2560 / gear;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 2 * bound) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            float scale = Math.min(1f, (float) bound / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            File target = new File(context.getCacheDir(), "compressed_" + System.nanoTime() + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
            listener.onSuccess(target);
        } catch (IOException | RuntimeException e) {
            listener.onError(e);
        }
    }
}
