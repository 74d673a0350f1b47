/*
 * Configures a product variant on top of PS18038. The constructor sets mUartVersion to 1 and
 * installs a seventeen-entry PkParameter table, initParameters extends that table with a
 * ProductInfo's system-learn and system-config arrays, and two overrides fix the button
 * visibility. Every entry passes a non-zero seventh constructor argument, between 1 and 8.
 */
package tw.welvavo.product.sliding;

import android.view.View;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS21017 extends PS18038 {

    /**
     * Runs after the PS18038 constructor, so these values override the ones it set; mSkipList is
     * left to the superclass.
     */
    public PS21017() {
        mUartVersion = 1;
        mParameters =  new PkParameter[]{
                new PkParameter(2131886506, 2130903075,
                                0, 6, 0, 0, 1),
                new PkParameter(2131886455, 2130903063,
                                0, 1, 4, 0, 8),
                new PkParameter(2131886541, 2130903247,
                                0, 6, 0, 0, 2),
                new PkParameter(2131886570, 2130903086,
                                0, 6, 3, 0, 3),
                new PkParameter(2131886553, 2130903262,
                                0, 6, 0, 0, 4),
                new PkParameter(2131886575, 2130903268,
                                0, 6, 3, 0, 3),
                new PkParameter(2131886520, 2130903201,
                                0, 6, 4, 0, 5),
                new PkParameter(2131886536, 2130903213,
                                0, 1, 1, 0, 5),
                new PkParameter(2131886568, 2130903146,
                                0, 1, 0, 0, 1),
                new PkParameter(2131886522, 2130903185,
                                0, 1, 3, 0, 3),
                new PkParameter(2131886501, 2130903161,
                                0, 1, 0, 0, 3),
                new PkParameter(2131886535, 2130903149,
                                0, 1, 2, 0, 4),
                new PkParameter(2131886490, 2130903149,
                                0, 1, 3, 0, 4),
                new PkParameter(2131886538, 2130903146,
                                0, 6, 0, 0, 1),
                new PkParameter(2131886539, 2130903146,
                                0, 6, 0, 0, 1),
                new PkParameter(2131886533, 2130903146,
                                0, 1, 0, 0, 1),
                new PkParameter(2131886551, 2130903145,
                                0, 1, 0, 0, 1)
        };
    }
    @Override
    public void initParameters(ProductModel.ProductInfo info) {
        // The combined array replaces mParameters, so code that reads the table before this call
        // sees only the seventeen constructor entries.
        mParameters = concatAll(mParameters, info.getSystemLearn(), info.getSystemConfig());
    }

    @Override
    public int pedBtnVisible() {
        // This is a fixed answer that does not depend on device state; extDevBtnVisible below
        // likewise always returns View.GONE.
        return View.VISIBLE;
    }

    @Override
    public int extDevBtnVisible() {
        return View.GONE;
    }
}
