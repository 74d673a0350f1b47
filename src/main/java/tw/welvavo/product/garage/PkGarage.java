/*
 * Supplies the garage door's display resources: every status maps to the same five-frame operation
 * animation and the same unknown-state drawable. The default name is read from a string resource
 * through the given Context.
 */
package tw.welvavo.product.garage;

import android.content.Context;

import unnamed.GarageProductBase;

public class PkGarage extends GarageProductBase {

    // Drawable resource ids of the door animation frames
    public static int[] garageOperationAnimation = new int[] {
            2131231241,
            2131231242,
            2131231243,
            2131231244,
            2131231245
    };

    public static int garageUnknownAnimation = 2131231240;

    @Override
    public int[] deviceStatusAnimation(int status) {
        return garageOperationAnimation;
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getString(2131886823);
    }

    @Override
    public int unknownAnimation(int status) {
        return garageUnknownAnimation;
    }
}
