/*
 * Defines a model that reuses P500BH's behaviour but sets its own table. It has UART version 1, a
 * skip list holding 'G' and a sixteen-entry parameter table. initParameters then appends the learn
 * and config arrays from the ProductInfo after those sixteen entries.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

/**
 * Only the constructor and initParameters are overridden; everything else comes from P500BH.
 */
public class P600H extends P500BH {

    public P600H() {
        mUartVersion = 1;
        // P500BH's constructor runs first, so these assignments replace whatever values it set.
        mSkipList = new char[] { 'G' };
        // The trailing comments give each entry's index, 0 to 15. Entries 11 and 12 share the same
        // second argument and differ only in the fifth.
        mParameters = new PkParameter[] {
            new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 0),  // 0
            new PkParameter(2131886455, 2130903063, 0, 1, 0, 0, 0),  // 1
            new PkParameter(2131886541, 2130903247, 0, 6, 0, 0, 0),  // 2
            new PkParameter(2131886570, 2130903086, 0, 1, 3, 0, 0),  // 3
            new PkParameter(2131886553, 2130903262, 0, 6, 1, 0, 0),  // 4
            new PkParameter(2131886575, 2130903268, 0, 1, 1, 0, 0),  // 5
            new PkParameter(2131886520, 2130903202, 0, 6, 5, 0, 0),  // 6
            new PkParameter(2131886536, 2130903213, 0, 1, 1, 0, 0),  // 7
            new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),  // 8
            new PkParameter(2131886522, 2130903185, 0, 6, 3, 0, 0),  // 9
            new PkParameter(2131886501, 2130903161, 0, 1, 0, 0, 0),  // 10
            new PkParameter(2131886535, 2130903150, 0, 1, 1, 0, 0),  // 11
            new PkParameter(2131886490, 2130903150, 0, 1, 2, 0, 0),  // 12
            new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),  // 13
            new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),  // 14
            new PkParameter(2131886551, 2130903145, 0, 1, 0, 0, 0)  // 15
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        // Learn entries follow index 15, and config entries follow those.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {config.getSystemLearn(), config.getSystemConfig()});
    }

}
