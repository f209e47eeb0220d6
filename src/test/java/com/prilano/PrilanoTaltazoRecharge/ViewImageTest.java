/*
 * Robolectric tests that open ViewImage with an image URL built from ConfigForAPIURL.serverPathUrl
 * and inspect the ZoomableImageView it fills. setUp starts the app and ApiStandIn and makes
 * AsyncTask work run inline. show builds the screen and drains the main looper before returning
 * the view. The tests check the decoded bitmap, an empty view for a missing file, and the image
 * matrix before and after double taps.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prilano.prilano_fastagrecharge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ApiStandIn;

/** An uploaded image, fetched from the server stand-in, shown in the zoomable view. */
@RunWith(RobolectricTestRunner.class)
public class ViewImageTest {

    @Before
    public void setUp() throws Exception {
        Host.startApp(RuntimeEnvironment.getApplication());
        ApiStandIn.start();
        // The image task runs on the test's thread, so that it has ended when the screen is set up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * setup() takes the activity through create, start and resume, and idling the main looper then
     * runs anything posted during those steps, so the returned view is in its final state.
     */
    private ZoomableImageView show(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImage.class)
                .putExtra("ImageURL", ConfigForAPIURL.serverPathUrl + path);
        ViewImage screen = Robolectric.buildActivity(ViewImage.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.img);
    }

    @Test
    public void uploadedImageIsShown() {
        // The 200 by 120 size checked here is the size the zoom test uses to work out the fitted
        // and doubled matrices.
        Bitmap bitmap = ((BitmapDrawable) show("Uploads/proof.png").getDrawable()).getBitmap();
        assertEquals(200, bitmap.getWidth());
        assertEquals(120, bitmap.getHeight());
        assertEquals(0xFF1565C0, bitmap.getPixel(4, 4));
    }

    @Test
    public void missingImageLeavesTheViewEmpty() {
        // A path the server can't supply leaves the view with no drawable at all, rather than a
        // placeholder.
        assertNull(show("Uploads/missing.png").getDrawable());
    }

    /**
     * Matrix.getValues fills the 3x3 matrix row by row, so MSCALE_X, MTRANS_X and MTRANS_Y index
     * into this array directly.
     */
    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * All four events share downTime t and are spaced 60 ms apart at t, t+60, t+120 and t+180, at
     * one point, with metaState 0, so they form two quick taps in the same place.
     */
    private static void doubleTap(ZoomableImageView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], x, y, 0));
        }
    }

    @Test
    public void doubleTapZoomsInAboutThePointAndBackToFit() {
        ZoomableImageView view = show("Uploads/proof.png");
        // At fit, the image fills the view's width and is centred vertically: for a 1080 by 1920
        // view the scale is 1080/200 = 5.4, the image is 648 tall, and MTRANS_Y is (1920-648)/2 =
        // 636.
        float[] fit = values(view.getImageMatrix());
        float scale = fit[Matrix.MSCALE_X];
        assertEquals(view.getWidth() / 200f, scale, 0.001f);
        assertEquals((view.getHeight() - 120 * scale) / 2, fit[Matrix.MTRANS_Y], 0.5f);

        // At fit, MTRANS_X is 0, so doubling the scale about x gives x - 2x = -x; for a 1080-wide
        // view, x = 270 and MTRANS_X is -270. In the 1080 by 1920 example the doubled height, 240
        // * 5.4 = 1296, still falls short of 1920, so MTRANS_Y is 312.
        float x = view.getWidth() / 4f;
        doubleTap(view, x, view.getHeight() / 2f);
        float[] zoomed = values(view.getImageMatrix());
        assertEquals(2 * scale, zoomed[Matrix.MSCALE_X], 0.001f);
        // The image point under the tap stays there, and the image stays centred on the height it doesn't fill.
        assertEquals(x - 2 * x, zoomed[Matrix.MTRANS_X], 0.5f);
        assertEquals((view.getHeight() - 240 * scale) / 2, zoomed[Matrix.MTRANS_Y], 0.5f);

        // A second double tap returns the matrix to the fitted values, within half a pixel.
        doubleTap(view, x, view.getHeight() / 2f);
        assertArrayEquals(fit, values(view.getImageMatrix()), 0.5f);
    }
}
