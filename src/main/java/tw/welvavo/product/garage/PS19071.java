/*
 * Builds a gate model on PS17055 that sets UART version 1, a two-character skip list and a
 * fifteen-entry parameter table, then combines the table with the series' learn and config arrays
 * in initParameters.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS19071 extends PS17055 {
    /**
     * Runs after the PS17055 constructor, so these values replace the inherited ones.
     */
    public PS19071(){
        mUartVersion = 1;

        mSkipList = new char[]{'B', 'D'};

        // Fifteen entries; this array is the first argument to concatAll.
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

                new PkParameter(2131886551, 2130903260, 0, 1, 0, 1, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo series) {
        // The series' learn array comes before its config array.
        DeviceParameter[][] params = {
                series.getSystemLearn(),
                series.getSystemConfig()
        };
        // mParameters afterwards holds the returned array, not the constructor's table.
        mParameters = concatAll(mParameters, params);
    }
}
