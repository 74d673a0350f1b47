/*
 * Defines an A510 variant with a nine-entry table. Entries 0 to 2 match PS18005's, entry 3 differs
 * in its second argument, and two entries with second argument 2130903146 take the place of
 * PS18005's entry 4. initParameters appends the learn and config arrays from the ProductInfo.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS18015 extends A510 {

    public PS18015() {
        // As in PS18005, the final two entries end in 99 while the rest end in 1.
        mParameters = new PkParameter[] {
            new PkParameter(2131886544, 2130903146, 0, 1, 1, 0, 1),  // 0
            new PkParameter(2131886541, 2130903231, 0, 1, 1, 0, 1),  // 1
            new PkParameter(2131886455, 2130903059, 0, 1, 1, 0, 1),  // 2
            new PkParameter(2131886548, 2130903244, 0, 1, 1, 0, 1),  // 3
            new PkParameter(2131886556, 2130903146, 0, 6, 1, 0, 1),  // 4
            new PkParameter(2131886555, 2130903146, 0, 6, 1, 0, 1),  // 5
            new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 1),  // 6
            new PkParameter(2131886545, 2130903055, 0, 6, 1, 0, 99),  // 7
            new PkParameter(2131886562, 2130903055, 0, 6, 1, 0, 99)  // 8
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        // Unlike PS18005, this appends the learn array before the config array.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {config.getSystemLearn(), config.getSystemConfig()});
    }

}
