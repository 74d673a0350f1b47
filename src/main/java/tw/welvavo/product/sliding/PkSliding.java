/*
 * Supplies a default display name from a string resource and fixed animation resource ids on top
 * of ProductBase, ignoring the gate type passed in.
 */
package tw.welvavo.product.sliding;

import android.content.Context;

import unnamed.ProductBase;

public class PkSliding extends ProductBase {

    public static int slidingUnknownAnimation = 2131231264;
    public static int[] slidingOperationAnimation = new int[] {
            2131231265,
            2131231266,
            2131231268,
            2131231267,
            2131231269,
    };

    @Override
    public String getDefaultName(Context context) {
        return context.getString(2131886829);
    }

    @Override
    public int unknownAnimation(int gateType){
        return slidingUnknownAnimation;
    }

    @Override
    public int[] deviceStatusAnimation(int gateType){
        // Returns the shared static array itself, so a caller that writes into it changes the
        // result for every later call.
        return slidingOperationAnimation;
    }
}
