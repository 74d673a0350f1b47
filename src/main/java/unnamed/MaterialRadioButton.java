package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class MaterialRadioButton extends ThemedCompoundButton {
    public static final int defStyleRes = style.Widget_MaterialComponents_CompoundButton_RadioButton;

    /**
     * Order matters because ColorStateList uses the first state set that matches. The colors[]
     * array in getMaterialThemeColorsTintList follows these rows by index.
     */
    public static final int[][] colorStates = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, // checked
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, // not-checked
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, // checked and disabled
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, // disabled
    };

    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, attr.radioButtonStyle);
    }

    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context gets its theme overlay before super runs, because the super call must be the
        // first statement.
        super(ThemeOverlayWrapper.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);

        // Ensure we are using the correctly themed context rather than the context that was passed in.
        context = getContext();

        TypedArray attributes =
                StyledAttributes.obtainStyledAttributes(
                        context, attrs, unnamed.MaterialRadioButton, defStyleAttr, defStyleRes);

        if (attributes.hasValue(styleable.MaterialRadioButton_buttonTint)) {
            ButtonTintHelper.setTintList(this, ColorStateListLoader.load(context, attributes, styleable.MaterialRadioButton_buttonTint));
        }

        // This is only stored here. The tint is applied in onAttachedToWindow, and only if no
        // button tint is set by then.
        useMaterialThemeColors = attributes.getBoolean(styleable.MaterialRadioButton_useMaterialThemeColors, false);

        // The TypedArray must be recycled, and no attribute reads may follow.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built once and cached, so theme colors resolved later are not reflected.
        if (tintList == null) {
            int[][] states = colorStates;
            int[] colors = new int[states.length];
            int colorControlActivated = ThemeColors.resolveColor(this, attr.colorControlActivated);
            int colorOnSurface = ThemeColors.resolveColor(this, attr.colorOnSurface);
            int colorSurface = ThemeColors.resolveColor(this, attr.colorSurface);

            // Checked.
            colors[0] = ThemeColors.blendColors(colorSurface, colorControlActivated, 1f);

            // Not-checked.
            colors[1] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.54f);

            // Checked and disabled.
            colors[2] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.38f);

            // Disabled.
            colors[3] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.38f);

            tintList = new ColorStateList(states, colors);
        }
        return tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint from the buttonTint attribute, or one set in code, takes precedence over the
        // theme colors.
        if (useMaterialThemeColors && ButtonTintHelper.getTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Enables this RadioButton to colour itself with the themed activated color or a grey-scale.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;

        if (useMaterialThemeColors) {
            ButtonTintHelper.setTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning this off clears the tint to null rather than restoring an earlier tint list.
            ButtonTintHelper.setTintList(this, null);
        }
    }
}
