/*
 * Configures a product class over PS17092 with UART version 1 and a 12-entry mParameters. The
 * table matches PS20006 except for the seventh entry's second argument: 2130903167 here,
 * 2130903166 there. It overrides neither decodeParameter nor encodeParameter, so those come from
 * PS17092 or its ancestors.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS20007 extends PS17092 {

    public PS20007() {
        mUartVersion = 1;
        mParameters = new PkParameter[]{
                new PkParameter(2131886553, 2130903263, 0, 6, 0, 0, 0),
                new PkParameter(2131886520, 2130903203, 0, 6, 0, true, 2),
                new PkParameter(2131886455, 2130903064, 0, 1, 0, true, 3),
                new PkParameter(2131886536, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903249, 0, 6, 0, false, 2),
                new PkParameter(2131886572, 2130903167, 0, 6, 0, true, 2),
                new PkParameter(2131886488, 2130903079, 0, 6, 0, 0, 0),
                new PkParameter(2131886575, 2130903267, 0, 6, 0, 0, 0),
                new PkParameter(2131886570, 2130903087, 0, 6, 0, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 0, 0, 0),
                new PkParameter(2131886548, 2130903242, 0, 1, 0, true, 2)
        };
    }

    /**
     * Stores concatAll of the constructor table, system-learn and system-config, in that order,
     * back into mParameters.
     */
    @Override
    public void initParameters(ProductModel.ProductInfo allParameters) {
        mParameters = concatAll(mParameters, allParameters.getSystemLearn(), allParameters.getSystemConfig());
    }
}
