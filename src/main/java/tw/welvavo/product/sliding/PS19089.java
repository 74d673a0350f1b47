/*
 * Configures a sliding product variant: the constructor sets UART version 1, a twelve-letter skip
 * list and an 18-entry parameter table, all replacing values from the parent constructor, which
 * runs first. Decoding and encoding are inherited unchanged, and initParameters appends the device
 * model's learn and config groups after the fixed table.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class PS19089 extends PS19030 {

    public PS19089() {
        mUartVersion = 1;
        // Nothing in this class reads mSkipList; its effect lies in inherited code, so editing the
        // letters changes only this variant's behavior there.
        mSkipList = new char[]{
                'B', 'D', 'G', 'I', 'K', 'M', 'N', 'O', 'Q', 'R', 'S', 'T'
        };

        // Shares its first nine entries with PS20037's table; the two tables part at the tenth
        // entry.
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
                new PkParameter(2131886493, 2130903151, 0, 1, 1, 1, 0),
                new PkParameter(2131886551, 2130903260, 0, 1, 0, 0, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo devModel) {
        // devModel must be non-null, since both getters run before concatAll; learn is listed
        // before config.
        mParameters = concatAll(mParameters, new DeviceParameter[][]{
                devModel.getSystemLearn(),
                devModel.getSystemConfig()
        });
    }
}
