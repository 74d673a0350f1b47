/*
 * Supplies default swing visuals and naming: every device status maps to one shared five-frame
 * animation, unknown states map to a single id, and the default name comes from a string resource.
 */
package tw.welvavo.product.swing;

import android.content.Context;

import unnamed.BaseProduct;

/**
 * Default swing.
 */
public class PkSwing extends BaseProduct {

  /**
   * Constructor.
   */
  public PkSwing() {
    super();
  }

  @Override
  public int[] deviceStatusAnimation(int status) {
    // Returns the public static array itself, so any change to its elements shows for every
    // instance.
    return swingOperationAnimation;
  }

  public static int swingUnknownAnimation = 2131231286;
  public static int[] swingOperationAnimation = new int[] {
    2131231287,
    2131231288,
    2131231289,
    2131231290,
    2131231291
  };

  @Override
  public int unknownAnimation(int status) {
    return swingUnknownAnimation;
  }

  @Override
  public String getDefaultName(Context context) {
    return context.getString(2131886830);
  }
}
