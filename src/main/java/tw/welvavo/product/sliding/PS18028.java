/*
 * Defines a P500BH variant that shows the battery and panel status and hides the pedestrian
 * button. It also sets UART version 1 and a short seven-entry table. initParameters appends only
 * the config array from the ProductInfo.
 */
package tw.welvavo.product.sliding;

import android.view.View;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS18028 extends P500BH {

    /**
     * Returns View.VISIBLE unconditionally, so the battery status is shown.
     */
    @Override
    public int devStatusBatteryVisible() {
        return View.VISIBLE;
    }

    /**
     * Returns View.VISIBLE unconditionally, so the panel status is shown.
     */
    @Override
    public int devStatusPanelVisible() {
        return View.VISIBLE;
    }

    /**
     * Returns View.GONE, so the pedestrian button takes no layout space.
     */
    @Override
    public int pedBtnVisible() {
        return View.GONE;
    }

    public PS18028() {
        mUartVersion = 1;
        // The trailing comments give each index, 0 to 6. Entry 6 comes after 3 to 5, which share
        // their second argument.
        mParameters = new PkParameter[] {
            new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 0),  // 0
            new PkParameter(2131886455, 2130903063, 0, 1, 0, 0, 0),  // 1
            new PkParameter(2131886520, 2130903206, 0, 6, 5, 1, 0),  // 2
            new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),  // 3
            new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),  // 4
            new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),  // 5
            new PkParameter(2131886553, 2130903265, 0, 6, 2, 1, 0)  // 6
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        // With no learn array, the config entries directly follow index 6.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {config.getSystemConfig()});
    }

}
