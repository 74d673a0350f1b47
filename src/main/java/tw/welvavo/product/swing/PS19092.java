/*
 * Configures a product class over PS19001. The constructor sets UART version 1 and a 24-entry
 * mParameters whose entries carry non-zero values in the last argument. initParameters merges that
 * table with the product info's system-learn and system-config lists.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS19092 extends PS19001 {
    public PS19092() {
        mUartVersion = 1;
        // The first argument 2131886568 occurs twice here with different later arguments, so
        // entries are not told apart by the first argument alone.
        mParameters = new PkParameter[] {
                new PkParameter(2131886560, 2130903170, 0, 6, 1, 1, 3),
                new PkParameter(2131886511, 2130903199, 0, 6, 2, 1, 4),
                new PkParameter(2131886474, 2130903199, 0, 6, 2, 1, 4),
                new PkParameter(2131886517, 2130903173, 0, 6, 3, 1, 4),
                new PkParameter(2131886481, 2130903173, 0, 6, 3, 1, 4),
                new PkParameter(2131886575, 2130903266, 0, 6, 2, 1, 4),
                new PkParameter(2131886509, 2130903163, 0, 6, 1, 0, 9),
                new PkParameter(2131886470, 2130903163, 0, 6, 1, 0, 9),
                new PkParameter(2131886455, 2130903062, 0, 1, 0, 0, 8),
                new PkParameter(2131886541, 2130903253, 0, 6, 6, 1, 7),
                new PkParameter(2131886536, 2130903146, 0, 1, 1, 0, 1),
                new PkParameter(2131886568, 2130903137, 0, 1, 0, 0, 1),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 1),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 1),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 1),
                new PkParameter(2131886488, 2130903081, 0, 1, 1, 0, 1),
                new PkParameter(2131886497, 2130903154, 0, 1, 1, 0, 1),
                new PkParameter(2131886550, 2130903257, 0, 6, 2, 1, 2),
                new PkParameter(2131886472, 2130903071, 0, 1, 0, 0, 6),
                new PkParameter(2131886494, 2130903117, 0, 1, 1, 1, 2),
                new PkParameter(2131886568, 2130903119, 0, 6, 1, 1, 4),
                new PkParameter(2131886498, 2130903119, 0, 6, 1, 1, 4),
                new PkParameter(2131886551, 2130903260, 0, 6, 0, 0, 1),
                new PkParameter(2131886525, 2130903121, 0, 6, 1, 0, 4)
        };
    }

    /**
     * Replaces mParameters with concatAll of this table, then system-learn, then system-config. It
     * reads the constructor's table, so calling it again passes the merged array back in.
     */
    @Override
    public void initParameters(ProductModel.ProductInfo allParameters) {
        mParameters = concatAll(mParameters, allParameters.getSystemLearn(), allParameters.getSystemConfig());
    }
}
