/*
 * Configures a product class over P190U. The constructor sets UART version 1 and an 18-entry
 * mParameters, replacing what the superclass constructor stored. initParameters merges that table
 * with the product info's system-learn and system-config lists.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS19101 extends P190U {
    public PS19101() {
        mUartVersion = 1;
        mParameters = new PkParameter[] {
                new PkParameter(2131886560, 2130903170, 0, 6, 1, 1, 0),
                new PkParameter(2131886550, 2130903077, 0, 6, 1, 1, 0),
                new PkParameter(2131886520, 2130903199, 0, 6, 1, 1, 0),
                new PkParameter(2131886570, 2130903090, 0, 6, 1, 1, 0),
                new PkParameter(2131886553, 2130903148, 0, 6, 1, 1, 0),
                new PkParameter(2131886575, 2130903270, 0, 6, 1, 1, 0),
                new PkParameter(2131886572, 2130903165, 0, 6, 1, 1, 0),
                new PkParameter(2131886455, 2130903062, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903249, 0, 1, 1, 1, 0),
                new PkParameter(2131886536, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886568, 2130903137, 0, 1, 0, 0, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886488, 2130903079, 0, 6, 1, 0, 0),
                new PkParameter(2131886501, 2130903161, 0, 1, 0, 0, 0),
                new PkParameter(2131886535, 2130903149, 0, 1, 2, 0, 0),
                new PkParameter(2131886454, 2130903149, 0, 1, 2, 0, 0)
        };
    }

    /**
     * concatAll receives this class's table first, then system-learn, then system-config, and its
     * result becomes mParameters. The constructor must have run first, and later readers of
     * mParameters see the stored result.
     */
    @Override
    public void initParameters(ProductModel.ProductInfo allParameters) {
        mParameters = concatAll(mParameters, allParameters.getSystemLearn(), allParameters.getSystemConfig());
    }
}
