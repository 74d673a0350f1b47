/*
 * Configures a product class over PS19001: the constructor replaces the inherited mParameters with
 * a 19-entry table, and initParameters merges that table with the product info's system-learn and
 * system-config lists. It assigns neither mUartVersion nor mParametersNormal, so those keep
 * whatever the PS19001 chain set.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS19040 extends PS19001 {
    public PS19040() {
        mParameters = new PkParameter[]{
                new PkParameter(2131886560, 2130903170, 0, 6, 0, 1, 0),
                new PkParameter(2131886511, 2130903199, 0, 6, 1, 1, 99),
                new PkParameter(2131886474, 2130903199, 0, 6, 1, 1, 99),
                new PkParameter(2131886517, 2130903173, 0, 6, 2, 1, 0),
                new PkParameter(2131886481, 2130903173, 0, 6, 2, 1, 0),
                new PkParameter(2131886575, 2130903266, 0, 6, 1, 1, 0),
                new PkParameter(2131886509, 2130903163, 0, 6, 1, 0, 0),
                new PkParameter(2131886470, 2130903163, 0, 6, 1, 0, 0),
                new PkParameter(2131886455, 2130903062, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903249, 0, 6, 0, 1, 0),
                new PkParameter(2131886536, 2130903146, 0, 1, 1, 0, 0),
                new PkParameter(2131886568, 2130903137, 0, 1, 0, 0, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886488, 2130903081, 0, 1, 1, 0, 0),
                new PkParameter(2131886497, 2130903154, 0, 1, 0, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 1, 1, 0),
                new PkParameter(2131886472, 2130903071, 0, 1, 0, 0, 0)
        };
    }

    /**
     * Passes the constructor table to concatAll as the first argument, followed by system-learn
     * and then system-config, and keeps the result as the new mParameters.
     */
    @Override
    public void initParameters(ProductModel.ProductInfo allParameters) {
        mParameters = concatAll(mParameters, allParameters.getSystemLearn(), allParameters.getSystemConfig());
    }
}
