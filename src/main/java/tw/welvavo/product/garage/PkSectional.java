/*
 * Gives sectional doors PkGarage's animations and default name. Reading PkGarage's statics here
 * initializes PkGarage first; the animation field then shares its array object, while the unknown
 * id is copied as an int.
 */
package tw.welvavo.product.garage;

import android.content.Context;

import unnamed.GarageProductBase;

public class PkSectional extends GarageProductBase {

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
