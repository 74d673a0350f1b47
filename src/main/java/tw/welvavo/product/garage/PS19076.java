/*
 * Configures one garage controller model on top of P710U. The constructor fills the inherited
 * fields with a UART version, a three-letter skip list and a fixed table of 14 parameter
 * descriptors. initParameters later passes that table, together with two arrays from the product
 * info, to concatAll.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS19076 extends P710U {

    public PS19076() {
        mUartVersion = 1;

        mSkipList = new char[] {'B', 'D', 'G'};

        // PS20038 and PS21025 assign their own arrays after this constructor has run, so entries
        // changed here do not reach those models.
        mParameters = new PkParameter[] {
                new PkParameter(2131886553, 2130903262, 0, 6, 2, 0, 0),
                new PkParameter(2131886501, 2130903239, 0, 1, 1, 0, 0),
                new PkParameter(2131886499, 2130903239, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903239, 0, 1, 3, 0, 0),
                new PkParameter(2131886541, 2130903229, 0, 1, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886455, 2130903058, 0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 0, 0),
                new PkParameter(2131886522, 2130903181, 0, 1, 1, 0, 0),
                new PkParameter(2131886521, 2130903177, 0, 6, 1, 0, 0),
                new PkParameter(2131886496, 2130903152, 0, 6, 2, 0, 0),
                new PkParameter(2131886495, 2130903152, 0, 6, 2, 0, 0),
                new PkParameter(2131886450, 2130903056, 0, 1, 0, 0, 0),
                new PkParameter(2131886551, 2130903260, 0, 1, 0, 0, 0)

        };
    }

    /**
     * Must run after construction, because it reads the table built above. The learn array is
     * listed ahead of the config array, and a null params throws at the getSystemLearn call.
     */
    @Override
    public void initParameters(ProductModel.ProductInfo params) {
        mParameters = concatAll(mParameters, new DeviceParameter[][] {params.getSystemLearn(), params.getSystemConfig()});
    }
}
