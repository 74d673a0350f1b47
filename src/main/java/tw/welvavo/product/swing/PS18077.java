/*
 * Keeps PS18002's parameter decoding and encoding, including the bit reorder and the swap at
 * indexes 8 and 9, with a table that differs in two places. Entry 1 uses 2130903203 instead of
 * 2130903204. Entry 6 is a different parameter. Indexes 8 and 9 still hold the two parts of
 * description 2131886541, so the inherited swaps apply to the same pair. mUartVersion stays at 1
 * as set by PS18002's constructor, which runs first and whose table is then discarded here.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class PS18077 extends PS18002 {
    public PS18077() {

        mParameters = new PkParameter[] {
                new PkParameter(2131886553, 2130903263, 0, 6, 0, 0, 0),
                new PkParameter(2131886520, 2130903203, 0, 6, false, 1),
                new PkParameter(2131886520, 0, 4, 6, false, 0),
                new PkParameter(2131886455, 2130903064, 0, 1, false, 2),
                new PkParameter(2131886455, 0, 4, 1, false, 1),
                new PkParameter(2131886455, 0, 4, 1, false, 0),
                new PkParameter(2131886551, 2130903260, 0, 1, 0, 0, 0),
                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903249, 0, 6, false, 1),
                new PkParameter(2131886541, 0, 4, 6, false, 0),
                new PkParameter(2131886572, 2130903164, 0, 6, false, 1),
                new PkParameter(2131886572, 0, 4, 6, false, 0),
                new PkParameter(2131886488, 2130903079, 0, 6, 0, 0, 0),
                new PkParameter(2131886575, 2130903267, 0, 6, 0, 0, 0),
                new PkParameter(2131886570, 2130903087, 0, 6, 0, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 0, 0, 0),
                new PkParameter(2131886548, 2130903242, 0, 1, false, 1),
                new PkParameter(2131886548, 0, 4, 1, false, 0),
        };

    }

    @Override
    public void initParameters(ProductModel.ProductInfo systemDescription) {
        // The fixed eighteen entries stay ahead of the appended learn and config arrays.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {systemDescription.getSystemLearn(), systemDescription.getSystemConfig()});

    }
}
