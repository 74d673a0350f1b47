/*
 * Gives LED light devices a default name and fixed animations taken from the swing gate values,
 * whatever door index is asked for.
 */
package tw.welvavo.product.accessories;

import android.content.Context;

import tw.welvavo.product.swing.PkSwing;

import unnamed.DebugLog;
import unnamed.LightDevice;

public class LedLight extends LightDevice {

  /**
   * Copies the array reference at class initialisation, so both classes share one array.
   */
  public static int[] ledLightOperationAnimation = PkSwing.swingOperationAnimation;
  public static int ledLightUnknownAnimation = PkSwing.swingUnknownAnimation;

  @Override
  public String getDefaultName(Context context) {
    DebugLog.log("LED support");
    return context.getString(2131887162);
  }

  @Override
  public int unknownAnimation(int door) {
    return ledLightUnknownAnimation;
  }

  @Override
  public int[] deviceStatusAnimation(int door) {
    return ledLightOperationAnimation;
  }
}
