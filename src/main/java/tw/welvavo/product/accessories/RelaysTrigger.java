/*
 * Picks swing, sliding or garage animations for a door by asking the current door control mode for
 * that door's type string.
 */
package tw.welvavo.product.accessories;

import android.content.Context;

import tw.welvavo.product.garage.PkGarage;
import tw.welvavo.product.sliding.PkSliding;
import tw.welvavo.product.swing.PkSwing;

import unnamed.DebugLog;
import unnamed.RelayTriggerDevice;

public abstract class RelaysTrigger extends RelayTriggerDevice {

  @Override
  public String getDefaultName(Context context) {
      return context.getString(2131886821);
  }

  @Override
  public int unknownAnimation(int door) {
    DoorControlMode mode = getDoorControlMode();
    if (mode == null) {
      return 0;
    }

    switch (mode.getDoorType(door)) {
      case "SWING_GATE":
        return PkSwing.swingUnknownAnimation;
      case "SLIDING_GATE":
        return PkSliding.slidingUnknownAnimation;
      case "GARAGE_GATE":
        return PkGarage.garageUnknownAnimation;
    }

    DebugLog.logInvalidPrecondition();
    return 0;
  }

  @Override
  public int[] deviceStatusAnimation(int door) {
    DoorControlMode mode = getDoorControlMode();
    if (mode == null) {
      return null;
    }

    switch (mode.getDoorType(door)) {
      case "SWING_GATE":
        return PkSwing.swingOperationAnimation;
      case "SLIDING_GATE":
        return PkSliding.slidingOperationAnimation;
      case "GARAGE_GATE":
        return PkGarage.garageOperationAnimation;
    }

    DebugLog.logInvalidPrecondition();
    return null;
  }
}
