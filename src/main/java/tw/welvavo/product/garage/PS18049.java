/*
 * Builds a gate model on PS17088 with its own UART version, skip list and thirteen-entry parameter
 * table, and initParameters combines that table with the series' learn and config arrays.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS18049 extends PS17088 {
    /**
     * Runs after the PS17088 constructor, so these assignments override its values.
     */
    public PS18049(){
        mUartVersion = 1;

        mSkipList = new char[]{'4', 'B', 'D'};

        // This array is the first argument to concatAll in initParameters.
        mParameters = new PkParameter[]{
                new PkParameter(2131886553, 2130903262, 0, 6, 2, 0, 0),

                new PkParameter(2131886501, 2130903239, 0, 1, 1, 0, 0),
                new PkParameter(2131886499, 2130903239, 0, 1, 2, 0, 0),
                new PkParameter(2131886541, 2130903229, 0, 1, 2, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886455, 2130903058, 0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 0, 0),
                new PkParameter(2131886522, 2130903181, 0, 1, 1, 0, 0),

                new PkParameter(2131886521, 2130903177, 0, 6, 6, 0, 0),
                new PkParameter(2131886496, 2130903152, 0, 6, 2, 0, 0),
                new PkParameter(2131886495, 2130903152, 0, 6, 2, 0, 0),

                new PkParameter(2131886540, 2130903123, 0, 1, 0, 0, 0),
                new PkParameter(2131886528, 2130903108, 0, 1, 1, 0, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo series) {
        // The series' learn data comes first, then its config data.
        DeviceParameter[][] params = {
                series.getSystemLearn(),
                series.getSystemConfig()
        };
        // mParameters now holds whatever concatAll returns rather than the constructor's array.
        mParameters = concatAll(mParameters, params);
    }
}
