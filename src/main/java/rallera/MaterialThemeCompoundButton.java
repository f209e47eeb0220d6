package rallera;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.R;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * Compound button that can tint its button from theme colors read through MaterialColors. It
 * picks one color for each combination of enabled and checked.
 */
public class MaterialThemeCompoundButton extends AppCompatRadioButton {

    private static final int defaultStyle = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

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
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public MaterialThemeCompoundButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defaultStyle), attrs, defStyleAttr);

        // Attributes are read from getContext(), which is the wrapped context handed to super, not
        // the raw constructor argument.
        Context context2 = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context2, attrs, R.styleable.MaterialRadioButton, defStyleAttr, defaultStyle);
        if (attributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context2, attributes, R.styleable.MaterialRadioButton_buttonTint));
        }
        // Defaults to false. The flag only takes effect later, in onAttachedToWindow.
        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        // The TypedArray must be recycled after the last read from it.
        attributes.recycle();
    }

    /**
     * Built once and then cached. Colors are read on the first call only, so later changes to
     * those theme colors are not picked up. Both disabled rows use 0.38, whether checked or
     * not. Enabled and unchecked uses 0.54.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);

            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

            int[] states = new int[STATES.length];
            states[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0f);
            states[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            states[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            states[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

            tintList = new ColorStateList(STATES, states);
        }

        return tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors) {
            if (CompoundButtonCompat.getButtonTintList(this) == null) {
                // Runs on every attach, so a flag set from XML is applied once the view is in a
                // window.
                setUseMaterialThemeColors(true);
            }
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false hands setButtonTintList a null list. It does not restore any tint that was set before.
        ColorStateList tintList = null;
        if (useMaterialThemeColors) {
            tintList = getMaterialThemeColorsTintList();
        }
        CompoundButtonCompat.setButtonTintList(this, tintList);
    }
}
