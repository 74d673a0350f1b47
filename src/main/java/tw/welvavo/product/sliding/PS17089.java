/*
 * Defines an A510 variant with its own eight-entry parameter table. initParameters appends the
 * learn and config arrays from the ProductInfo after those entries.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS17089 extends A510 {

    public PS17089() {
        // Entries 0 to 5 end in 1, and entries 6 and 7 share their second argument and end in 99.
        mParameters = new PkParameter[] {
            new PkParameter(2131886544, 2130903146, 0, 6, 1, 0, 1),  // 0
            new PkParameter(2131886541, 2130903231, 0, 6, 1, 0, 1),  // 1
            new PkParameter(2131886455, 2130903059, 0, 1, 1, 0, 1),  // 2
            new PkParameter(2131886548, 2130903241, 0, 1, 1, 0, 1),  // 3
            new PkParameter(2131886452, 2130903146, 0, 1, 1, 0, 1),  // 4
            new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 1),  // 5
            new PkParameter(2131886545, 2130903055, 0, 6, 1, 0, 99),  // 6
            new PkParameter(2131886562, 2130903055, 0, 6, 1, 0, 99)  // 7
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        // Learn entries follow index 7, then the config entries.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {config.getSystemLearn(), config.getSystemConfig()});
    }

}
