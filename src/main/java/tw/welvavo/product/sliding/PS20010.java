/*
 * Configures a sliding product variant with UART version 1, a one-letter skip list and a 17-entry
 * parameter table. Conversion to and from raw data stays inherited from the parent. initParameters
 * appends the device model's learn and config groups after the fixed entries.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class PS20010 extends PS18052 {

    public PS20010() {
        mUartVersion = 1;
        // A single letter; nothing in this class reads the list, so its effect comes from
        // inherited code.
        mSkipList = new char[]{
                'G'
        };

        // The parent constructor ran first, so this table replaces any table it set; entries 12
        // and 13 share a second argument.
        mParameters = new PkParameter[]{
                new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 0),
                new PkParameter(2131886455, 2130903063, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903247, 0, 6, 0, 0, 0),
                new PkParameter(2131886570, 2130903086, 0, 1, 3, 0, 0),
                new PkParameter(2131886553, 2130903262, 0, 6, 1, 0, 0),
                new PkParameter(2131886575, 2130903268, 0, 1, 1, 0, 0),
                new PkParameter(2131886520, 2130903202, 0, 6, 5, 0, 0),
                new PkParameter(2131886536, 2130903213, 0, 1, 1, 0, 0),
                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886522, 2130903185, 0, 6, 3, 0, 0),
                new PkParameter(2131886501, 2130903161, 0, 1, 0, 0, 0),
                new PkParameter(2131886535, 2130903150, 0, 1, 1, 0, 0),
                new PkParameter(2131886490, 2130903150, 0, 1, 2, 0, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886551, 2130903145, 0, 1, 0, 0, 0),
                new PkParameter(2131886557, 2130903277, 0, 1, 0, 0, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo devModel) {
        // devModel must be non-null, because both getters run before concatAll; learn is listed
        // before config.
        mParameters = concatAll(mParameters, new DeviceParameter[][]{
                devModel.getSystemLearn(),
                devModel.getSystemConfig()
        });
    }
}
