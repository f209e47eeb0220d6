package rallera;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.p_2;
import androidx.core.widget.c_2;

import com.google.android.material.internal.o_2;

import colors.PreferenceHelper;

import app.ids.PrefKeys;
import ids.StyleIds;
import app.ids.StyleableIds;

import resources.ColorResources;

import theme.ThemeOverlayHelper;

/**
 * Compound button that can tint its button from theme colors read through PreferenceHelper. It
 * picks one color for each combination of enabled and checked.
 */
public class MaterialThemeCompoundButton extends p_2 {

    private static final int defaultStyle = StyleIds.compoundButtonWidget;

    /**
     * ColorStateList uses the first row that matches, so row order matters. A negative attribute
     * means that state must be absent. The four rows cover every enabled/checked combination, so
     * no fallback row is needed. Their order must match the indexes filled in
     * getMaterialThemeColorsTintList.
     */
    private static final int[][] STATES = new int[][] {
            new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, // enabled and checked
            new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked}, // enabled and unchecked
            new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked}, // disabled and checked
            new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked} // disabled and unchecked
    };
    private boolean useMaterialThemeColors;
    private ColorStateList tintList;

    public MaterialThemeCompoundButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, PrefKeys.compoundButtonStyle);
    }

    public MaterialThemeCompoundButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(ThemeOverlayHelper.wrap(context, attrs, defStyleAttr, defaultStyle), attrs, defStyleAttr);

        // Attributes are read from getContext(), which is the wrapped context handed to super, not
        // the raw constructor argument.
        Context context2 = getContext();
        TypedArray attributes = o_2.h(context2, attrs, StyleableIds.compoundButton, defStyleAttr, defaultStyle);
        if (attributes.hasValue(StyleableIds.compoundButton_buttonTint)) {
            c_2.c(this, ColorResources.getColorStateList(context2, attributes, StyleableIds.compoundButton_buttonTint));
        }
        // Defaults to false. The flag only takes effect later, in onAttachedToWindow.
        useMaterialThemeColors = attributes.getBoolean(StyleableIds.compoundButton_useMaterialThemeColors, false);
        // The TypedArray must be recycled after the last read from it.
        attributes.recycle();
    }

    /**
     * Built once and then cached. Colors are read on the first call only, so later changes to
     * those preference colors are not picked up. Both disabled rows use 0.38, whether checked or
     * not. Enabled and unchecked uses 0.54.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int colorControlActivated = PreferenceHelper.getColor(this, PrefKeys.colorControlActivated);

            int colorOnSurface = PreferenceHelper.getColor(this, PrefKeys.colorOnSurface);
            int colorSurface = PreferenceHelper.getColor(this, PrefKeys.colorSurface);

            int[] states = new int[STATES.length];
            states[0] = PreferenceHelper.layer(colorSurface, colorControlActivated, 1.0f);
            states[1] = PreferenceHelper.layer(colorSurface, colorOnSurface, 0.54f);
            states[2] = PreferenceHelper.layer(colorSurface, colorOnSurface, 0.38f);
            states[3] = PreferenceHelper.layer(colorSurface, colorOnSurface, 0.38f);

            tintList = new ColorStateList(STATES, states);
        }

        return tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors) {
            if (c_2.b(this) == null) {
                // Runs on every attach, so a flag set from XML is applied once the view is in a
                // window.
                setUseMaterialThemeColors(true);
            }
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false hands c_2.c a null list. It does not restore any tint that was set before.
        ColorStateList tintList = null;
        if (useMaterialThemeColors) {
            tintList = getMaterialThemeColorsTintList();
        }
        c_2.c(this, tintList);
    }
}
