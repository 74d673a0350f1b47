/*
 * Configures a product class over PS18055. The constructor sets UART version 1, a 20-entry
 * mParameters and a two-entry mParametersNormal. initParameters later merges mParameters with the
 * product info's system-learn and system-config lists. The PS18055 constructor runs before this
 * one, so these values replace whatever it assigned.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS19016 extends PS18055 {

    public PS19016() {
        mUartVersion = 1;
        mParameters = new PkParameter[]{
                new PkParameter(2131886560, 2130903170, 0, 6, 0, 1, 0),
                new PkParameter(2131886511, 2130903199, 0, 6, 2, 1, 99),
                new PkParameter(2131886474, 2130903199, 0, 6, 2, 1, 99),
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
                new PkParameter(2131886488, 2130903079, 0, 1, 1, 0, 0),
                new PkParameter(2131886497, 2130903155, 0, 1, 0, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 1, 1, 0),
                new PkParameter(2131886472, 2130903071, 0, 1, 0, 0, 0),
                new PkParameter(2131886551, 2130903260, 0, 1, 0, 0, 0)
        };
        // Its two entries equal entries 1 and 2 of mParameters in all seven arguments.
        mParametersNormal = new PkParameter[]{
                new PkParameter(2131886511, 2130903199, 0, 6, 2, 1, 99),
                new PkParameter(2131886474, 2130903199, 0, 6, 2, 1, 99)
        };
    }

    /**
     * Replaces mParameters with concatAll over this class's table and then the two product-info
     * lists, in that order. The constructor must have filled the table first.
     */
    @Override
    public void initParameters(ProductModel.ProductInfo allParameters) {
        mParameters = concatAll(mParameters, allParameters.getSystemLearn(), allParameters.getSystemConfig());
    }
}
