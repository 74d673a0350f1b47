/*
 * Builds a gate model on P710U whose constructor replaces the inherited UART version, skip list
 * and parameter table, and whose initParameters combines that table with the series' learn and
 * config arrays through concatAll.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS18012 extends P710U {
    /**
     * The P710U constructor runs first, so these three assignments replace what it set.
     */
    public PS18012(){
        mUartVersion = 1;

        mSkipList = new char[]{'9', 'I'};

        // Nineteen fixed entries; initParameters hands this array to concatAll as its first
        // argument.
        mParameters = new PkParameter[]{
                new PkParameter(2131886553, 2130903262, 0, 6, 2, 0, 0),

                new PkParameter(2131886501, 2130903239, 0, 1, 1, 0, 0),
                new PkParameter(2131886499, 2130903239, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903239, 0, 1, 3, 0, 0),
                new PkParameter(2131886541, 2130903229, 0, 1, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886455, 2130903058, 0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 0, 0),

                new PkParameter(2131886513, 2130903188, 0, 6, 0, 0, 0),
                new PkParameter(2131886514, 2130903182, 0, 6, 2, 1, 0),
                new PkParameter(2131886476, 2130903188, 0, 6, 2, 0, 0),
                new PkParameter(2131886477, 2130903182, 0, 6, 2, 1, 0),
                new PkParameter(2131886558, 2130903278, 0, 6, 0, 0, 0),
                new PkParameter(2131886557, 2130903275, 0, 6, 4, 0, 0),
                new PkParameter(2131886545, 2130903237, 0, 6, 0, 0, 0),
                new PkParameter(2131886521, 2130903177, 0, 6, 2, 0, 0),
                new PkParameter(2131886496, 2130903152, 0, 6, 2, 0, 0),
                new PkParameter(2131886495, 2130903152, 0, 6, 2, 0, 0),

                new PkParameter(2131886450, 2130903056, 0, 1, 0, 0, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo series) {
        // The learn array comes first and the config array second, as the extra arrays passed to
        // concatAll.
        DeviceParameter[][] params = {
                series.getSystemLearn(),
                series.getSystemConfig()
        };
        // The returned array replaces mParameters, so later readers see it instead of the
        // constructor's table.
        mParameters = concatAll(mParameters, params);
    }
}
