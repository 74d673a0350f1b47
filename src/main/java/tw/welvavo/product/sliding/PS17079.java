/*
 * Defines a P500BH variant that replaces only the parameter table, with seventeen entries, and the
 * way it is extended. It sets neither mUartVersion nor mSkipList, so both keep whatever P500BH's
 * constructor assigned before this one runs. initParameters appends the learn and config arrays
 * from the ProductInfo after the seventeen entries.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

/**
 * PS18038 extends this class and overwrites its table in turn.
 */
public class PS17079 extends P500BH {

    public PS17079() {
        // The trailing comments give each entry's index, 0 to 16. Entries 11 and 12 share their
        // second argument, as do 8, 13, 14 and 15.
        mParameters = new PkParameter[] {
            new PkParameter(2131886506, 2130903075, 0, 6, 1, 1, 0),  // 0
            new PkParameter(2131886455, 2130903063, 0, 1, 2, 0, 0),  // 1
            new PkParameter(2131886541, 2130903247, 0, 6, 1, 1, 0),  // 2
            new PkParameter(2131886570, 2130903086, 0, 6, 4, 1, 0),  // 3
            new PkParameter(2131886553, 2130903262, 0, 6, 1, 1, 0),  // 4
            new PkParameter(2131886575, 2130903268, 0, 6, 3, 1, 0),  // 5
            new PkParameter(2131886520, 2130903201, 0, 6, 5, 1, 0),  // 6
            new PkParameter(2131886536, 2130903213, 0, 1, 2, 1, 0),  // 7
            new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),  // 8
            new PkParameter(2131886522, 2130903185, 0, 1, 3, 0, 0),  // 9
            new PkParameter(2131886501, 2130903161, 0, 1, 1, 1, 0),  // 10
            new PkParameter(2131886535, 2130903149, 0, 1, 2, 0, 0),  // 11
            new PkParameter(2131886490, 2130903149, 0, 1, 3, 0, 0),  // 12
            new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),  // 13
            new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),  // 14
            new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),  // 15
            new PkParameter(2131886493, 2130903151, 0, 1, 1, 1, 0)  // 16
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        // The built-in table comes first, so its indices 0 to 16 stay unchanged, with learn and
        // then config entries after it.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {config.getSystemLearn(), config.getSystemConfig()});
    }

}
