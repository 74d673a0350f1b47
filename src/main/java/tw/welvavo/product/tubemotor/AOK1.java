/*
 * Supplies the display data for one shutter tube-motor product: a default name from string
 * resources and frame lists for status animations.
 */
package tw.welvavo.product.tubemotor;

import android.content.Context;

import tw.welvavo.R;

import unnamed.ShutterProduct;

public class AOK1 extends ShutterProduct {

    /**
     * Ten animation frames, handed back for every status by deviceStatusAnimation.
     */
    public static int[] roolerOperationAnimation = new int[]{
            R.drawable.uc_1_in_5,
            R.drawable.uc_2_in_5,
            R.drawable.uc_3_in_5,
            R.drawable.uc_4_in_5,
            R.drawable.uc_5_in_5,
            R.drawable.uc_6_in_5,
            R.drawable.uc_7_in_5,
            R.drawable.uc_8_in_5,
            R.drawable.uc_9_in_5,
            R.drawable.uc_10_in_5
    };

    /**
     * Literal resource id returned by unknownAnimation whatever status it is given.
     */
    public static int roolerUnknownAnimation = 2131231036;

    @Override
    public String getDefaultName(Context context) {
        return context.getString(R.string.tube_motor_default_device_name);
    }

    @Override
    public int[] deviceStatusAnimation(int status) {
        // The status argument is ignored, so every status shows the same frame sequence.
        return roolerOperationAnimation;
    }

    @Override
    public int unknownAnimation(int status) {
        return roolerUnknownAnimation;
    }

}
