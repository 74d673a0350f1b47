/*
 * Gives roller doors the same animations and default name as PkGarage. The array field holds a
 * reference to PkGarage's array, not a copy, so changes to its elements show in both classes.
 */
package tw.welvavo.product.garage;

import android.content.Context;

import unnamed.GarageProductBase;

public class PkRoller extends GarageProductBase {

    public static int[] garageOperationAnimation = PkGarage.garageOperationAnimation;

    public static int garageUnknownAnimation = PkGarage.garageUnknownAnimation;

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
