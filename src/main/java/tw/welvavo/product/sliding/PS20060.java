/*
 * Configures a sliding product variant with UART version 1, a 19-character skip list and a
 * 20-entry table, appending learn and config groups in initParameters. Everything matches PS19100
 * except the seventh entry's second argument and the thirteenth entry's last three arguments.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class PS20060 extends PS19033 {

    public PS20060() {
        mUartVersion = 1;
        // Eighteen upper-case letters plus a lower-case b; nothing in this class reads the list.
        mSkipList = new char[]{
                'B', 'D', 'G', 'I', 'K', 'M', 'N', 'O', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'b'
        };

        mParameters = new PkParameter[]{
                new PkParameter(2131886506, 2130903075, 0, 6, 0, 0, 0),
                new PkParameter(2131886455, 2130903063, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903247, 0, 6, 0, 0, 0),
                new PkParameter(2131886517, 2130903088, 0, 6, 3, 0, 0),
                new PkParameter(2131886481, 2130903088, 0, 6, 3, 0, 0),
                new PkParameter(2131886553, 2130903222, 0, 6, 0, 0, 0),
                new PkParameter(2131886575, 2130903268, 0, 6, 2, 0, 0),
                new PkParameter(2131886511, 2130903210, 0, 6, 4, 0, 0),
                new PkParameter(2131886474, 2130903210, 0, 6, 4, 0, 0),
                new PkParameter(2131886536, 2130903216, 0, 1, 2, 0, 0),
                new PkParameter(2131886568, 2130903140, 0, 1, 0, 0, 0),
                new PkParameter(2131886522, 2130903185, 0, 6, 3, 0, 0),
                new PkParameter(2131886501, 2130903161, 0, 1, 1, 1, 0),
                new PkParameter(2131886535, 2130903149, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903149, 0, 1, 3, 0, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886530, 2130903095, 0, 1, 0, 0, 0),
                new PkParameter(2131886529, 2130903095, 0, 1, 1, 0, 0),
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
