/*
 * Configures a product class over PS17062 by replacing two inherited tables in its constructor: a
 * two-entry mParametersNormal and a 19-entry mParameters. initParameters later merges the latter
 * with the product info's system-learn and system-config lists. The superclass constructor runs
 * first, so both assignments overwrite anything it set.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS19011 extends PS17062 {

    public PS19011() {
        // Both entries repeat the first two arguments of entries 1 and 2 of mParameters but pass 2
        // instead of 1 as their fifth argument.
        mParametersNormal = new PkParameter[]{
                new PkParameter(2131886511, 2130903199, 0, 6, 2, 1, 99),
                new PkParameter(2131886474, 2130903199, 0, 6, 2, 1, 99)
        };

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
                new PkParameter(2131886541, 2130903252, 0, 6, 0, 1, 0),
                new PkParameter(2131886536, 2130903146, 0, 1, 1, 0, 0),
                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886488, 2130903079, 0, 1, 1, 0, 0),
                new PkParameter(2131886497, 2130903156, 0, 1, 0, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 1, 1, 0),
                new PkParameter(2131886472, 2130903071, 0, 1, 0, 0, 0)
        };
    }

    /**
     * Stores concatAll of the constructor table, followed by the two product-info lists, back into
     * mParameters. It must follow construction, and repeated calls feed the merged array back in.
     */
    @Override
    public void initParameters(ProductModel.ProductInfo allParameters) {
        mParameters = concatAll(mParameters, allParameters.getSystemLearn(), allParameters.getSystemConfig());
    }
}
