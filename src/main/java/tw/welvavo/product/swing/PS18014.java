/*
 * Extends P190U's product with a larger, twenty-six-entry table while keeping the inherited
 * over-current sets, dialog and update logic. Entry 0 still carries description 2131886560, so the
 * inherited updateParameterList still switches between the normal and hall sets when that entry
 * changes. Entries 1 and 2 end with 9 where P190U's use 99. This constructor runs after P190U's
 * and discards its table.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class PS18014 extends P190U {
    public PS18014() {
        mUartVersion = 1;

        // The blank lines only group entries; every entry's index is its position in this single
        // array, and indexes shift if entries are inserted.
        mParameters = new PkParameter[] {
                new PkParameter(2131886560, 2130903170, 0, 6, 0, 1, 0),
                new PkParameter(2131886511, 2130903199, 0, 6, 1, 1, 9),
                new PkParameter(2131886474, 2130903199, 0, 6, 1, 1, 9),
                new PkParameter(2131886517, 2130903173, 0, 6, 2, 1, 0),
                new PkParameter(2131886481, 2130903173, 0, 6, 2, 1, 0),
                new PkParameter(2131886575, 2130903266, 0, 6, 1, 1, 0),
                new PkParameter(2131886509, 2130903163, 0, 6, 1, 0, 0),
                new PkParameter(2131886470, 2130903163, 0, 6, 1, 0, 0),
                new PkParameter(2131886455, 2130903062, 0, 1, 0, 0, 0),

                new PkParameter(2131886513, 2130903188, 0, 6, 0, 0, 0),
                new PkParameter(2131886514, 2130903182, 0, 6, 3, 1, 0),
                new PkParameter(2131886476, 2130903188, 0, 6, 2, 0, 0),
                new PkParameter(2131886477, 2130903182, 0, 6, 3, 1, 0),

                new PkParameter(2131886558, 2130903278, 0, 6, 1, 1, 0),
                new PkParameter(2131886557, 2130903275, 0, 6, 4, 0, 0),
                new PkParameter(2131886545, 2130903237, 0, 6, 0, 0, 0),
                new PkParameter(2131886541, 2130903249, 0, 6, 0, 1, 0),
                new PkParameter(2131886536, 2130903146, 0, 1, 1, 0, 0),
                new PkParameter(2131886568, 2130903137, 0, 1, 0, 0, 0),

                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),

                new PkParameter(2131886488, 2130903079, 0, 1, 1, 0, 0),

                new PkParameter(2131886497, 2130903154, 0, 1, 0, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 1, 1, 0),
                new PkParameter(2131886472, 2130903071, 0, 1, 0, 0, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo systemDescription) {
        // The appended learn and config entries start at index 26, after the fixed table.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {systemDescription.getSystemLearn(), systemDescription.getSystemConfig()});

    }
}
