/*
 * Replaces PS17089's parameter table with eight entries and keeps all other behaviour of the
 * parent, including its decoding and encoding. initParameters merges the table with the loader's
 * system-learn and system-config arrays into mParameters.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.BaseProduct;
import unnamed.ProductModel;

public class PS19044 extends PS17089 {

    public PS19044() {
        // Matches PS18040's table without its fifth entry, with different last two arguments on
        // the third entry.
        mParameters = new PkParameter[]{
                new PkParameter(2131886544, 2130903146, 0, 6, 1, 0, 1),
                new PkParameter(2131886541, 2130903231, 0, 6, 1, 0, 1),

                new PkParameter(2131886455, 2130903059, 0, 1, 1, 0, 1),

                new PkParameter(2131886548, 2130903244, 0, 1, 1, 0, 1),
                new PkParameter(2131886452, 2130903146, 0, 1, 1, 0, 1),
                new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 1),

                new PkParameter(2131886545, 2130903055, 0, 6, 1, 0, 99),
                new PkParameter(2131886562, 2130903055, 0, 6, 1, 0, 99)
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo loader) {
        mParameters = concatAll(mParameters, new DeviceParameter[][]{loader.getSystemLearn(), loader.getSystemConfig()});
    }
}
