/*
 * Sets up a PS17066-based model with UART version 1 and a 17-entry parameter table, replacing the
 * values the parent constructor left in those fields. initParameters merges the table with the
 * loader's system-learn and system-config arrays and stores the result in mParameters.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.BaseProduct;
import unnamed.ProductModel;

public class PS18100 extends PS17066 {

    public PS18100() {
        mUartVersion = 1;
        // PS19056 builds the same table except for the fifth argument of the first entry, so a
        // change meant for both models has to be made in both files.
        mParameters = new PkParameter[]{
                new PkParameter(2131886506, 2130903075, 0, 6, 0, 0, 0),
                new PkParameter(2131886455, 2130903063, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903247, 0, 6, 0, 0, 0),
                new PkParameter(2131886570, 2130903089, 0, 1, 3, 0, 0),
                new PkParameter(2131886553, 2130903223, 0, 6, 2, 0, 0),
                new PkParameter(2131886575, 2130903219, 0, 1, 3, 0, 0),
                new PkParameter(2131886520, 2130903207, 0, 6, 6, 0, 0),
                new PkParameter(2131886536, 2130903215, 0, 1, 0, 0, 0),
                new PkParameter(2131886568, 2130903139, 0, 1, 0, 0, 0),
                new PkParameter(2131886522, 2130903185, 0, 6, 3, 0, 0),
                new PkParameter(2131886501, 2130903161, 0, 1, 0, 0, 0),

                new PkParameter(2131886535, 2130903149, 0, 1, 0, 0, 0),
                new PkParameter(2131886454, 2130903149, 0, 1, 0, 0, 0),

                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886493, 2130903151, 0, 1, 0, 0, 0)};

    }

    @Override
    public void initParameters(ProductModel.ProductInfo loader) {
        mParameters = concatAll(mParameters, new DeviceParameter[][]{loader.getSystemLearn(), loader.getSystemConfig()});
    }
}
