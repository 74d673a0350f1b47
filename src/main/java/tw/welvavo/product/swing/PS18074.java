/*
 * Models a P190U-derived product with its own twenty-four-entry table and its own switching rule.
 * The first ten entries use a nine-argument PkParameter constructor. Entry 16, with description
 * 2131886489, controls which one-entry set is offered for description 2131886488, the description
 * that entry 17 also carries. The pedestrian and external-device buttons are hidden.
 */
package tw.welvavo.product.swing;

import android.view.View;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class PS18074 extends PS17062 {
    /**
     * This field and mParametersOffOnly hide P190U's same-named fields rather than replace them;
     * only code in this class sees these one-entry arrays.
     */
    public PkParameter[] mParametersNormal = new PkParameter[] {
            new PkParameter(2131886488, 2130903146, 0, 1, 0, 0, 0),
    };

    public PkParameter[] mParametersOffOnly = new PkParameter[] {
            new PkParameter(2131886488, 2130903120, 0, 1, 0, 0, 0),
    };

    public PS18074() {
        mUartVersion = 1;

        // This table replaces the one built by P190U's constructor. Description 2131886560 is now
        // at index 23, not 0, and this class's updateParameterList does not check it.
        mParameters = new PkParameter[] {
                new PkParameter(2131886511, 6, 30, -1, 70, 5, 1, 0.1, 2131886565),
                new PkParameter(2131886474, 6, 30, -1, 70, 5, 1, 0.1, 2131886565),
                new PkParameter(2131886555, 6, 25, -1, 50, 5, 5, 0.1, 2131886567),
                new PkParameter(2131886556, 6, 25, -1, 50, 5, 5, 0.1, 2131886567),
                new PkParameter(2131886517, 6, 80, -1, 100, 50, 1, 1.0, 2131886566),
                new PkParameter(2131886481, 6, 80, -1, 100, 50, 1, 1.0, 2131886566),
                new PkParameter(2131886455, 6, 0, 0, 40, 0, 1, 1.0, 2131886567),
                new PkParameter(2131886509, 6, 0, -1, 10, 0, 1, 1.0, 2131886567),
                new PkParameter(2131886470, 6, 0, -1, 10, 0, 1, 1.0, 2131886567),
                new PkParameter(2131886472, 6, 0, 0, 6, 0, 1, 0.1, 2131886567),
                new PkParameter(2131886538, 2130903147, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903147, 0, 6, 0, 0, 0),
                new PkParameter(2131886541, 2130903249, 0, 6, 0, 0, 0),
                new PkParameter(2131886522, 2130903247, 0, 1, 0, 0, 0),
                new PkParameter(2131886568, 2130903138, 0, 1, 0, 0, 0),
                new PkParameter(2131886569, 2130903136, 0, 1, 0, 0, 0),
                new PkParameter(2131886489, 2130903118, 0, 1, 0, 0, 0),
                new PkParameter(2131886488, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886500, 2130903133, 0, 1, 0, 0, 0),
                new PkParameter(2131886494, 2130903133, 0, 1, 1, 0, 0),
                new PkParameter(2131886497, 2130903154, 0, 1, 0, 0, 0),
                new PkParameter(2131886452, 2130903098, 0, 1, 3, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 1, 0, 0),
                new PkParameter(2131886560, 2130903170, 0, 6, 0, 0, 0),
        };

    }

    @Override
    public void initParameters(ProductModel.ProductInfo systemDescription) {
        // The appended learn and config entries begin at index 24.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {systemDescription.getSystemLearn(), systemDescription.getSystemConfig()});

    }

    @Override
    public int pedBtnVisible() {
        // This product hides the pedestrian button as well as the external-device button.
        return View.GONE;
    }

    @Override
    public int extDevBtnVisible() {
        return View.GONE;
    }

    @Override
    public Integer[] updateParameterList(int id, int value) {
        if (id >= mParameters.length) {
            return null;
        }
        PkParameter[] pkParameterPosition = null;
        // For example, entry 16 set to 0 returns the off-only set's positions, any other value,
        // negative values included, returns the normal set's positions, and any other id returns
        // null.
        if (mParameters[id].mDescription == 2131886489) {
            if (value == 0) {
                pkParameterPosition = mParametersOffOnly;
            } else {
                pkParameterPosition = mParametersNormal;
            }
        }
        if (pkParameterPosition != null) {
            return getUpdateParameterPositionList(pkParameterPosition);
        }
        return null;
    }

}
