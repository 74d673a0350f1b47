/*
 * Configures a sliding product variant with UART version 1 and a nine-entry table, plus the device
 * model's learn and config groups added in initParameters. The table matches PS19073's, except for
 * the third entry's fifth argument (1 versus 3) and the fourth entry's second argument. Decoding
 * and encoding stay inherited from PS18040.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class PS20040 extends PS18040 {

    public PS20040() {
        mUartVersion = 1;

        mParameters = new PkParameter[]{
                new PkParameter(2131886544, 2130903146, 0, 6, 1, 0, 1),
                new PkParameter(2131886541, 2130903231, 0, 6, 1, 0, 1),
                new PkParameter(2131886455, 2130903059, 0, 1, 1, true, 2),
                new PkParameter(2131886548, 2130903245, 0, 1, 1, 0, 1),
                new PkParameter(2131887133, 0, 4, 1, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 1, 0, 1),
                new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 1),
                new PkParameter(2131886545, 2130903055, 0, 6, 1, 0, 99),
                new PkParameter(2131886562, 2130903055, 0, 6, 1, 0, 99),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo devModel) {
        // The trailing comma in the array initializer is legal Java and adds no element.
        mParameters = concatAll(mParameters, new DeviceParameter[][]{
                devModel.getSystemLearn(),
                devModel.getSystemConfig(),
        });
    }

}
