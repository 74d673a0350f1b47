/*
 * Configures a sliding product variant with UART version 1 and a twelve-entry parameter table.
 * initParameters appends only the device model's config group. Four visibility getters return
 * fixed View constants, so their answers never depend on device state.
 */
package tw.welvavo.product.sliding;

import android.view.View;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class PS20111 extends PS18028 {

    public PS20111() {
        mUartVersion = 1;

        // No skip list is set here, so mSkipList keeps whatever value the parent constructor left.
        mParameters = new PkParameter[]{
                new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 0),
                new PkParameter(2131886455, 2130903063, 0, 1, 0, 0, 0),
                new PkParameter(2131886511, 2130903209, 0, 6, 5, 1, 0),
                new PkParameter(2131886474, 2130903209, 0, 6, 2, 1, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886553, 2130903265, 0, 6, 2, 1, 0),
                new PkParameter(2131886451, 2130903127, 0, 1, 1, 0, 0),
                new PkParameter(2131886459, 2130903127, 0, 1, 0, 0, 0),
                new PkParameter(2131886469, 2130903127, 0, 1, 0, 0, 0),
                new PkParameter(2131886485, 2130903127, 0, 1, 0, 0, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo devModel) {
        // Only getSystemConfig is called, so no learn group is added.
        mParameters = concatAll(mParameters, new DeviceParameter[][]{
                devModel.getSystemConfig(),
        });
    }

    @Override
    public int pedBtnVisible() {
        // Returns View.GONE, which hides the view and removes it from layout, not just
        // View.INVISIBLE.
        return View.GONE;
    }

    @Override
    public int devStatusPanelVisible() {
        return View.VISIBLE;
    }

    @Override
    public int devStatusBatteryVisible() {
        return View.VISIBLE;
    }

    @Override
    public int extDevBtnVisible() {
        return View.GONE;
    }
}
