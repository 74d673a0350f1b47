/*
 * Builds a gate model on PS17088 with a three-character skip list and a fourteen-entry parameter
 * table, which initParameters combines with the series' learn and config arrays.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS19046 extends PS17088 {
    /**
     * mUartVersion is not set here, so the value from the PS17088 constructor stands; the skip
     * list and table replace the inherited ones.
     */
    public PS19046(){
        mSkipList = new char[]{'B', 'D', 'G'};

        // Fourteen entries; this array is the first argument to concatAll.
        mParameters = new PkParameter[]{
                new PkParameter(2131886553, 2130903262, 0, 6, 2, 0, 0),

                new PkParameter(2131886501, 2130903239, 0, 1, 1, 0, 0),
                new PkParameter(2131886499, 2130903239, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903239, 0, 1, 3, 0, 0),
                new PkParameter(2131886541, 2130903229, 0, 1, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886455, 2130903058, 0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 0, 0),
                new PkParameter(2131886522, 2130903181, 0, 1, 1, 0, 0),

                new PkParameter(2131886521, 2130903177, 0, 6, 2, 0, 0),
                new PkParameter(2131886496, 2130903152, 0, 6, 2, 0, 0),
                new PkParameter(2131886495, 2130903152, 0, 6, 2, 0, 0),

                new PkParameter(2131886450, 2130903056, 0, 1, 0, 0, 0),
                new PkParameter(2131886568, 2130903141, 0, 1, 0, 0, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo series) {
        // The series' learn array comes before its config array.
        DeviceParameter[][] params = {
                series.getSystemLearn(),
                series.getSystemConfig()
        };
        // mParameters now refers to the array concatAll returns.
        mParameters = concatAll(mParameters, params);
    }
}
