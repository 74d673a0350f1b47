/*
 * Defines an A510 variant that shows the pedestrian button and uses an eight-entry table. Unlike
 * most models here, initParameters appends only the config array from the ProductInfo, not the
 * learn array.
 */
package tw.welvavo.product.sliding;

import android.view.View;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS18005 extends A510 {

    /**
     * Returns View.VISIBLE unconditionally, so this model shows the pedestrian button.
     */
    @Override
    public int pedBtnVisible() {
        return View.VISIBLE;
    }

    public PS18005() {
        // Entries 0 to 5 end in 1, and entries 6 and 7 end in 99, with the same second argument.
        mParameters = new PkParameter[] {
            new PkParameter(2131886544, 2130903146, 0, 1, 1, 0, 1),  // 0
            new PkParameter(2131886541, 2130903231, 0, 1, 1, 0, 1),  // 1
            new PkParameter(2131886455, 2130903059, 0, 1, 1, 0, 1),  // 2
            new PkParameter(2131886548, 2130903243, 0, 1, 1, 0, 1),  // 3
            new PkParameter(2131886452, 2130903146, 0, 1, 1, 0, 1),  // 4
            new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 1),  // 5
            new PkParameter(2131886545, 2130903055, 0, 6, 1, 0, 99),  // 6
            new PkParameter(2131886562, 2130903055, 0, 6, 1, 0, 99)  // 7
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        // No learn array is appended, so config entries directly follow index 7.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {config.getSystemConfig()});
    }

}
