/*
 * Builds a product class over PS18014 whose constructor sets an empty skip list, UART version 1
 * and its own parameter table. initParameters then merges that table with lists taken from the
 * product info. Java runs the PS18014 constructor first, so these assignments replace whatever it
 * stored. initParameters reads the table built here, so it depends on construction having
 * finished.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS18092 extends PS18014 {
    public PS18092() {
        // An empty array rather than null, so the field always holds an array, just one with no
        // entries.
        mSkipList = new char[]{};
        mUartVersion = 1;
        // Replaces the table the superclass constructor stored. Each entry takes seven int
        // arguments, whose meaning PkParameter defines. initParameters later hands the whole array
        // to concatAll as its first argument.
        mParameters = new PkParameter[]{
                new PkParameter(2131886560, 2130903170, 0, 6, 0, 0, 0),
                new PkParameter(2131886511, 2130903203, 0, 6, 1, 0, 0),
                new PkParameter(2131886474, 2130903203, 0, 6, 1, 0, 0),
                new PkParameter(2131886517, 2130903173, 0, 6, 2, 0, 0),
                new PkParameter(2131886481, 2130903173, 0, 6, 2, 0, 0),
                new PkParameter(2131886575, 2130903266, 0, 6, 1, 0, 0),
                new PkParameter(2131886509, 2130903163, 0, 6, 1, 0, 0),
                new PkParameter(2131886470, 2130903163, 0, 6, 1, 0, 0),
                new PkParameter(2131886455, 2130903062, 0, 1, 0, 0, 0),
                new PkParameter(2131886510, 2130903188, 0, 1, 0, 0, 0),
                new PkParameter(2131886514, 2130903183, 0, 1, 3, 0, 0),
                new PkParameter(2131886473, 2130903188, 0, 1, 2, 0, 0),
                new PkParameter(2131886477, 2130903183, 0, 1, 3, 0, 0),
                new PkParameter(2131886557, 2130903276, 0, 6, 4, 0, 0),
                new PkParameter(2131886545, 2130903237, 0, 6, 0, 0, 0),
                new PkParameter(2131886451, 2130903126, 0, 1, 0, 0, 0),
                new PkParameter(2131886459, 2130903126, 0, 1, 2, 0, 0),
                new PkParameter(2131886469, 2130903126, 0, 1, 6, 0, 0),
                new PkParameter(2131886485, 2130903126, 0, 1, 6, 0, 0),
                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903248, 0, 6, 0, 0, 0),
                new PkParameter(2131886542, 2130903248, 0, 6, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886488, 2130903079, 0, 1, 1, 0, 0),
                new PkParameter(2131886497, 2130903156, 0, 1, 0, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 1, 0, 0),
                new PkParameter(2131886472, 2130903071, 0, 1, 0, 0, 0),
                new PkParameter(2131886527, 2130903114, 0, 1, 0, 0, 0),
                new PkParameter(2131886531, 2130903114, 0, 1, 1, 0, 0),
                new PkParameter(2131886533, 2130903114, 0, 1, 4, 0, 0),
                new PkParameter(2131886532, 2130903190, 0, 1, 0, 0, 0)
        };
    }

    /**
     * Stores the result of concatAll over the constructor's table, the system-learn list and the
     * system-config list, in that order, back into mParameters. A second call would pass the
     * already combined array as the first argument.
     */
    @Override
    public void initParameters(ProductModel.ProductInfo allParameters) {
        mParameters = concatAll(mParameters, allParameters.getSystemLearn(), allParameters.getSystemConfig());
    }
}
