/*
 * Configures a PS18013-based model with its own skip list, UART version 1 and a 23-entry parameter
 * table, all set in the constructor after the parent constructor has run. initParameters then
 * merges that table with the loader's system-learn and system-config arrays and stores the result
 * in mParameters, so the table seen by inherited code grows once the product info is loaded.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.BaseProduct;
import unnamed.ProductModel;

public class PS18084 extends PS18013 {

    public PS18084() {

        // Eight uppercase characters in ascending order; the assignment replaces any list the
        // PS18013 constructor set.
        mSkipList = new char[]{'G', 'I', 'L', 'N', 'P', 'R', 'S', 'T'};

        mUartVersion = 1;

        // Methods that take an index, such as getParameterMax, read mParameters by position, so
        // inserting or reordering entries here shifts the index of every later entry.
        mParameters = new PkParameter[]{
                new PkParameter(2131886506, 2130903075, 0, 6, 1, 1, 0),
                new PkParameter(2131886455, 2130903063, 0, 1, 2, 0, 0),
                new PkParameter(2131886541, 2130903247, 0, 6, 1, 1, 0),
                new PkParameter(2131886570, 2130903086, 0, 1, 4, 1, 0),

                new PkParameter(2131886553, 2130903262, 0, 6, 1, 1, 0),
                new PkParameter(2131886575, 2130903268, 0, 1, 4, 1, 0),

                new PkParameter(2131886520, 2130903201, 0, 6, 5, 1, 0),
                new PkParameter(2131886536, 2130903213, 0, 1, 2, 1, 0),

                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),

                new PkParameter(2131886513, 2130903188, 0, 6, 0, 0, 0),
                new PkParameter(2131886514, 2130903182, 0, 6, 2, 1, 0),
                new PkParameter(2131886476, 2130903188, 0, 6, 2, 0, 0),
                new PkParameter(2131886477, 2130903182, 0, 6, 2, 1, 0),

                new PkParameter(2131886557, 2130903275, 0, 6, 4, 0, 0),

                new PkParameter(2131886545, 2130903237, 0, 6, 0, 0, 0),

                new PkParameter(2131886501, 2130903161, 0, 1, 1, 1, 0),
                new PkParameter(2131886535, 2130903149, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903149, 0, 1, 3, 0, 0),

                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),

                new PkParameter(2131886493, 2130903151, 0, 1, 1, 1, 0),
                new PkParameter(2131886551, 2130903260, 0, 1, 0, 0, 0)};
    }

    @Override
    public void initParameters(ProductModel.ProductInfo loader) {
        mParameters = concatAll(mParameters, new DeviceParameter[][]{loader.getSystemLearn(), loader.getSystemConfig()});
    }
}
