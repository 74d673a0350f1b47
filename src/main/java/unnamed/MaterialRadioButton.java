/*
 * A radio button that wraps its context with the Material theme overlay and reads its styled
 * attributes at construction. It can tint its button from theme colors. The tint list is built
 * once from colorControlActivated, colorOnSurface and colorSurface. It is applied on attach, or
 * whenever setUseMaterialThemeColors(true) is called, unless a button tint is already set.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialRadioButton extends AppCompatRadioButton {
    public static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

    /**
     * Order matters: ColorStateList uses the color of the first state set that matches, and
     * getMaterialThemeColorsTintList fills its colors by these same indices.
     */
    public static final int[][] colorStates = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, // checked
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, // not-checked
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, // checked and disabled
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, // disabled
    };

    /**
     * Built on first use and reused, so theme colors are read only once.
     */
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped with the overlay before the superclass receives it, so
        // getContext() below returns the themed context.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);

        // Ensure we are using the correctly themed context rather than the context that was passed in.
        context = getContext();

        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context, attrs, R.styleable.MaterialRadioButton, defStyleAttr, defStyleRes);

        // An explicit buttonTint is applied at once, and onAttachedToWindow then does not replace
        // it with theme colors.
        if (attributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, attributes, R.styleable.MaterialRadioButton_buttonTint));
        }

        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

        // Recycled so the TypedArray goes back to the shared pool.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int[][] states = colorStates;
            int[] colors = new int[states.length];
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

            // Checked.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);

            // Not-checked.
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);

            // Checked and disabled.
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

            // Disabled.
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

            tintList = new ColorStateList(states, colors);
        }
        return tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are applied only when requested and when no tint is set yet.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Enables this RadioButton to colour itself with the themed activated color or a grey-scale.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;

        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Passing null removes the tint, leaving the drawable's own colors.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
