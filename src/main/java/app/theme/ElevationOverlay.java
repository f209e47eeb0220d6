/*
 * Computes overlay colors for elevated surfaces from theme attributes read once in the
 * constructor. overlayAlphaForElevation turns an elevation in pixels into a blend fraction.
 * blendOverlay mixes the overlay color into a background at that fraction and keeps the
 * background's alpha. overlayIfEnabled applies the blend only when the theme flag is on and the
 * background matches colorSurface.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.color.MaterialColors;
import androidx.core.graphics.ColorUtils;
import com.google.android.material.R;

/**
 * When the theme enables elevation overlays, tints base-colored backgrounds toward the surface color, more
 * strongly at higher elevation.
 */
public class ElevationOverlay {

    private final boolean overlayEnabled;
    private final int surfaceColor;
    private final int baseColor;
    private final float displayDensity;

    public ElevationOverlay(Context context) {
        // Missing attributes fall back to false and color 0, so a theme without them leaves
        // overlays off.
        overlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled,
                false);
        surfaceColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        baseColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        displayDensity = context.getResources().getDisplayMetrics().density;
    }

    private boolean isBaseColor(int backgroundColor) {
        // Only the color channels of the background take part, because its alpha is set to 255
        // before the comparison.
        return ColorUtils.setAlphaComponent(backgroundColor, 255) == baseColor;
    }

    public float overlayAlphaForElevation(float elevation) {
        if (displayDensity <= 0 || elevation <= 0) {
            return 0;
        }

        // opacity grows logarithmically with the elevation in dp, capped at 1
        float normalizedElevation = elevation / displayDensity;
        float x = (float) Math.log1p(normalizedElevation);

        // Example: 8 px at density 2 is 4 dp, log1p(4) ≈ 1.609 and factor ≈ 9.24, so the overlay
        // is blended at about 0.092.
        float factor = 4.5f * x + 2;
        float opacityDecimal = factor / 100;
        return Math.min(opacityDecimal, 1);
    }

    public int blendOverlay(int backgroundColor, float elevation) {
        float opacityDecimal = overlayAlphaForElevation(elevation);
        int originalAlpha = Color.alpha(backgroundColor);
        // The blend runs on an opaque copy, and the original alpha is put back afterwards, so the
        // background's transparency is kept.
        int colorForOverlay = ColorUtils.setAlphaComponent(backgroundColor, 255);
        int blendedColor = MaterialColors.layer(colorForOverlay, surfaceColor,
                opacityDecimal);
        return ColorUtils.setAlphaComponent(blendedColor, originalAlpha);
    }

    public int overlayIfEnabled(int backgroundColor, float appbarElevation) {
        return overlayEnabled && isBaseColor(backgroundColor) ? blendOverlay(backgroundColor,
                appbarElevation) : backgroundColor;
    }

    public boolean isEnabled() {
        return overlayEnabled;
    }
}
