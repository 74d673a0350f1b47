/*
 * Gives a PS17066-based model a 17-entry parameter table and reads each parameter's maximum
 * straight from that table. initParameters merges the table with the loader's system-learn and
 * system-config arrays into mParameters, and getParameterMax then answers for the merged array.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.BaseProduct;
import unnamed.ProductModel;

public class PS19030 extends PS17066 {
    public PS19030() {
        mParameters = new PkParameter[]{
                new PkParameter(2131886506, 2130903075, 0, 6, 1, 1, 0),
                new PkParameter(2131886455, 2130903063, 0, 1, 2, 0, 0),
                new PkParameter(2131886541, 2130903247, 0, 6, 1, 1, 0),
                new PkParameter(2131886570, 2130903086, 0, 1, 4, 1, 0),

                new PkParameter(2131886553, 2130903262, 0, 6, 1, 1, 0),
                new PkParameter(2131886575, 2130903268, 0, 1, 4, 1, 0),

                new PkParameter(2131886520, 2130903202, 0, 6, 5, 1, 0),
                new PkParameter(2131886536, 2130903213, 0, 1, 2, 1, 0),

                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),

                new PkParameter(2131886522, 2130903185, 0, 6, 3, 0, 0),

                new PkParameter(2131886501, 2130903161, 0, 1, 1, 1, 0),
                new PkParameter(2131886535, 2130903149, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903149, 0, 1, 3, 0, 0),

                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),

                new PkParameter(2131886493, 2130903151, 0, 1, 1, 1, 0)
        };
    }

    /**
     * Returns 0 when mParameters is null. Otherwise i must be a valid index into mParameters, or
     * the array access throws ArrayIndexOutOfBoundsException. The result is the entry's mMax
     * field, with no further adjustment.
     */
    @Override
    public int getParameterMax(int i) {
        return mParameters==null ? 0 : mParameters[i].mMax;
    }

    @Override
    public void initParameters(ProductModel.ProductInfo loader) {
        mParameters = concatAll(mParameters, new DeviceParameter[][]{loader.getSystemLearn(), loader.getSystemConfig()});
    }
}
