package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public class RippleUtils {

  /**
   * RippleDrawable is available from API 21.
   */
  public static final boolean isRippleSupported = Build.VERSION.SDK_INT >= 21;
  /**
   * State set used to read a color's enabled-and-pressed variant.
   */
  public static final int[] STATE_ENABLED_PRESSED =
      new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed};

  public static final String TAG = RippleUtils.class.getSimpleName();

  /**
   * Returns the given ColorStateList, or a transparent one for null. On API 22 to 27 a warning is
   * logged when the default color is transparent but the enabled and pressed color is not.
   */
  public static ColorStateList sanitizeColor(ColorStateList color) {
    if (color != null) {
      int sdk = Build.VERSION.SDK_INT;
      if (sdk >= 22 && sdk <= 27 && Color.alpha(color.getDefaultColor()) == 0
          && Color.alpha(color.getColorForState(STATE_ENABLED_PRESSED, Color.TRANSPARENT)) != 0) {
        // Ripple animations end on the default color, so a transparent default hides the end of
        // the animation.
        Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish"
                + " ripple animations.");
      }
      return color;
    }
    // A null color becomes transparent, so callers never receive null.
    return ColorStateList.valueOf(Color.TRANSPARENT);
  }

  /** Returns true if the state set is enabled and also focused, pressed or hovered. */
  public static boolean isEnabledAndInteracted(int[] stateSet) {
    boolean enabled = false;
    boolean interacted = false;
    // State order does not matter. Any one of focused, pressed or hovered counts as interaction.
    for (int i : stateSet) {
      if (i == android.R.attr.state_enabled) {
        enabled = true;
      } else if (i == android.R.attr.state_focused || i == android.R.attr.state_pressed
          || i == android.R.attr.state_hovered) {
        interacted = true;
      }
    }
    return enabled && interacted;
  }
}
