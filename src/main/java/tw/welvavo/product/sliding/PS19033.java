/*
 * Configures a PS17066-based model with UART version 1, a nineteen-character skip list and a
 * 20-entry parameter table, all replacing the parent's values after super() returns.
 * initParameters merges the table with the loader's system-learn and system-config arrays into
 * mParameters.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.BaseProduct;
import unnamed.ProductModel;

public class PS19033 extends PS17066 {
    public PS19033() {
        mUartVersion = 1;
        // Holds one lowercase letter, 'b', after eighteen uppercase ones; the first twelve
        // characters match PS19014's list.
        mSkipList = new char[]{'B', 'D', 'G', 'I', 'K', 'M', 'N', 'O', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'b'};
        // The second and third groups each contain a pair sharing a second argument, 2130903088
        // and 2130903208, and each pair differs only in its first argument.
        mParameters = new PkParameter[]{
                new PkParameter(2131886506, 2130903075, 0, 6, 0, 0, 0),
                new PkParameter(2131886455, 2130903063, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903247, 0, 6, 0, 0, 0),

                new PkParameter(2131886517, 2130903088, 0, 6, 3, 0, 0),
                new PkParameter(2131886481, 2130903088, 0, 6, 3, 0, 0),
                new PkParameter(2131886553, 2130903222, 0, 6, 0, 0, 0),

                new PkParameter(2131886575, 2130903219, 0, 6, 2, 0, 0),
                new PkParameter(2131886511, 2130903208, 0, 6, 4, 0, 0),
                new PkParameter(2131886474, 2130903208, 0, 6, 4, 0, 0),

                new PkParameter(2131886536, 2130903216, 0, 1, 2, 0, 0),

                new PkParameter(2131886568, 2130903140, 0, 1, 0, 0, 0),

                new PkParameter(2131886522, 2130903185, 0, 6, 3, 0, 0),

                new PkParameter(2131886501, 2130903161, 0, 1, 0, 0, 0),
                new PkParameter(2131886535, 2130903149, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903149, 0, 1, 3, 0, 0),

                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),

                new PkParameter(2131886530, 2130903095, 0, 1, 0, 0, 0),
                new PkParameter(2131886529, 2130903095, 0, 1, 1, 0, 0)};
    }

    @Override
    public void initParameters(ProductModel.ProductInfo loader) {
        mParameters = concatAll(mParameters, new DeviceParameter[][]{loader.getSystemLearn(), loader.getSystemConfig()});
    }
}
